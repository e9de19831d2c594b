package gov.df.f_ebank.bankcore.api.bean;

import java.io.Serializable;

/**
 * 银行核心返回结果
 */
public class EBankCoreReturnBean implements Serializable {

	private static final long serialVersionUID = 2330615087473451210L;
}
