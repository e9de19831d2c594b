/*
 * Looks up payment bills in ebank_pay_bill for one paying account, filtered by the fields of the
 * request's "body" map, and returns one page of rows plus the total number of matching rows.
 * doJudgeBusinessLogicAndReturnResult builds all conditions on a single WhereObject aliased "t".
 * It hands that object to loadDataMessage for the page and to getDataCount for the total, and both
 * build their SQL through createSql, so the page and the count use the same filter.
 * loadDataMessage also adds display labels to each row before it is returned.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.StringUtil;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * <p>描述: 本地财政交易结果查询实现类</p>
 */

@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryTradeResult")
public  class EBankQueryTradeResultBO  extends AbstractAgentInvokeForEcounter{
	 /**
	  * Performs no checks and always returns true, so every field the business step parses
	  * (begin_number, query_number, set_year) must be present and numeric, or Integer.parseInt
	  * throws.
	  */
	 @Override
    protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap,
            HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
    {
        return true;
    }

    /**
     * 进行业务处理
     */
    @Override
    protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
            List returnList, HeadBean headBean, BatchHeadBean batchBean,
            ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
    {      
    	Map recordMap  = (Map) parseMap.get("body") ;//得到body数据
    	String payAccountNo = (String) recordMap.get("pay_account_no");//付款账号
    	String billStatus = (String) recordMap.get("bill_status");//单据状态
    	String payeeAccountName = (String) recordMap.get("payee_account_name");//收款单位名称
    	String remark = (String) recordMap.get("remark");//汇款摘要
    	String beginDate = (String) recordMap.get("begin_date");//起始录入日期
    	String endDate = (String)recordMap.get("end_date");//截止录入日期 
		String minMoney=(String)recordMap.get("min_money");
		String maxMoney=(String)recordMap.get("max_money");
    	String functionType = (String) recordMap.get("function_type");//是否同行标记： 1：同行， 2 跨行
    	String doType = (String) recordMap.get("do_type");//操作类型
    	String beginNumber = (String) recordMap.get("begin_number");//起始笔数
    	String queryNumber = (String) recordMap.get("query_number");//查询笔数 
    	// The end bound is inclusive: begin_number 11 and query_number 10 give 11 + 10 - 1 = 20,
    	// so rows 11 to 20 are returned.
    	String endNumber = String.valueOf(Integer.parseInt(beginNumber) + Integer.parseInt(queryNumber) - 1);//根据起始笔数，查询笔数，传入参数终止笔数
		String rgCode = (String) recordMap.get("rg_code");//财政代码
		String setYear = (String) recordMap.get("set_year");//年度
		
    	/** 构建查询条件 begin */
    	WhereObject where =  new WhereObject();
    	where.setAlias("t");
    	
    	where.and("pay_account_no", "=", "'"+escapeSql(payAccountNo)+"'");
    	
    	// Each request code filters on a different column. "2" requires stored bill_status 5, "1"
    	// only requires a non-null pay_date, and "3" only requires a non-null refund_money. Any
    	// other value adds no status filter.
    	if(StringUtil.isNotBlank(billStatus) && "2".equals(billStatus)){
    		where.and("bill_status", "=", "5");
    	}else if(StringUtil.isNotBlank(billStatus) && "1".equals(billStatus)){
    		where.and("pay_date", "is not", "null");//已划款
    	}else if(StringUtil.isNotBlank(billStatus) && "3".equals(billStatus)){
    		where.and("refund_money", "is not", "null");//已退回
    	}
    	//收款单位名
    	if(StringUtil.isNotBlank(payeeAccountName)){
    		where.and("payee_account_name", "like", "'%"+escapeSql(payeeAccountName)+"%'");
    	}
    	//汇款摘要
    	if(StringUtil.isNotBlank(remark)){
    		where.and("pay_summary_name", "like", "'%"+escapeSql(remark)+"%'");
    	}
    	
    	// Both dates give BETWEEN begin AND end, and only a begin date gives begin up to today's
    	// Sysdate. Only an end date gives <= end, and neither date adds no filter. Inputs must
    	// parse as yyyy-mm-dd in to_date, and they are compared as yyyy-mm-dd strings.
    	if(!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate)){
			where.and("create_date", " Between  to_char(to_date('"+escapeSql(beginDate)+"','yyyy-mm-dd'),'yyyy-mm-dd')"," And to_char(to_date('"+escapeSql(endDate)+"','yyyy-mm-dd'),'yyyy-mm-dd')");
		}else if(!StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate))
		{
			where.and("create_date", " Between to_char(to_date('"+escapeSql(beginDate)+"','yyyy-mm-dd'),'yyyy-mm-dd') ", " And to_char(Sysdate,'yyyy-mm-dd') ");
		}else if(StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate))
		{
			where.and("create_date", " <= to_char(to_date('"+escapeSql(endDate)+"','yyyy-mm-dd'),'yyyy-mm-dd') ", "");
		}
    	
		// Each bound is added on its own, so min_money alone gives an open-ended range upward.
		// Values are compared as quoted literals.
		if(StringUtil.isNotBlank(minMoney)){
    		where.and("pay_money", ">=", "'"+escapeSql(minMoney)+"'");
    	}
    	if(StringUtil.isNotBlank(maxMoney)){
    		where.and("pay_money", "<=", "'"+escapeSql(maxMoney)+"'");
    	}
    	
    	// Same-bank or cross-bank filtering takes its bank names from the comma-separated
    	// chr_value of the ebank_conf_param row with chr_code local_bank_name for this finance
    	// code. set_year must be numeric here.
    	if(StringUtil.isNotBlank(functionType))
    	{
    		List list = eBankBaseDAO.findBySql("select * from ebank_conf_param where chr_code = ? and finance_code = ?", 
                    new String[]{"local_bank_name",rgCode}, Integer.parseInt(setYear));
            
            String sql = "";
            // When no configuration row exists, function_type adds no condition at all.
            if(list.size() != 0)
            {
                Map map = (Map) list.get(0);
                String value = (String) map.get("chr_value");
                // Example: chr_value "A,B" with type "1" builds "t.payee_account_bank like '%A%'
                // or t.payee_account_bank like '%B%'". With type "2" it adds two separate NOT LIKE
                // conditions that are joined by AND, which excludes both names. Any other type
                // adds nothing.
                String[] pbNameList = value.split(",");
                for (int i = 0; i < pbNameList.length; i++)
                {
                	if("1".equals(functionType)){
	                    if(i == 0)
	                    {
	                        sql +=where.getAlias()+".payee_account_bank like '%" +pbNameList[i]+"%'";
	                    }else {
	                        sql += " or "+where.getAlias()+".payee_account_bank like '%" +pbNameList[i]+"%'";
	                    } 
	                }
                	if("2".equals(functionType)){
                        where.and("payee_account_bank", "not like", "'%"+pbNameList[i]+"%'");
                    } 
                }
                // The OR group is wrapped in parentheses and stored as special SQL. createSql
                // appends it after the ANDed conditions, so it acts as one condition and does not
                // break the AND chain.
                if(sql != ""){
                	where.setSpecialSql(" and (" + sql + ")");
                }
            }
    	}
    	
		// Only "1" and "2" add a mode_code condition; "3" and any other value leave mode
		// unfiltered. Finance code, year and business type code 1 are then added for every
		// request.
		if(StringUtil.isNotBlank(doType)){
			if(!"3".equals(doType)){
				if("1".equals(doType)){
					where.and("mode_code","=","2");//自助柜面
				}else if("2".equals(doType)){
					where.and("mode_code", "=" ,"1");//中心柜面
				}
			}   
		}
		where.and("finance_code", "=", "'"+escapeSql(rgCode)+"'");//财政代码
		where.and("set_year", "=", "'"+escapeSql(setYear)+"'");//年度
		where.and("business_type_code", "=", "1");//业务类型为  1：一般支付
    	/** 构建查询条件 end */
		
		List currentList = loadDataMessage(where, beginNumber, endNumber, setYear);
		
		// An empty page, including a begin_number past the last matching row, is reported as E902
		// and the method returns false before all_num is set.
		if (currentList.isEmpty())
        {
            errorBean.setResult("E902");
            errorBean.setAdd_word("无法获取分包信息");
            return false;
        } 
		
		// The total runs a second, unpaged query with the same WhereObject. It is done only after
		// a non-empty page has been found.
		returnList.addAll(currentList);
        headBean.setData_type(normalReturnType);
        batchBean.setAll_num(getDataCount(where, setYear));//总笔数
        return true;
    }
	
	/**
     * 查询信息集合
     * @param WhereObject
     * 			查询条件， beginNumber， endNumber
     * @return List<Map<String,Object>>
     */
	@SuppressWarnings("rawtypes")
	private List loadDataMessage(WhereObject where, String beginNumber, String endNumber, String setYear){
		// Oracle ROWNUM pagination needs nesting. The innermost query orders the rows, the middle
		// one numbers them and cuts at ROWNUM <= end, and the outer one drops rows below begin.
		// With begin 11 and end 20, rows 11 to 20 of the newest-first order come back.
		StringBuffer sql = new StringBuffer();
		//添加分页功能
		sql.append("select TAB2.* FROM (SELECT tab1.*, ROWNUM row_num FROM ( ");
		// createSql ends with the WHERE conditions and no ORDER BY, so the ordering is appended
		// here. It relies on createSql's table alias t.
		sql.append(createSql(where));
		//倒序，时间晚的记录显示在前面 
		sql.append("order by t.Create_DATE desc");
		sql.append(") TAB1 WHERE ROWNUM<=?) TAB2 WHERE TAB2.row_num >=?");
		
		// The parameters are given in placeholder order: endNumber first for ROWNUM <= ?, then
		// beginNumber for row_num >= ?.
		List returnList = eBankBaseDAO.findBySql(sql.toString(), new Object[]{endNumber, beginNumber}, Integer.parseInt(setYear));
		
		for (Object record : returnList)
        {

            // Each row map is changed in place, so the returned list holds the same maps with the
            // extra keys added.
            Map returnMap = (HashMap)record;

            /** 交易状态：处理表里面的 bill_status字段 */
            String returnBillStatus = (String)returnMap.get("bill_status");
            returnMap.put("remark", returnMap.get("pay_summary_name"));/** 汇款摘要：处理表里面的pay_summary_name字段*/         
            // The stored status code is read before bill_status is replaced by its label further
            // down. So transcation_type, operator and the label all derive from the raw code. Code
            // 8 means failure, codes 2, 3 and 4 mean success, and anything else, including null,
            // means not yet traded. Operator is overwritten only for codes 2 and 5.
            if ("8".equals(returnBillStatus))
                returnMap.put("transcation_type", "交易失败");
            else if ("2".equals(returnBillStatus) || "3".equals(returnBillStatus) || "4".equals(returnBillStatus))
                returnMap.put("transcation_type", "交易成功");
            else
            	returnMap.put("transcation_type", "尚未交易");
            
            
            /** 经办人：处理表里面的 confirm_user 字段 或 create_operator 字段*/
            if ("2".equals(returnBillStatus))
            	returnMap.put("operator", returnMap.get("confirm_user"));
            else if ("5".equals(returnBillStatus))
            	returnMap.put("operator", returnMap.get("create_operator"));
            
            /** 处理交易状态:bill_status*/
            if("0".equals(returnBillStatus))
            	returnMap.put("bill_status", "签收");
            else if("1".equals(returnBillStatus))
            	returnMap.put("bill_status", "已垫款");
            else if("2".equals(returnBillStatus))
            	returnMap.put("bill_status", "支付");
            else if("3".equals(returnBillStatus))
            	returnMap.put("bill_status", "已回单");
            else if("4".equals(returnBillStatus))
            	returnMap.put("bill_status", "已清算");
            else if("5".equals(returnBillStatus))
            	returnMap.put("bill_status", "已退回");
            else if("8".equals(returnBillStatus))
            	returnMap.put("bill_status", "自助柜面支付失败");
            
            /** 处理业务类型:business_type*/
            String returnBusinessTypeCode = (String)returnMap.get("business_type_code");
            // Codes outside 1 to 4 leave no business_type key on the row.
            if("1".equals(returnBusinessTypeCode))
            	returnMap.put("business_type", "一般支付");
            else if("2".equals(returnBusinessTypeCode))
            	returnMap.put("business_type", "公务卡还款");
            else if("3".equals(returnBusinessTypeCode))
            	returnMap.put("business_type", "工资支付");
            else if("4".equals(returnBusinessTypeCode))
            	returnMap.put("business_type", "其他批量业务");
            
            /** 处理是否同行：根据收款银行是否为本地银行来判断*/
            String returnPayeeAccountBank = (String)returnMap.get("payee_account_bank");
            // The output function_type comes from whether the payee bank contains one fixed
            // bank-name literal: it is "1" when found and "2" otherwise. It does not use the
            // configured list that the filter uses.
            if(returnPayeeAccountBank.indexOf("重庆银行") == -1)
            	returnMap.put("function_type", "2");
            else
            	returnMap.put("function_type", "1");
        }
		// Returns the list the DAO produced, with its maps enriched as above.
		return returnList;
	}
	
	/**
     * 计算总笔数
     * @param WhereObject
     * 			查询条件
     * @return String
     */
	@SuppressWarnings("rawtypes")
	private String getDataCount(WhereObject where, String setYear){
		// Counts by fetching every matching row and taking the list size. It reuses the page's
		// WhereObject, including its special SQL, so the count matches the page filter.
		String sql = createSql(where);
		List returnList = eBankBaseDAO.findBySql(sql, Integer.parseInt(setYear));
		int num = returnList.size();
		return String.valueOf(num);
	}
	
	/**
     * 构造业务查询的SQL
     * @param WhereObject
     * @return String
     */
	private String createSql(WhereObject where){
		StringBuffer sql = new StringBuffer();
		// The base query fixes the conditions pay_money >= 0 and the pk_code prefix. It also
		// exposes finance_code as rg_code, confirm_user as operator and a constant do_type '1'.
		// The request conditions and then the special SQL are appended after them.
		sql.append("select t.*,t.finance_code as rg_code,t.confirm_user as operator, '1' as do_type ")
		.append("from ebank_pay_bill t where 1=1 and pay_money>=0 and pk_code like ").append("'12%'")
		.append(where.toString())
		.append(where.getSpecialSql());
		return sql.toString();
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling single quotes keeps a value inside its quoted literal, for example it's becomes
		// it''s. A null input returns null.
		return value == null ? null : value.replace("'", "''");
	}
}
