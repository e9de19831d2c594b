/*
 * Handles a self-service counter request to send a pay voucher back to the finance side. The first
 * overridden hook lets every request through. The second hook does the work: it builds an escaped
 * filter from the request body and loads matching bills, with their detail rows, into returnList.
 * It refuses when nothing matches or when the bank-core check fires. Otherwise it calls the shared
 * back service on the first bill and then stamps that bill with a status, the operator and the
 * time.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.api.ibs.IEBankBackNormal;
import gov.df.f_ebank.bean.domain.EBankPayVoucherBillDTO;
import gov.df.f_ebank.bean.domain.EBankPayVoucherDTO;
import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

/**
 * 
* <p>Description:自助柜面将支付凭证退回财政</p>
 */
@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankBackToCZImp")
public class EBankBackToCZImpBO extends AbstractAgentInvokeForEcounter {  
	/**
	 * Looked up through SessionUtil on first use in doBackForEBank, then kept and reused by later
	 * calls on this service bean.
	 */
	IEBankBackNormal ebankBackNormalBo =null;
	
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean,
			BatchHeadBean batchBean, ErrorBackBean errorBean,
			CurrentUser user, String normalReturnType) {
		
		// No pre-checks are made, so every request goes on to the business step.
		return true;
	}
	
	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
			List returnList, HeadBean headBean, BatchHeadBean batchBean,
			ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map)parseMap.get("body");
		WhereObject where = new WhereObject();
		// Filters on account, bill number, year and money from the body, each value quoted after
		// escapeSql doubles its single quotes.
		initWhere(recordMap, where);
		String setYear = (String)recordMap.get("set_year");
		// Integer.parseInt on the body's set_year throws NumberFormatException when it is absent
		// or not numeric.
		List list = loadDataMessage(where,setYear);
		returnList.addAll(list);
		
		if(returnList==null || returnList.size()==0){
			errorBean.setResult("E902");
			errorBean.setAdd_word("相关数据不存在，请检查条件");
			return false;
		}
		
		String operator = (String)recordMap.get("operator");
		// Only the first loaded bill is backed, even when several bills satisfy the filter.
		EBankPayVoucherBillDTO dto = (EBankPayVoucherBillDTO)returnList.get(0);
		
		// A true result blocks the return with an empty result code and a message saying the bank
		// core flow has already run.
		boolean status = getBankCoreStatus(dto.getBill_no(),dto.getPay_account_no(),String.valueOf(dto.getSet_year()));
		if(status){
			errorBean.setResult("");
			errorBean.setAdd_word("银行核心流程已执行，不允许退回财政");
			return false;
		}
		// The back call runs before the status update, so the bill is stamped only after it
		// succeeds; an exception from either step is logged and answered with E902 "return
		// failed".
		try{
			doBackForEBank(dto,user,operator);
			updateOperatorInfo(operator,dto.getBill_no(),dto.getPay_account_no(),setYear);
			return true;
		}catch(Exception e){
			log.error(this.getClass().getName(), e.getMessage()+ExceptionUtils.getStackTrace(e));
			
			errorBean.setResult("E902");
			errorBean.setAdd_word("退回失败");
			return false;
		}
	}
	
	private boolean getBankCoreStatus(String billNo,String payAccountNo,String set_year) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) as count from ebank_pay_bill v where v.bill_status = '0' and v.bill_no = ? and v.pay_account_no = ?");
		List list = eBankBaseDAO.findBySql(sql.toString(),new Object[]{billNo,payAccountNo},Integer.parseInt(set_year));
		Map map = (Map) list.get(0);
		// Gives true only when the count value equals the string "0", that is, no row with
		// bill_status '0' exists for this bill and account.
		if( "0". equals(map.get("count")) ){
			return true;
		}
		return false;
	}

	private List loadDataMessage(WhereObject where,String set_year) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ebank_pay_bill ").append(where.getAlias()).append(
				" where 1=1 ").append(where.toString());
		// Each loaded bill then gets its detail rows, queried by the bill id and the bill's own
		// year, attached through setDetails; a null list is returned as is.
		List returnList = eBankBaseDAO.findBeanBySql(sql.toString(), EBankPayVoucherBillDTO.class,Integer.parseInt(set_year));
		if (returnList != null) {
			int n = returnList.size();
			for (int i = 0; i < n; i++) {
				EBankPayVoucherBillDTO bill = (EBankPayVoucherBillDTO) returnList.get(i);
				String id = bill.getId();
				String set_year2=String.valueOf(bill.getSet_year());

				String sql2 = "select * from ebank_pay_detail where voucher_bill_id = ? and set_year=?";
				List detailList = eBankBaseDAO.findBeanBySql(sql2,new String[]{id,set_year2},EBankPayVoucherDTO.class,Integer.parseInt(set_year));

				bill.setDetails(detailList);
			}
		}
		return returnList;
	}
	
	/**
	 * 初始化查询条件
	 */
	private void initWhere(Map recordMap ,WhereObject where){
		String payAccountNo = (String)recordMap.get("pay_account_no");
		String setYear = (String)recordMap.get("set_year");
		String payMoney = (String)recordMap.get("pay_money");
		String billNo = (String)recordMap.get("bill_no");

		where.and("pay_account_no", "=", "'" + escapeSql(payAccountNo) + "'");
		where.and("bill_no", "=", "'" + escapeSql(billNo) + "'");
		where.and("set_year", "=", "'" + escapeSql(setYear) + "'");
		where.and("pay_money", "=", payMoney == null ? null : "'" + escapeSql(payMoney) + "'");
	}
	
	/**
	 * 转义字符串中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside one quoted SQL literal, for example
		// O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
	
	/*
	 * 调用退回逻辑
	 * */
	private void doBackForEBank(EBankPayVoucherBillDTO dto,CurrentUser user,String operator) throws Exception{
		String vt_code="8202";
		// Sets the action type and menu id on the caller's CurrentUser before the back service is
		// called, so the passed object is changed.
		user.setActionType("BACK");
		user.setMenuId("119003002002");
		if(ebankBackNormalBo==null){
			ebankBackNormalBo= (IEBankBackNormal)SessionUtil.getServerBean("eBankBackNormalBO");
		}
		List list = new ArrayList();
		// The back service takes a list of bill numbers; here it holds just this one bill.
		list.add(dto.getBill_no());
		ebankBackNormalBo.backPayVoucherBillNoDeleteWfAndDataByFinanceCode(user, dto.getFinance_code(), String.valueOf(dto.getSet_year()), 
				list, vt_code, "自助柜面退回");
		
	}
	
	/*
	 * <p>更新状态</p>
	 * */
	private void updateOperatorInfo(String operator,String billNo,String payAccountNo,String setYear){
		String sql_upstatus ="Update ebank_pay_bill Set bill_status = ?,advince=?,return_operator=?,return_date=? Where pay_account_no =? And bill_no =?";
		// Matches on account and bill number only, and writes status "5", the back note, the
		// operator and the current timestamp.
		eBankBaseDAO.executeBySql(sql_upstatus, new Object[]{"5","自助柜面退回",operator,DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"),payAccountNo,billNo},Integer.parseInt(setYear));
	}
}
