/*
 * Answers a refund-record query for one payer account. Before filtering, it copies the current
 * refund records of that account into ebank_refund_info. These records come from the ebank_refund
 * and ebank_pay_bill tables, and any refund_agentbusiness_no already stored is skipped. It then
 * builds a WHERE clause from the optional request fields and fetches one ROWNUM page of
 * ebank_refund_info rows. It fills returnList with that page and sets all_num to the total number
 * of matches. A missing payer account or an empty page sets E902 on errorBean and returns false.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.bankcore.api.dto.EBankCoreAccountDTO;
import gov.df.f_ebank.bean.domain.EBankPayVoucherBillDTO;
import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.f_ebank.service.util.EBankUtil;
import gov.df.fap.util.StringUtil;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

/**
 * 退款数据查询接口
 *
 */
@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryDrawbackData")
public class EBankQueryDrawbackData extends AbstractAgentInvokeForEcounter {

	/**
	 * No check is made here; every request passes, and all validation happens in
	 * doJudgeBusinessLogicAndReturnResult.
	 */
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		return true;
	}

	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap, List returnList, HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map) parseMap.get("body");
		String payAccountNo = (String) recordMap.get("pay_account_no");// 付款单位帐号
		String refundStatus = (String) recordMap.get("refund_status");// 退款状态
		String refundBusinessStatus = (String) recordMap.get("refund_business_status");// 退款业务状态
		String payeeAccountNo = (String) recordMap.get("payee_account_no");// 收款单位帐号
		String payeeAccountName = (String) recordMap.get("payee_account_name");// 收款单位名称
		String payeeAccountBank = (String) recordMap.get("payee_account_bank");// 收款单位银行
		String payMoney = (String) recordMap.get("pay_money");// 支付金额
		String beginDate = (String) recordMap.get("begin_date");// 开始时间
		String endDate = (String) recordMap.get("end_date");// 结束时间
		String beginNumber = (String) recordMap.get("begin_number");
		String queryNumber = (String) recordMap.get("query_number");
		// endNumber is the inclusive last row of the page, so begin 11 and query 10 give 11+10-1 =
		// 20. Integer.parseInt throws if either value is missing or not numeric, which happens
		// before the pay_account_no check.
		String endNumber = String.valueOf(Integer.parseInt(beginNumber) + Integer.parseInt(queryNumber) - 1);// end_number
		String rgCode = (String) recordMap.get("rg_code");// rgCode
		String setYear = (String) recordMap.get("set_year");// set_year
		
		List coreRefundList = null;
		List currentList = null;
		WhereObject where = null;
		// pay_account_no is the only required field; payee, money, date and status filters are
		// skipped when blank.
		if (payAccountNo == null || "".equals(payAccountNo)) {
			errorBean.setResult("E902");
			errorBean.setAdd_word("必填项不能为空" + payAccountNo);
			return false;
		}
		where = new WhereObject();
		where.setAlias("t");
		//先向核心请求数据，存入内部表,重复数据不再存入，
		coreRefundList = doFindCoreData(payAccountNo,setYear,rgCode);
		// The sync runs before the query so that newly found refunds appear in both the page and
		// the count.
		this.batchSaveDataBySql(coreRefundList,setYear);
		where.and("pay_account_no", "=", "'"+escapeSql(payAccountNo)+"'");
		if (StringUtil.isNotBlank(payeeAccountBank)) {
			where.and("payee_account_bank", "like", "'%"+ escapeSql(payeeAccountBank) + "%'");
		}
		if (StringUtil.isNotBlank(payeeAccountName)) {
			where.and("payee_account_name", "like", "'%"+ escapeSql(payeeAccountName) + "%'");
		}
		if (StringUtil.isNotBlank(payeeAccountNo)) {
			where.and("payee_account_no", "like", "'%" + escapeSql(payeeAccountNo) + "%'");
		}
		if(StringUtil.isNotBlank(payMoney)) {
			where.and("pay_money", "=", "'"+escapeSql(payMoney)+"'");
		}
		// With both dates the BETWEEN bounds are inclusive; with only one date the > or < is
		// strict, so that date itself is excluded.
		if (StringUtil.isNotBlank(beginDate) && StringUtil.isNotBlank(endDate)) {//日期判断
			where.and("create_date", "between", "'"+escapeSql(beginDate)+"' and '"+escapeSql(endDate)+"'");
		} else if (StringUtil.isNotBlank(beginDate)) {
			where.and("create_date", ">",  "'"+escapeSql(beginDate)+"'");
		} else if (StringUtil.isNotBlank(endDate)) {
			where.and("create_date", "<",  "'"+escapeSql(endDate)+"'");
		}
		where.and("finance_code", "=", "'"+escapeSql(rgCode)+"'");
		where.and("set_year", "=", "'"+escapeSql(setYear)+"'");
		where.and("status", "=", refundStatus == null ? null : "'"+escapeSql(refundStatus)+"'");
		// A refund_business_status of "3" means any status, so detail_status is left out of the
		// filter.
		if(!"3".equals(refundBusinessStatus)){//如果是任意,不加入查询条件
			where.and("detail_status", "=", refundBusinessStatus == null ? null : "'"+escapeSql(refundBusinessStatus)+"'");
		}
		currentList = loadDataMessage(where,beginNumber,endNumber,setYear);
		if (currentList.isEmpty()) {
			errorBean.setResult("E902");
			errorBean.setAdd_word("无符合条件的记录");
			return false;
		} else {
			returnList.addAll(currentList);
			headBean.setData_type(normalReturnType);
			// all_num is the total number of matching rows, not the page size, so the caller can
			// page through the results.
			batchBean.setAll_num(getDataCount(where,setYear));
			return true;
		}
	}
	
	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Uses Oracle ROWNUM paging. The inner query keeps rows up to endNumber and the outer one
	 * drops rows below beginNumber, so begin 11 and end 20 return rows 11 to 20. The bind order,
	 * endNumber and then beginNumber, must follow the order of the two placeholders.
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
	 * Counts matches by loading every row of the unpaged query and taking the list size.
	 */
	private String getDataCount(WhereObject where,String setYear){	
		String sql = createSql(where);
		List returnList = eBankBaseDAO.findBySql(sql, Integer.parseInt(setYear));
		int num = returnList.size();
		return String.valueOf(num);
		
	}
	
	/**
	 * The WhereObject text follows "where 1=1 " and uses the alias t given to the table.
	 */
	private String createSql(WhereObject where){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ebank_refund_info t where 1=1 ").append(where.toString());
		return sql.toString();
	}
	
	/**
	 * Removes from the caller's list each record whose refund_agentbusiness_no already exists in
	 * ebank_refund_info, then batch-inserts what remains. The list passed in is changed in place.
	 */
	private void batchSaveDataBySql(List list,String setYear){
		if(null==list || list.isEmpty()){
			return;
		}else{
			
			String sql = 
				"select * from ebank_refund_info where 1=1 and " +
				WhereObject.inSql("refund_agentbusiness_no",EBankUtil.getKeys(list, "refund_agentbusiness_no"));
			List l = eBankBaseDAO.findBySql(sql, Integer.parseInt(setYear));
			Map map = null;
			Map oriMap = null;
			boolean isAdd = true;
			// i advances only when nothing was removed, because removing an element shifts the
			// next one into index i, which must then be checked.
			for (int i = 0 ; i < list.size() ; ) {
				map = (Map)list.get(i);
				for (int j = 0, size = l.size(); j < size; j ++) {
					oriMap = (Map)l.get(j);
					if(((String)oriMap.get("refund_agentbusiness_no")).equals(map.get("refund_agentbusiness_no"))){
						list.remove(map);
						isAdd = false;
						break;
					}
					// isAdd is reset after each comparison that does not match. A match breaks out
					// with isAdd false, so the index stays put.
					isAdd = true;
				}
				if(isAdd){
					i++;
				}
			}
			eBankBaseDAO.batchSaveDataBySql("ebank_refund_info",list, Integer.parseInt(setYear));
		}
	}
	
	
	/**
	 * Turns yyyyMMdd into yyyy-MM-dd and uses today when the input is null or empty. Input that
	 * cannot be parsed is logged and returns "".
	 */
	private String convertDateString(String dateTime){
		String time ="";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			if (!"".equals(dateTime) && null != dateTime) {
				date = format.parse(dateTime);
			} else {
				date = new Date();
			}
			format = new SimpleDateFormat("yyyy-MM-dd");
			time = format.format(date);
		} catch (ParseException e) {
			log.error(this.getClass().getName(),e.getMessage() + ExceptionUtils.getStackTrace(e));
		}
		return time;
	}
	
	/**
	 * Loads the account's ebank_refund rows with tran_flag '0' and its cleared 8202 pay bills. For
	 * each refund with a positive amount, it takes the first bill whose payee account equals the
	 * refund's trimmed payee account. From the two it builds a refund_info record with status "0",
	 * detail_status "1" and today's create_date. A refund with no matching bill yields no record.
	 */
	private List doFindCoreData(String accountNo,String setYear,String rgCode){
		List returnList = new ArrayList();
		List listAccount = eBankBaseDAO.findBeanBySql("select * from ebank_refund where finance_code=? and set_year=? and zero_account_no=? and tran_flag='0'", new Object[]{rgCode,setYear,accountNo}, EBankCoreAccountDTO.class, Integer.parseInt(setYear));
		String sql="select * from ebank_pay_bill where pay_account_no=?  and set_year=? and finance_code=?   and vt_code ='8202' and clear_date is not null";
		List listBillDto =  eBankBaseDAO.findBeanBySql(sql,new Object[]{accountNo,setYear,rgCode},EBankPayVoucherBillDTO.class, Integer.parseInt(setYear));
		int size = listAccount.size();
		for (int i = 0 ; i < size ; i ++) {
			EBankCoreAccountDTO dto1 = (EBankCoreAccountDTO)listAccount.get(i);
			// pay_money is parsed as a double, and result is 1 only when the amount is strictly
			// above zero; zero or negative refunds are dropped.
			BigDecimal bd = new BigDecimal(Double.parseDouble(dto1.getPay_money()));
			int result = bd.compareTo(new BigDecimal(0.0));
			if(accountNo.equals(dto1.getZero_account_no())&& ("0").equals(dto1.getTran_flag())&& result==1){
				Map m = null;
				for (int j = 0, n = listBillDto.size() ; j < n ; j++) {
					EBankPayVoucherBillDTO billDto = (EBankPayVoucherBillDTO)listBillDto.get(j);
					// Only the refund side is trimmed; the bill's payee account must match
					// exactly.
					if(dto1.getPayee_account_no().trim().equals(billDto.getPayee_account_no())){
						
						m = new HashMap();
						m.put("payee_account_no", billDto.getPayee_account_no());
						m.put("payee_account_name", billDto.getPayee_account_name());
						m.put("payee_account_bank", billDto.getPayee_account_bank());
						m.put("pay_money",dto1.getPay_money());
						m.put("pay_account_no",dto1.getZero_account_no());
						m.put("finance_code",rgCode);
						m.put("refund_agentbusiness_no", dto1.getAgent_business_no());
						m.put("set_year",setYear);
						m.put("status","0");
						m.put("detail_status","1");
						m.put("remark",dto1.getRemark());
						m.put("create_date", DateHandler.getDateFromNow(0,"yyyy-MM-dd"));
						returnList.add(m);
						// Only the first matching bill is used, so each refund yields at most one
						// record.
						break;
					}
				}
			}
		}
		return returnList;
	}
}
