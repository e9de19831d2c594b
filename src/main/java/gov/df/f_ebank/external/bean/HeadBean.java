/*
 * Header of a reply message. initlizeHeadBean fills it from the request head with source and
 * destination swapped, so the reply is addressed back to the sender, and with the message id given
 * the reply type's prefix. Its data type starts empty and is set later to the normal return type
 * on success or to "9000" on error.
 */
package gov.df.f_ebank.external.bean;

import java.io.Serializable;

public class HeadBean implements Serializable
{
    private static final long serialVersionUID = 8366515049837246184L;

    /**
     * 源标识
     */
    private String src;
    /**
     * 目的标识
     */
    private String des;
    /**
     *  数据类型
     */
    private String data_type;
    /**
     * 消息标识
     */
    private String msgId;
    /**
     * 原消息标识
     */
    private String msgRef;
    /**
     * 工作日期
     */
    private String workDate;
    
    
    public HeadBean()
    {
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgRef() {
        return msgRef;
    }

    public void setMsgRef(String msgRef) {
        this.msgRef = msgRef;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

}
