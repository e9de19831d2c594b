package gov.df.f_ebank.bankcore.api.ibs;

/**
 * 银行核心底层业务
 */
public interface IEBankCoreBusiness {
}
