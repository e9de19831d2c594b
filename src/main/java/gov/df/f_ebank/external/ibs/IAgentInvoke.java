package gov.df.f_ebank.external.ibs;

import java.util.Map;

/**
 * Handles one request message of the given data_type and returns the reply.
 */
public interface IAgentInvoke
{
    /**
     * 操作用户：   用户名称
     * 操作密码：   密码
     * xml： 操作的数据
     * data_type: 报文类型
     */
    public Map invoke(String user_code,String pwd,String xml,String data_type);
}
