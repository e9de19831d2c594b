/*
 * Looks up one configured value of ebank_conf_param by parameter code and finance code.
 */
package gov.df.f_ebank.service.paramconf;

import gov.df.f_ebank.api.paramconf.IParamConf;
import gov.df.f_ebank.service.util.dao.EBankBaseDAO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("paramConfBO")
public class ParamConfBO implements IParamConf {

	@Autowired
	private EBankBaseDAO eBankBaseDAO;

	public String getEBankConfParam(String chr_code, String defaultValue, String finance_code) {
		List list = eBankBaseDAO.findBySql("select chr_value from ebank_conf_param where chr_code = ? and finance_code = ?",
				new Object[] { chr_code, finance_code });
		// With no row the default is returned; with several rows only the first counts, and a row
		// whose chr_value is null returns null, not the default.
		return list.isEmpty() ? defaultValue : (String) ((Map) list.get(0)).get("chr_value");
	}
}
