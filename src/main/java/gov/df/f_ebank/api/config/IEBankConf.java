package gov.df.f_ebank.api.config;

import java.util.List;

/**
 * 网银配置
 */
public interface IEBankConf {

	/**
	 * 有效的财政机构（ele_region中is_valid=1的记录，含chr_code）
	 */
	public List getFinanceOrgData();
}
