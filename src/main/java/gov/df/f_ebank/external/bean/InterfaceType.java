/*
 * Serializable configuration of one message type: its code and name, sender and receiver, whether
 * it travels as a batch or a single message, the class or bean that handles it, and a maximum
 * count. It only stores values.
 */
package gov.df.f_ebank.external.bean;

import java.io.Serializable;

/**
 * 报文类型配置（pay_agent_face_type_v2）
 */
public class InterfaceType implements Serializable
{
    private static final long serialVersionUID = 6104523346671204953L;

    /**
     * 数据类型
     */
    private String dataType;
    /**
     * 数据类型名称
     */
    private String dataName;
    /**
     * 发送方
     */
    private String sender;
    /**
     * 接收方
     */
    private String receiver;
    /**
     * 1：批量报文  0：单笔报文
     */
    private int numMode;
    /**
     * 处理类名或bean名
     */
    private String className;
    /**
     * 最大条数
     */
    private int max_count;

    /**
     * The two int fields start at 0, so a fresh instance reads as single mode with max_count 0
     * until the setters run.
     */
    public InterfaceType()
    {
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * Returns numMode as set; the class does not limit it to 0 or 1.
     */
    public int getNumMode() {
        return numMode;
    }

    public void setNumMode(int numMode) {
        this.numMode = numMode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getMax_count() {
        return max_count;
    }

    public void setMax_count(int max_count) {
        this.max_count = max_count;
    }

}
