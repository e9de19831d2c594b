package gov.df.f_ebank.api.paramconf;

/**
 * 网银参数配置（ebank_conf_param）
 */
public interface IParamConf {

	/**
	 * 取财政机构的参数值，未配置时返回默认值
	 */
	public String getEBankConfParam(String chr_code, String defaultValue, String finance_code);
}
