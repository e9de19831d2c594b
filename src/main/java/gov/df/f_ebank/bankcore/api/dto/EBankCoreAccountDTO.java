/*
 * Serializable holder of six text fields for one core account transaction, filled and read only
 * through its plain getters and setters; it does no checking or conversion.
 */
package gov.df.f_ebank.bankcore.api.dto;

import java.io.Serializable;

/**
 * 银行核心账户交易（退款通知 ebank_refund）
 */
public class EBankCoreAccountDTO implements Serializable {

	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	private String zero_account_no;
	private String payee_account_no;
	/**
	 * The amount is kept as text, so a caller must parse it, for example with BigDecimal, before
	 * doing any arithmetic.
	 */
	private String pay_money;
	private String tran_flag;
	private String agent_business_no;
	private String remark;

	public String getZero_account_no() {
		return zero_account_no;
	}

	public void setZero_account_no(String zero_account_no) {
		this.zero_account_no = zero_account_no;
	}

	public String getPayee_account_no() {
		return payee_account_no;
	}

	public void setPayee_account_no(String payee_account_no) {
		this.payee_account_no = payee_account_no;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getTran_flag() {
		return tran_flag;
	}

	public void setTran_flag(String tran_flag) {
		this.tran_flag = tran_flag;
	}

	public String getAgent_business_no() {
		return agent_business_no;
	}

	public void setAgent_business_no(String agent_business_no) {
		this.agent_business_no = agent_business_no;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
