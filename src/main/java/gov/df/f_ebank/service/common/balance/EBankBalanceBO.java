/*
 * Subtracts each voucher's pay_money from the ebank_balance row that matches the finance code, the
 * year and the voucher's pay account, with one update per voucher.
 */
package gov.df.f_ebank.service.common.balance;

import gov.df.f_ebank.service.util.dao.EBankBaseDAO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 余额管理：按财政、年度、付款账号扣减额度（ebank_balance）
 */
@Service("eBankBalanceBO")
public class EBankBalanceBO {

	@Autowired
	private EBankBaseDAO eBankBaseDAO;

	/**
	 * 每条凭证的支付金额从其付款账户余额中扣减（退款凭证金额为负，即恢复额度）
	 */
	public void deductBalanceByRgCode(List vouchers, String financeCode, String vtCode, int setYear) {
		String sql = "update ebank_balance set balance_money = balance_money - ? where finance_code = ? and set_year = ? and pay_account_no = ?";
		for (int i = 0; i < vouchers.size(); i++) {
			Map voucher = (Map) vouchers.get(i);
			// pay_money is parsed as BigDecimal, so a missing or non-numeric value throws; e.g.
			// -300.00 raises the balance by 300.00. An update that matches no row changes nothing
			// and is not reported.
			eBankBaseDAO.executeBySql(sql, new Object[] { new BigDecimal((String) voucher.get("pay_money")), financeCode,
					String.valueOf(setYear), voucher.get("pay_account_no") }, setYear);
		}
	}
}
