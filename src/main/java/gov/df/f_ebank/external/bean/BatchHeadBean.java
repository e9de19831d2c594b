/*
 * Serializable head of a batch package that may be split into child packages: package number,
 * total count and amount, number of child packages, and the index, count and amount of one child.
 * Every value is text, and nothing in the class ties the child figures to the totals.
 */
package gov.df.f_ebank.external.bean;

import java.io.Serializable;

public class BatchHeadBean implements Serializable
{
    /**
     * Fixed serialization version, kept constant so serialized heads match this class while its
     * fields are unchanged.
     */
    private static final long serialVersionUID = -2409875521780465377L;

    /**
     * 包编号
     */
    private String pack_no;
    /**
     * 总笔数
     */
    private String all_num;
    /**
     * 总金额
     */
    private String all_amt;
    /**
     * 子包总数
     */
    private String child_pack_count;
    /**
     * 子包序号
     */
    private String child_pack_no;
    /**
     * 子包中业务笔数
     */
    private String child_pack_num;
    /**
     * 子包总金额
     */
    private String child_pack_amt;

    /**
     * Empty constructor; every field stays null until its setter is called.
     */
    public BatchHeadBean()
    {
    }

    public String getPack_no() {
        return pack_no;
    }

    public void setPack_no(String pack_no) {
        this.pack_no = pack_no;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getAll_amt() {
        return all_amt;
    }

    public void setAll_amt(String all_amt) {
        this.all_amt = all_amt;
    }

    public String getChild_pack_count() {
        return child_pack_count;
    }

    public void setChild_pack_count(String child_pack_count) {
        this.child_pack_count = child_pack_count;
    }

    public String getChild_pack_no() {
        return child_pack_no;
    }

    public void setChild_pack_no(String child_pack_no) {
        this.child_pack_no = child_pack_no;
    }

    public String getChild_pack_num() {
        return child_pack_num;
    }

    public void setChild_pack_num(String child_pack_num) {
        this.child_pack_num = child_pack_num;
    }

    public String getChild_pack_amt() {
        return child_pack_amt;
    }

    public void setChild_pack_amt(String child_pack_amt) {
        this.child_pack_amt = child_pack_amt;
    }

}
