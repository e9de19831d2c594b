package gov.df.f_ebank.external.socket;

import java.util.Map;

/**
 * The caller reads the reply body from the returned map's "xml" entry.
 */
public interface IEBankReceiveForCoreWebservice {
	/**
	 * 处理接收到的报文
	 * @param  dataMap 报文及其参数
	 * @return 返回报文
	 */
	public Map invoke(Map dataMap);
	
}
