/*
 * Returns a voucher's PDF as Base64 text, cached in EBANK_FILE_CABINET by bill number, finance
 * code and voucher type. On a cache hit the stored rows are returned as they are. On a miss it
 * exports the PDF, stores it with is_read "0" and the current time, and returns a single map
 * holding only down_file. Any failure on the miss path sets E902 and returns false.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.f_ebank.service.util.Base64;
import gov.df.fap.service.util.UUIDRandom;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("gov.df.f_ebank.external.handler.EBankQueryPdfFor7103")
public class EBankQueryPdfFor7103 extends AbstractAgentInvokeForEcounter {

	/**
	 * No check is made here; every request passes on to the business step.
	 */
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		return true;
	}

	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap, List returnList, HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap =  (Map)parseMap.get("body");
		String billNo = (String) recordMap.get("bill_no");
		String financeCode = (String) recordMap.get("rg_code");
		String setYear = (String) recordMap.get("set_year");
		String vtCode = (String) recordMap.get("vt_code");
		String pay_account_no= (String) recordMap.get("pay_account_no");
		String create_date = (String) recordMap.get("create_date");
		
		String sql = "select * from EBANK_FILE_CABINET where bill_no=? and finance_code=? and vt_code=?";
		// set_year selects the data source through Integer.parseInt, outside the try block, so a
		// bad year is not turned into an E902.
		List currentList =  eBankBaseDAO.findBySql(sql, new String[]{billNo, financeCode, vtCode}, Integer.parseInt(setYear));
		if (currentList.isEmpty()) {
			try {
				byte[] pdf = eBankAsspServiceUtil.exportPDF("12345", financeCode, Integer.parseInt(setYear), vtCode, 0, billNo);
				String insertSql = "insert into EBANK_FILE_CABINET (ID, BILL_NO, FINANCE_CODE,down_file,down_date,vt_code,is_read,pay_account_no,create_date) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
				eBankBaseDAO.executeBySql(insertSql,
						new Object[]{
								UUIDRandom.generate(), billNo, financeCode, new String(Base64.encode(pdf), "GBK"),DateHandler.getDateFromNow(0,"yyyy-MM-dd HH:mm:ss"),vtCode,"0",pay_account_no,create_date}, Integer.parseInt(setYear));
				Map map = new HashMap();
				map.put("down_file", new String(Base64.encode(pdf), "GBK"));
				currentList.add(map);
			} catch (Exception e) {
				errorBean.setResult("E902");
				errorBean.setAdd_word("无法获取分包信息");
				return false;
			}
		}
		returnList.addAll(currentList);
		headBean.setData_type(normalReturnType);
		// all_num is the number of rows returned, so it is 1 after a fresh export.
		batchBean.setAll_num(String.valueOf(currentList.size()));
		return true;
	}
}
