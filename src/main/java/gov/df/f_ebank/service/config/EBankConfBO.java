/*
 * Serves the valid finance regions: every ele_region row with is_valid = 1, ordered by chr_code,
 * read through the shared DAO with no year argument.
 */
package gov.df.f_ebank.service.config;

import gov.df.f_ebank.api.config.IEBankConf;
import gov.df.f_ebank.service.util.dao.EBankBaseDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("eBankConfBO")
public class EBankConfBO implements IEBankConf {

	@Autowired
	private EBankBaseDAO eBankBaseDAO;

	public List getFinanceOrgData() {
		return eBankBaseDAO.findBySql("select * from ele_region where is_valid = 1 order by chr_code");
	}
}
