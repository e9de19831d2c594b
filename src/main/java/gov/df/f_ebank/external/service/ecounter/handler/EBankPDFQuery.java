/*
 * Answers a self-service counter query for electronic vouchers in vw_ebank_file_zzgm. The business
 * hook builds a filter from the body: account, optional date range, finance code and optional
 * type. When a bill number is given it may mark that bill as read in EBANK_FILE_CABINET.
 * loadDataMessage then adds a read or unread condition and runs the query. The rows go into
 * returnList and their count into the batch head, and an empty result fails with E902.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.StringUtil;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
* <p>Description:自助柜面下载电子凭证</p>
 */
@Service("gov.df.f_ebank.external.handler.EBankPDFQuery")
public class EBankPDFQuery extends AbstractAgentInvokeForEcounter {
	
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean,
			BatchHeadBean batchBean, ErrorBackBean errorBean,CurrentUser user, String normalReturnType) {
		
		// No pre-checks are made, so every request reaches the business step.
		return true;
	}
	
	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,List returnList, HeadBean headBean, BatchHeadBean batchBean,ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map)parseMap.get("body");
		String billNo = (String)recordMap.get("bill_no");
		String payAccountNo = (String)recordMap.get("pay_account_no");
		String beginDate = (String)recordMap.get("begin_date");
		String endDate = (String)recordMap.get("end_date");
		String financeCode = (String)recordMap.get("rg_code");
		String setYear = (String)recordMap.get("set_year");
		String type = (String)recordMap.get("type");
		String status = (String)recordMap.get("status");
		// A type of "0" becomes blank, which later drops the infoType condition.
		String infoType=type.equals("0")?"":type;

		WhereObject where = new WhereObject();
		where.setAlias("");
		where.and("pay_account_no", "=", "'" + escapeSql(payAccountNo) + "'");
		// With both dates the range is inclusive through between; with only one date the
		// comparison is strict, so the given day itself is excluded. Dates are compared as text
		// against the first characters of create_date.
		if(StringUtil.isNotBlank(beginDate)&&StringUtil.isNotBlank(endDate)){
			where.and("substr(create_date, 0, 10)", "between", "'" + escapeSql(beginDate) + "' and '" + escapeSql(endDate)+ "'");
		}
		else if(StringUtil.isNotBlank(beginDate)){
			where.and("substr(create_date, 0, 10)", ">", "'" + escapeSql(beginDate) + "'");//大于
		}else if(StringUtil.isNotBlank(endDate)){
			where.and("substr(create_date, 0, 10)", "<", "'" + escapeSql(endDate) + "'");//小于
		}
		where.and("finance_code", "=", "'" + escapeSql(financeCode) + "'");
		if(StringUtil.isNotBlank(infoType)){
			where.and("infoType", "=", "'" + escapeSql(infoType) + "'");
		}
		// The mark-as-read runs before the query. With status "0" the bill just marked now has a
		// read cabinet row, so it drops out of the unread result.
		if(StringUtil.isNotBlank(billNo)&&!status.equals("1")){
			updateIsRead(billNo,setYear,financeCode);
		}

		List currentList = loadDataMessage(where,status,setYear);
		if(currentList.isEmpty()){
			errorBean.setResult("E902");
			errorBean.setAdd_word("无法获取分包信息");
			return false;
		}
		returnList.addAll(currentList);
		
		// On success the data type is set to normalReturnType and all_num is set to the number of
		// rows returned.
		headBean.setData_type(normalReturnType);
		batchBean.setAll_num(String.valueOf(currentList.size()));
		return true; // 返回true执行正常的返回处理
	}
	
	/**
	 * 转义字符串中的单引号
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public int updateIsRead(String bill_no,String set_year,String finance_code){
		String sql = "update EBANK_FILE_CABINET set is_read=? where bill_no =? and finance_code=?";
		// Marks every cabinet row with this bill number and finance code as read, and returns the
		// number of rows updated.
		return eBankBaseDAO.executeBySql(sql, new String[]{"1",bill_no,finance_code},Integer.parseInt(set_year));
	}
	
	public List loadDataMessage(WhereObject where,String status,String set_year) {
		StringBuffer sql = new StringBuffer();
		// The filter text is appended right after "1=1"; its alias was set empty, so the columns
		// are unqualified.
		sql.append("select * from vw_ebank_file_zzgm t where 1=1"+where);
		// Status "1" keeps only bills with a read cabinet row, "0" keeps only bills without one,
		// and any other value adds no read condition.
		if(status.equals("1")){
			sql.append(" and exists ");
		}else if(status.equals("0")){
			sql.append(" and not exists ");
		}
		if(status.equals("1")||status.equals("0")){
			sql.append("(select 1 from EBANK_FILE_CABINET where bill_no = t.bill_no and finance_code=t.finance_code and is_read = '1')");
		}
		List returnList = eBankBaseDAO.findBySql(sql.toString(),Integer.parseInt(set_year));
		
		return returnList;
	}
	
}
