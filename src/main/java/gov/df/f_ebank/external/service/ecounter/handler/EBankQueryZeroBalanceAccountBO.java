/*
 * Serves an e-counter request for zero-balance account records. One hook checks that the request
 * body has a region code and a year. The other looks up EBANK_ACCOUNT rows by account number for
 * that year and fills the reply. Both hooks read the same "body" map and report failure by setting
 * result E902 and a message on errorBean, then returning false.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 查询零余额账户信息
 */
@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryZeroBalanceAccount")
public class EBankQueryZeroBalanceAccountBO extends AbstractAgentInvokeForEcounter{

	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean, 
			BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		
		Map recordMap = (Map) parseMap.get("body");
		
		//判断区划编码和年度均不允许为空
		String rgCode = (String) recordMap.get("rg_code");
		String setYear = (String) recordMap.get("set_year");
		// Empty strings count as missing. rg_code is only checked here and is never used in the
		// query.
		if(setYear == null || "".equals(setYear) || 
				rgCode == null || "".equals(rgCode)){
			errorBean.setResult("E902");
			errorBean.setAdd_word("查询信息不能为空");
			
			return false;
		}
		
		return true;
	}

	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap, List returnList, HeadBean headBean, 
			BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		
		Map recordMap = (Map) parseMap.get("body");
		
		WhereObject where = new WhereObject();
		
		String mainCode = (String) recordMap.get("main_code");
		//转义单引号，防止SQL注入
		String escapedMainCode = mainCode == null ? null : mainCode.replace("'", "''");
		where.and("account_no", "=", escapedMainCode == null ? null : "'"+ escapedMainCode+"'");
		
		String setYear = (String) recordMap.get("set_year");
		
		// set_year is passed through Integer.parseInt in loadDataMessage, so a non-empty but
		// non-numeric year throws NumberFormatException instead of setting E902.
		List currentList = loadDataMessage("EBANK_ACCOUNT", where, setYear);
		if(currentList.isEmpty()){
			errorBean.setResult("E902");
			errorBean.setAdd_word("无法获取分包信息");
			
			return false;
		}
		returnList.addAll(currentList);
		
		headBean.setData_type(normalReturnType);
		
		// all_num is the count of rows found, for example "3" for three matching accounts.
		batchBean.setAll_num(String.valueOf(currentList.size()));
		
		return true;
	}

	/**
	 * 从数据库中提取数据
	 * @param tablename 表名
	 * @param where 查询条件
	 * @param setYear 年度
	 * @return 查询结果
	 */
	private List loadDataMessage(String tablename, WhereObject where, String setYear){

		StringBuffer sql = new StringBuffer();
		// Each row keeps all its columns and also gets account_no, account_name and bank_name
		// again under pay_account_* names.
		sql.append("select ")
		   .append(where.getAlias()).append(".*, ")
		   .append(where.getAlias()).append(".account_no as pay_account_no, ")
		   .append(where.getAlias()).append(".account_name as pay_account_name, ")
		   .append(where.getAlias()).append(".bank_name as pay_account_bank ")
		   .append(" from ").append(tablename).append(" ").append(where.getAlias())
		   .append(" where 1=1 ").append(where.toString());
		
		List returnList = eBankBaseDAO.findBySql(sql.toString(), Integer.parseInt(setYear));
		
		return returnList;
	}

}
