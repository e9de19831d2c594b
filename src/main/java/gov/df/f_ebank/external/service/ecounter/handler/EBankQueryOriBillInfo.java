/*
 * Searches cleared pay vouchers, those in ebank_pay_bill with vt_code 8202 and a clear_date, for a
 * given payer. Optional filters cover the payee, the summary and the pay date. It returns one
 * ROWNUM page plus the total match count, and each row carries a computed canrefund_money. An
 * empty page sets E902 and returns false.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.StringUtil;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryOriBillInfo")
public class EBankQueryOriBillInfo extends AbstractAgentInvokeForEcounter {

	/**
	 * No check is made here; every request passes on to the business step.
	 */
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(
			Map parseMap, HeadBean headBean, BatchHeadBean batchBean,
			ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		
		return true;
	}

	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
			List returnList, HeadBean headBean, BatchHeadBean batchBean,
			ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		    Map recordMap = (Map) parseMap.get("body");
			String payAccountNo = (String) recordMap.get("pay_account_no");//付款单位帐号
			String payAccountName = (String) recordMap.get("pay_account_name");//付款单位名称
			String payAccountBank = (String) recordMap.get("pay_account_bank");
		    String payeeAccountNo = (String) recordMap.get("payee_account_no");
		    String payeeAccountName = (String) recordMap.get("payee_account_name");
		    String payeeAccountBank = (String) recordMap.get("payee_account_bank");
		    String remark = (String) recordMap.get("remark");
		    String beginPayDate=(String) recordMap.get("begin_pay_date"); 
		    String endPayDate=(String) recordMap.get("end_pay_date"); 
			String beginNumber = (String) recordMap.get("begin_number");
			String queryNumber = (String) recordMap.get("query_number");
			// This is the inclusive last row of the page, so begin 1 and query 20 give 20.
			String endNumber=String.valueOf(Integer.parseInt(beginNumber)+Integer.parseInt(queryNumber)-1);//end_number
			String rgCode=(String) recordMap.get("rg_code");//rgCode
			String setYear=(String) recordMap.get("set_year");//set_year
			List currentList = null;
			WhereObject where = new WhereObject();
			where.setAlias("t");
			where.and("pay_account_no", "=", "'"+escapeSql(payAccountNo)+"'");
			where.and("pay_account_name", "=", "'"+escapeSql(payAccountName)+"'");
			where.and("pay_account_bank", "=", "'"+escapeSql(payAccountBank)+"'");
			if(StringUtil.isNotBlank(payeeAccountNo)) {
				where.and("payee_account_no", "=", "'"+escapeSql(payeeAccountNo)+"'");
			}
			if(StringUtil.isNotBlank(payeeAccountName)) {
				where.and("payee_account_name", "like", "'%"+escapeSql(payeeAccountName)+"%'");
			}
			if(StringUtil.isNotBlank(payeeAccountBank)) {
				where.and("payee_account_bank", "like", "'%"+escapeSql(payeeAccountBank)+"%'");
			}
			// The request's remark is matched against pay_summary_name as a substring.
			if(StringUtil.isNotBlank(remark)) {
				where.and("pay_summary_name", "like", "'%"+escapeSql(remark)+"%'");
			}
			// Both dates give an inclusive BETWEEN; a single date gives a strict > or <.
			if (StringUtil.isNotBlank(beginPayDate) && StringUtil.isNotBlank(endPayDate)) {
				where.and("pay_date", "between", "'"+escapeSql(beginPayDate)+"' and '"+escapeSql(endPayDate)+"'");
			} else if (StringUtil.isNotBlank(beginPayDate)) {
				where.and("pay_date", ">",  "'"+escapeSql(beginPayDate)+"'");
			} else if (StringUtil.isNotBlank(endPayDate)) {
				where.and("pay_date", "<",  "'"+escapeSql(endPayDate)+"'");
			}
			where.and("finance_code", "=", "'"+escapeSql(rgCode)+"'");
			where.and("set_year", "=", "'"+escapeSql(setYear)+"'");
			currentList = loadDataMessage(where,beginNumber,endNumber,setYear);
			if (currentList.isEmpty()) {
				errorBean.setResult("E902");
				errorBean.setAdd_word("查询原始凭证不存在");
				return false;
			} else {
				returnList.addAll(currentList);
				headBean.setData_type(normalReturnType);
				// all_num counts every match, not only the rows on this page.
				batchBean.setAll_num(getDataCount(where,setYear));
				return true;
			}
	}
	
	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Same ROWNUM paging as elsewhere: the first bound value is endNumber and the second is
	 * beginNumber, so begin 21 and end 40 return rows 21 to 40.
	 */
	private List loadDataMessage(WhereObject where,String beginNumber,String endNumber,String setYear){
		StringBuffer sql = new StringBuffer();
		sql.append("select TAB2.* FROM (SELECT tab1.*, ROWNUM row_num FROM ( ");
		sql.append(createSql(where));
		sql.append(") TAB1 WHERE ROWNUM<=?) TAB2 WHERE TAB2.row_num >=?");
		List returnList = eBankBaseDAO.findBySql(sql.toString(), new Object[]{endNumber,beginNumber}, Integer.parseInt(setYear));
		return returnList;
	}
	
	/**
	 * Counts by running the unpaged query and taking the size of the result.
	 */
	private String getDataCount(WhereObject where,String setYear){
		String sql = createSql(where);
		List returnList = eBankBaseDAO.findBySql(sql, Integer.parseInt(setYear));
		int num = returnList.size();
		return String.valueOf(num);
		
	}
	
	private String createSql(WhereObject where){
		StringBuffer sql = new StringBuffer();
		// canrefund_money is pay_money plus refund_money, with a null refund_money taken as 0.00,
		// so pay_money 100 with no refund gives 100.00. The WhereObject text is appended directly
		// after the fixed conditions.
		sql.append("select t.* ,(t.pay_money+ nvl(t.refund_money,0.00)) as canrefund_money from ebank_pay_bill t where 1=1 and clear_date is not null and vt_code='8202'"+ where.toString());
		return sql.toString();
	}
}
