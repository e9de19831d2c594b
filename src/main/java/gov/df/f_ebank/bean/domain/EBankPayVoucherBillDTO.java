/*
 * Serializable bill of pay vouchers: head fields such as bill number, finance code, region, year,
 * payer and payee accounts and money, all held as text, plus a raw list of detail records. It
 * converts nothing and checks nothing, and the detail list is whatever the caller sets.
 */
package gov.df.f_ebank.bean.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 支付凭证单（ebank_pay_bill）及其明细
 */
public class EBankPayVoucherBillDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String bill_no;
	private String finance_code;
	private String rg_code;
	private String set_year;
	private String pay_account_no;
	/**
	 * Money is text here, so any sum over the details must be parsed by the caller; nothing in the
	 * bill keeps this value equal to the details.
	 */
	private String pay_money;
	private String payee_account_no;
	private String payee_account_name;
	private String payee_account_bank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public String getFinance_code() {
		return finance_code;
	}

	public void setFinance_code(String finance_code) {
		this.finance_code = finance_code;
	}

	public String getRg_code() {
		return rg_code;
	}

	public void setRg_code(String rg_code) {
		this.rg_code = rg_code;
	}

	public String getSet_year() {
		return set_year;
	}

	public void setSet_year(String set_year) {
		this.set_year = set_year;
	}

	public String getPay_account_no() {
		return pay_account_no;
	}

	public void setPay_account_no(String pay_account_no) {
		this.pay_account_no = pay_account_no;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getPayee_account_no() {
		return payee_account_no;
	}

	public void setPayee_account_no(String payee_account_no) {
		this.payee_account_no = payee_account_no;
	}

	public String getPayee_account_name() {
		return payee_account_name;
	}

	public void setPayee_account_name(String payee_account_name) {
		this.payee_account_name = payee_account_name;
	}

	public String getPayee_account_bank() {
		return payee_account_bank;
	}

	public void setPayee_account_bank(String payee_account_bank) {
		this.payee_account_bank = payee_account_bank;
	}

	/**
	 * 凭证明细（EBankPayVoucherDTO）
	 */
	private List details;

	/**
	 * Returns the same list that setDetails stored, not a copy, so changes made through it reach
	 * this bill; it is null until set.
	 */
	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}
}
