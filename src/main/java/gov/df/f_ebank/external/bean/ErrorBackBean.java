/*
 * Serializable holder for the fields of an error reply: original data type, sender code, original
 * work date, result code and extra text. initlizeErrorBackBean copies the first three from the
 * request head and empties the other two; a failing check then sets a result code such as "E903"
 * or "E900", and the bean is handed to the error XML builders.
 */
package gov.df.f_ebank.external.bean;

import java.io.Serializable;

public class ErrorBackBean implements Serializable
{
    private static final long serialVersionUID = -1979318217124859947L;
    
    /**
     *  原始的报文类型
     */
    private String ori_datatype_code;
    /**
     * 发送方编码
     */
    private String ori_send_orgcode;
    /**
     * 原始的工作日期
     */
    private String ori_entrust_date;
    /**
     *  错误结果
     */
    private String result;

    /**
     * Free-text explanation that goes with result; it starts as an empty string and is set
     * together with the result code when a check fails.
     */
    private String add_word;
    
    public ErrorBackBean()
    {
    }

    public String getAdd_word() {
        return add_word;
    }

    public void setAdd_word(String add_word) {
        this.add_word = add_word;
    }

    public String getOri_datatype_code() {
        return ori_datatype_code;
    }

    public void setOri_datatype_code(String ori_datatype_code) {
        this.ori_datatype_code = ori_datatype_code;
    }

    public String getOri_entrust_date() {
        return ori_entrust_date;
    }

    public void setOri_entrust_date(String ori_entrust_date) {
        this.ori_entrust_date = ori_entrust_date;
    }

    public String getOri_send_orgcode() {
        return ori_send_orgcode;
    }

    public void setOri_send_orgcode(String ori_send_orgcode) {
        this.ori_send_orgcode = ori_send_orgcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
