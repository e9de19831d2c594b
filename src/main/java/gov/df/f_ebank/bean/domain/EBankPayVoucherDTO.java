/*
 * Serializable pay voucher line of six text fields that can turn itself into an XMLData keyed by
 * property name.
 */
package gov.df.f_ebank.bean.domain;

import gov.df.fap.util.xml.XMLData;

import java.io.Serializable;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 支付凭证明细（ebank_pay_detail）
 */
public class EBankPayVoucherDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voucher_no;
	private String pay_account_no;
	private String pay_money;
	private String payee_account_no;
	private String payee_account_name;
	private String pay_date;

	public String getVoucher_no() {
		return voucher_no;
	}

	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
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

	public String getPay_date() {
		return pay_date;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}

	/**
	 * 以属性名为键转为XMLData
	 */
	public XMLData toXMLData() {
		XMLData data = new XMLData();
		try {
			// BeanUtils.describe reads each readable property through its getter, giving names
			// such as voucher_no mapped to their values; a checked reflection failure is rethrown
			// unchecked with the same message.
			data.putAll(BeanUtils.describe(this));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		// describe also reports the class property that comes from getClass, which is not voucher
		// data, so it is dropped.
		data.remove("class");
		return data;
	}
}
