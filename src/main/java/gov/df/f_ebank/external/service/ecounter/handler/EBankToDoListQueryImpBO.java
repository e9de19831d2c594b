/*
 * Builds one to-do summary record for a payer account. It counts pending pay bills whose payee
 * bank matches the configured local bank names, counts those that match none of them, and counts
 * pending refunds. The local_bank_name config row for the finance code holds comma-separated
 * names, which become LIKE and NOT LIKE clauses in one SQL query. The result map merges those
 * counts with the request's account fields and is added to returnList as its single element.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.web.CurrentUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 功能描述： 代办事项查询接口-支付款(2个)---这里的生成并非是常规意义的生成，而是进行类似报文解析的数据返回
 */
@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankToDoListQueryImp")
public class EBankToDoListQueryImpBO extends AbstractAgentInvokeForEcounter {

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
		String payAccountNo = (String)recordMap.get("pay_account_no");
		String payAccountName = (String)recordMap.get("pay_account_name");
		String payAccountBank = (String)recordMap.get("pay_account_bank");
		String setYear = (String)recordMap.get("set_year");
		// Each of the four fields counts as missing when it is null or empty. rg_code is not
		// checked here.
		if(payAccountNo==null||"".equals(payAccountNo)||setYear==null||"".equals(setYear)||payAccountBank==null||"".equals(payAccountBank)||payAccountName==null||"".equals(payAccountName))
		{
			errorBean.setResult("E902");
			errorBean.setAdd_word("查询信息不能为空");
		}
		return true;
	}

	/**
	 * 这里不抛出异常，而是直接以返回参数错误代码以及结果数量的方式返回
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
		String payAccountNo = (String)recordMap.get("pay_account_no");
		String payAccountBank = (String)recordMap.get("pay_account_bank");
		String payAccountName = (String)recordMap.get("pay_account_name");
		String setYear = (String)recordMap.get("set_year");
		String rgCode = (String)recordMap.get("rg_code");
		// The result is null when no local_bank_name config exists. It is an empty list when the
		// account has no ebank_pay_bill rows for that year and finance code, because the outer
		// query then groups nothing.
		List currentList = loadDataMessage(payAccountNo,setYear,rgCode);
		Map returnMap = new HashMap();   //当前查询结果
		// Both the null case and the empty case give "0" for both bill counts.
		if(currentList==null||currentList.size()==0){
			returnMap.put("innerbank_business_count", "0");
			returnMap.put("interbank_business_count", "0");
		}else{
			// The first query row already holds innerbank_business_count, interbank_business_count
			// and pay_account_no. The request fields below are then added to it, overwriting
			// pay_account_no with the request value.
			returnMap = (HashMap)currentList.get(0);
		}
		
		returnMap.put("pay_account_no", payAccountNo);
		returnMap.put("pay_account_bank", payAccountBank);
		returnMap.put("pay_account_name", payAccountName);
		returnMap.put("set_year", setYear);
		returnMap.put("hold1", "");
		returnMap.put("hold2", "");
		returnMap.put("rg_code", rgCode);
		
		// count(1) yields exactly one row even when nothing matches, so get(0) is present and its
		// "count" value may be 0.
		List refundList = this.getRefundCount(payAccountNo, setYear, rgCode); 
		Map refundMap = (Map)refundList.get(0);
		returnMap.put("refund_business_count", refundMap.get("count"));
		
		returnList.add(returnMap);
		return true;
	}
	
	//查询交易表数据
	private List loadDataMessage(String payAccountNo,String setYear,String rgCode){
		String sql1 = "";
		String sql2 = "";
		//查询本交互行配置
		List list = eBankBaseDAO.findBySql("select * from ebank_conf_param where chr_code = ? and finance_code = ?",new String[]{"local_bank_name",rgCode}, Integer.parseInt(setYear));
		if(list.size()==0){
			return null;
		}
		Map map = (Map)list.get(0);
		String value = (String)map.get("chr_value");
		// Names "A,B" give sql1 = "payee_account_bank like '%A%' or payee_account_bank like '%B%'"
		// and sql2 = "... not like '%A%' and ... not like '%B%'". The last name gets no trailing
		// connective.
		String[] pbNameList = value.split(",");
		//本行查询条件
		for(int i = 0 ;i<pbNameList.length;i++){
			if(i==pbNameList.length-1){
				sql1+="  payee_account_bank like '%"+pbNameList[i]+"%' ";	
				sql2+="  payee_account_bank not like '%"+pbNameList[i]+"%' ";	
			}else{
				sql1+="  payee_account_bank like '%"+pbNameList[i]+"%' or ";	
				sql2+="  payee_account_bank not like '%"+pbNameList[i]+"%' and ";	
			}
			
		}
		
		StringBuffer sql = new StringBuffer();
		// sql1 is wrapped in parentheses because its ORs would otherwise bind loosely against the
		// preceding ANDs; sql2 only adds ANDs, so it needs none. Both subqueries count bills with
		// status '0', pay_money >= 0, business type '1', mode '2' and a pk_code starting with
		// "12".
		sql.append("select (select count(*) ").append(" from ebank_pay_bill ")
			.append(" where ").append(" bill_status = '0' ")
			.append(" and pay_account_no = ?").append(" and set_year = ? and finance_code = ? and pay_money>=0 ")
			.append(" and business_type_code = '1' and mode_code ='2' and pk_code like '12%' ")
			.append(" and ( ").append(sql1).append(" )) as innerbank_business_count,")
			
			.append(" (select count(*) ").append(" from ebank_pay_bill ")
			.append(" where ").append(" bill_status = '0' ").append(" and pay_account_no = ? ")
			.append(" and set_year = ? and finance_code = ? and pay_money>=0 ")
			.append(" and business_type_code = '1' and mode_code ='2' and pk_code like '12%'")
			.append(" and  ").append(sql2).append(" ) as interbank_business_count, ")
			
			.append(" p.pay_account_no").append(" from ebank_pay_bill p ")
			.append(" where p.pay_account_no = ?").append(" and p.set_year = ? and finance_code = ? ")
			.append(" group by p.pay_account_no, p.SET_YEAR,p.finance_code");
		
		
		// Nine parameters: the triple (account, year, finance code) repeated once for each
		// subquery and once for the outer WHERE, in SQL order.
		List returnList = eBankBaseDAO.findBySql(sql.toString(), new String[]{payAccountNo,setYear,rgCode,payAccountNo,setYear,rgCode,payAccountNo,setYear,rgCode}, Integer.parseInt(setYear));
		return returnList;
	}
	
	/*
	 * 获得退款订单数量
	 */
	private List getRefundCount(String payAccountNo, String setYear, String rgCode){
		StringBuffer sql = new StringBuffer();
		sql.append("select count(1) as count from Ebank_Refund_Info ")
			.append("where status ='0' and pay_account_no =? and set_year =? and finance_code =?");
		return eBankBaseDAO.findBySql(sql.toString(), new String[]{payAccountNo, setYear, rgCode}, Integer.parseInt(setYear));
	}
}
