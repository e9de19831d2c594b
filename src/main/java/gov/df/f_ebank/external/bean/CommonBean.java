/*
 * Holds the per-request state for one agent-invoke call: the header, batch header and error beans,
 * the parsed request map, the error-path return map, the working user and the normal reply data
 * type. doCommonInitlizeAndJudgeLogic fills it, and invoke reads each field back and passes it to
 * the later checks and reply builders.
 */
package gov.df.f_ebank.external.bean;

import gov.df.fap.util.web.CurrentUser;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>Title: 财政部门信息小卡公共参数</p>
 * <p>Description: 在IBS接口的公共参数下，进行处理的参数公共变量</p>
 */

public class CommonBean implements Serializable
{

    private static final long serialVersionUID = 2953466584096618295L;
    /**
     * Set only after the configured account has been resolved into a user; it stays null if common
     * initialization fails before that point.
     */
    private CurrentUser user;
    
    private ErrorBackBean errorBean;
    
    private HeadBean headBean;
    
    private BatchHeadBean batchBean;
    
    /**
     * Parsed request with "head" and "body" entries; null when the request XML could not be
     * parsed.
     */
    private Map xmlMap;

    /**
     * Used only on the error path: a parse failure presets its "xml" entry, and returnErrorMsg
     * adds "data_type" and, if absent, "xml".
     */
    private Map returnMap;
    
    private String return_type;

    public CommonBean()
    {
    }

    public ErrorBackBean getErrorBean() {
        return errorBean;
    }

    public void setErrorBean(ErrorBackBean errorBean) {
        this.errorBean = errorBean;
    }

    public HeadBean getHeadBean() {
        return headBean;
    }

    public void setHeadBean(HeadBean headBean) {
        this.headBean = headBean;
    }

    public Map getXmlMap() {
        return xmlMap;
    }

    public void setXmlMap(Map xmlMap) {
        this.xmlMap = xmlMap;
    }

    public String getReturn_type() {
        return return_type;
    }

    public void setReturn_type(String return_type) {
        this.return_type = return_type;
    }

    public CurrentUser getUser() {
        return user;
    }

    public void setUser(CurrentUser user) {
        this.user = user;
    }


    public BatchHeadBean getBatchBean() {
        return batchBean;
    }

    public void setBatchBean(BatchHeadBean batchBean) {
        this.batchBean = batchBean;
    }

    public Map getReturnMap() {
        return returnMap;
    }

    public void setReturnMap(Map returnMap) {
        this.returnMap = returnMap;
    }

}
