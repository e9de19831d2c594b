/*
 * The Spring service the socket worker calls. It picks the IAgentInvoke implementation for the
 * message's data type through BankReflectionUtil, runs it inside a new transaction from
 * SmallTransService, and returns that implementation's result map.
 */
package gov.df.f_ebank.external.socket;

import gov.df.f_ebank.external.ibs.IAgentInvoke;
import gov.df.f_ebank.external.util.BankReflectionUtil;
import gov.df.fap.service.util.log.Log;
import gov.df.f_ebank.external.trans.SmallTransExecute;
import gov.df.f_ebank.external.trans.SmallTransService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述：银企直连对核心的接口
 */
@Service("eBankReceiveForCoreWebservice")
public class EBankReceiveForCoreWebservice implements IEBankReceiveForCoreWebservice{
	
	@Autowired
	private SmallTransService trans;
	
	private String rg_code;
	private int set_year;
	
	/**
	 * 在新事务中处理报文
	 * @param   map-data_type,user_code,pwd,xml,rg_code,set_year
	 * @return map-xml-报文
	 * @throws  RuntimeException 处理出错时
	 */
	public Map invoke(Map map) {
		
		// Declared final so that the anonymous SmallTransExecute can fill it. It is returned after
		// the transaction finishes.
		final Map resultMap = new HashMap();
		final String data_type = (String)map.get("data_type");
		// The socket worker's map has no user_code or pwd keys, so on that path both are null.
		final String user_code = (String)map.get("user_code");
		final String pwd = (String)map.get("pwd");
		final String xml = (String)map.get("xml"); 
		rg_code = (String)map.get("rg_code"); 
		// set_year must be an Integer in the map. A missing value fails on unboxing.
		set_year = (Integer)map.get("set_year"); 
		
		try {		
			trans.newTransExecute(new SmallTransExecute(){
				public void doExecute() throws Exception {
					doAllMessage(Integer.parseInt(data_type),xml,user_code,pwd,resultMap);
				}
			});
		}catch(Exception e){
			Log.error("出错："+e.getMessage()+ExceptionUtils.getStackTrace(e));
			throw new RuntimeException(e);
		}
		return resultMap;
	}
	
	private void doAllMessage(int dataType, String xml, String user_code,
			String pwd, Map resultMap) {	
		//获取接口的实现类
		IAgentInvoke invoker = BankReflectionUtil.getInterfaceByDataType(""+dataType);

		Map rm = invoker.invoke(user_code,pwd,xml,""+dataType);
		resultMap.putAll(rm);
	}
	
	
}
