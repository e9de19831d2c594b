/*
 * Declares one operation over a user, finance code, year, list of bill numbers, voucher type code
 * and reason.
 */
package gov.df.f_ebank.api.ibs;

import gov.df.fap.util.web.CurrentUser;

import java.util.List;

/**
 * 凭证退回财政
 */
public interface IEBankBackNormal {

	public void backPayVoucherBillNoDeleteWfAndDataByFinanceCode(CurrentUser user, String financeCode, String setYear,
			List billNos, String vtCode, String reason) throws Exception;
}
