/*
 * Answers an account update query: it requires last_op_date in the request body, then returns the
 * account_type 12 rows of ebank_account for the body's rg_code whose last_op_date is later than
 * that value, narrowed to bank_code when one is given. Both overridden hooks read the same "body"
 * map out of parseMap. The first hook rejects a missing date with E902. The second hook fills
 * returnList and the header counts when rows exist, and otherwise reports the "already up to date"
 * message through errorBean and returns false.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 功能描述： 零余额帐户信息更新上传接口
 */

@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankSyncAccountInfo")
public class EBankSyncAccountInfo  extends AbstractAgentInvokeForEcounter {

	/**
	 * 特殊初始化业务与交易类型特殊逻辑判断
	 * 这里主要进行同一个交易类型的特殊性判断设置，参数的特殊性等（多接口统一交易类型）
	 */
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap,
			HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean,
			CurrentUser user, String normalReturnType)
	{
		Map recordMap = (Map)parseMap.get("body");
		String lastOpDate = (String)recordMap.get("last_op_date");

		// A null date and an empty date are both treated as missing.
		if(lastOpDate==null||"".equals(lastOpDate))
		{
			errorBean.setResult("E902");
			errorBean.setAdd_word("查询信息不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 这里不抛出异常，而是直接以返回参数错误代码以及结果数量的方式返回。
	 * @param parseMap
	 * @param returnList 返回的数据信息
	 * @param headBean
	 * @param errorBean
	 * @param normalReturnType 调用方法外部传入过来的指标值
	 */
	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
			List returnList, HeadBean headBean, BatchHeadBean batchBean,
			ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map)parseMap.get("body");
		WhereObject where = new WhereObject();
		List currentList = loadDataMessage(where,recordMap);
		// An empty result comes back as false with an empty result code and a message, not as a
		// successful empty list.
		if(currentList.isEmpty())
		{
			errorBean.setResult("");
			errorBean.setAdd_word("零余额账户信息已更新为最新");
			return false;
		}
		
		returnList.addAll(currentList);
		headBean.setData_type(normalReturnType);
		// all_num is the row count as text, so 3 matching accounts give "3".
		batchBean.setAll_num(String.valueOf(currentList.size()));
		
		return true;
	}
	
	//查询上次操作日期之后更新的零余额账户数据
	private List loadDataMessage(WhereObject where,Map recordMap){
		String bankCode = (String)recordMap.get("bank_code");
		String rgCode = (String)recordMap.get("rg_code");
		String lastOpDate = (String)recordMap.get("last_op_date");
		
		StringBuffer sql = new StringBuffer();
		List list = new ArrayList();
		// With no bank_code, only the finance code and date filter the rows. The placeholders are
		// bound in SQL order: (rgCode, lastOpDate) here, and (bankCode, rgCode, lastOpDate) in the
		// other branch.
		if(bankCode == null || bankCode.isEmpty()){
			sql.append("select account_no,account_name,last_op_date ,finance_code,bank_code,bank_name  from ebank_account where account_type = 12  " 
				+"and finance_code = ? and last_op_date>?");
			// The year passed to the DAO comes from the session login year. A non-numeric value
			// makes Integer.parseInt throw NumberFormatException.
			list = eBankBaseDAO.findBySql(sql.toString(),new Object[]{rgCode,lastOpDate},Integer.parseInt(SessionUtil.getLoginYear()));
		}else{
			sql.append("select account_no,account_name,last_op_date ,finance_code,bank_code,bank_name  from ebank_account where account_type = 12 " +
			"and bank_code = ? and finance_code = ? and last_op_date>?");
			list = eBankBaseDAO.findBySql(sql.toString(),new Object[]{bankCode,rgCode,lastOpDate},Integer.parseInt(SessionUtil.getLoginYear()));
		}
		return list;
	}
		
}
