/*
 * Looks up payment bills in ebank_pay_bill for one paying account, returning a page of rows and
 * the total match count. The init hook rejects requests missing the account, year or bill status.
 * The business step then fills one WhereObject through initWhere and passes it to loadDataMessage,
 * which adds status, payee, bank and fixed filters. loadDataMessage then runs an unpaged query to
 * count, stores the count in a static ThreadLocal and runs the paged query. The caller reads that
 * ThreadLocal afterwards, so loadDataMessage must complete on the same thread before the count is
 * read.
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 
 * <p>描述: 本地财政单据查询的实现类</p>
 * 
 */

@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryVoucher")
public  class EBankQueryVoucherBO  extends AbstractAgentInvokeForEcounter{
	
/**
 * Carries the total row count (an Integer from List.size) from loadDataMessage back to
 * doJudgeBusinessLogicAndReturnResult within one thread.
 */
private static ThreadLocal totalNum = new ThreadLocal();
	
	@Override
    protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap,
            HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
    {
		Map recordMap  = (Map) parseMap.get("body") ;
        String payAccountNo = (String) recordMap.get("pay_account_no");
        String bill_status = (String) recordMap.get("bill_status");
        String setYear = (String) recordMap.get("set_year");
        
         // A null or empty value in any of the three fields gives E902 and false. begin_number and
         // query_number are not checked here, yet they are parsed later.
         if(null==payAccountNo || "".equals(payAccountNo) || null==setYear || "".equals(setYear) || null==bill_status || "".equals(bill_status))
         {
                errorBean.setResult("E902");
                errorBean.setAdd_word("查询信息不能为空");
                return false;
         }
        return true;
    }


    @SuppressWarnings("rawtypes")
	@Override
    //进行业务处理
    protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
            List returnList, HeadBean headBean, BatchHeadBean batchBean,
            ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
    {      
    	Map recordMap  = (Map) parseMap.get("body") ;//得到body数据
		String needDetails = (String) recordMap.get("need_details");//明细标记
       
        
        /** 构建查询条件 begin */
        WhereObject where =  new WhereObject();
        // initWhere must run first; loadDataMessage keeps adding conditions to the same
        // WhereObject.
        initWhere(recordMap, where, user);          
        
		List currentList = loadDataMessage(where, needDetails, recordMap);
		
		if (currentList.isEmpty())
        {
            errorBean.setResult("E902");
            errorBean.setAdd_word("无法获取分包信息");
            return false;
        } 
		
		returnList.addAll(currentList);
    	// totalNum holds the size set by loadDataMessage on this thread during this call.
    	batchBean.setAll_num(String.valueOf(totalNum.get()));

       return true;
    }
	

	/**
     * 查询信息集合
     * @param WhereObject
     * 			查询条件，needDetails， recordMap
     * @return List<Map<String,Object>>
     */
	@SuppressWarnings("rawtypes")
	private List loadDataMessage(WhereObject where, String needDetails, Map recordMap){
		String functionType = (String) recordMap.get("function_type");//功能类型：1 同行， 2 跨行
		String billStatus = (String) recordMap.get("bill_status");//单据状态
		String beginNumber = (String) recordMap.get("begin_number");//起始笔数
		String queryNumber = (String) recordMap.get("query_number");
		String payeeAccountName = (String) recordMap.get("payee_account_name");//收款单位
		String remark = (String)recordMap.get("remark");//摘要
		String setYear = (String) recordMap.get("set_year");//  年度
		
		
		// The end bound here is exclusive: begin 11 and query 10 give 21, and the page filter rn <
		// 21 returns rows 11 to 20.
		int endNum = Integer.parseInt(beginNumber) + Integer.parseInt(queryNumber);//根据起始笔数，查询笔数，传入参数终止笔数
		String endNumber = String.valueOf(endNum);
		String transactionStatus = (String) recordMap.get("transaction_status");
		
		// "0" adds no filter. "1" excludes status 8, "2" keeps only status 8, and "3" keeps only
		// status 1. Null or other values add nothing.
		if(!"0".equals(transactionStatus)){
			if("1".equals(transactionStatus))
				where.and("bill_status", "<>", "8");
			if("2".equals(transactionStatus))
				where.and("bill_status", "=", "8");//交易失败
			if("3".equals(transactionStatus))
				where.and("bill_status", "=", "1");//已划款
		}
		
		if(StringUtil.isNotBlank(payeeAccountName)){
			where.and("payee_account_name", "like", "'%" + escapeSql(payeeAccountName) + "%'");
		}
		
		// The first character is safe to read because the init hook rejected an empty bill_status.
		// These conditions are joined by AND to any added from transaction_status, and first
		// characters other than 0 to 3 add none.
		switch(billStatus.charAt(0))
		{
			case '0':{
					where.and("bill_status", "=", "0");//签收
					break;
			}
			case '1':{
					where.and("pay_date", " is not ", "null");//已划款
					break;
			}
			
			case '2':{
				where.and("bill_status", "=", "5");//已退回
				break;
			}
			
			case '3':{
				where.and("bill_status", "=", "1");//已划款
				break;
			}
			
		}
		
    	// The bank configuration is read for every request, whatever function_type is. rg_code
    	// comes straight from the body and set_year must be numeric.
    	List list = eBankBaseDAO.findBySql("select * from ebank_conf_param where chr_code = ? and finance_code = ?", 
                new String[]{"local_bank_name",(String)recordMap.get("rg_code")}, Integer.parseInt(setYear));
        
        // As in the trade query, type "1" builds an OR group of LIKE tests over the
        // comma-separated names, type "2" adds one NOT LIKE per name, and other types add nothing.
        // Here the OR group is kept in sql1 and placed straight into the SQL.
        String sql1 = "";
        if(list.size() != 0)
        {
            Map map = (Map) list.get(0);
            String value = (String) map.get("chr_value");
            String[] pbNameList = value.split(",");
            for (int i = 0; i < pbNameList.length; i++)
            {
            	if("1".equals(functionType)){
                    if(i == 0)
                    {
                        sql1 +=where.getAlias()+".payee_account_bank like '%" +pbNameList[i]+"%'";
                    }else {
                        sql1 += " or "+where.getAlias()+".payee_account_bank like '%" +pbNameList[i]+"%'";
                    } 
                }
            	if("2".equals(functionType)){
                    where.and("payee_account_bank", "not like", "'%"+pbNameList[i]+"%'");
                } 
            	
            }
        }
		
		// Pay money >= 0, mode code 2 and the pk_code prefix are added through the WhereObject,
		// not in the base SQL.
		if(StringUtils.isNotBlank(remark)){
			where.and("pay_summary_name", "like", "'%" + escapeSql(remark) + "%'");
		}
		where.and("pay_money", ">=", "0");
		where.and("mode_code", "=", "2");//自助
		where.and("pk_code", "like", "'12%'");//本地财政
		
	
		// The inner query numbers the rows with rownum as rn under where's alias. The outer query
		// lets the page bounds filter on rn.
		StringBuffer sql = new StringBuffer();
		//添加分页功能
		sql.append("select * from (select ").append(where.getAlias()).append(".*,")
		.append(where.getAlias()).append(".confirm_user as operator")
		.append(",rownum rn from ebank_pay_bill ").append(where.getAlias()).append(" where 1=1 ");
		// The bank OR group goes in parentheses right after "1=1", so the other conditions are
		// ANDed after it.
		if(sql1 != "")
			sql.append(" and ( ").append(sql1).append(" )");
        // The trailing "where 1=1" lets both the count query and the page query use the same text,
        // with the page query appending " and rn..." conditions.
        sql.append(where.toString()).append(")").append(where.getAlias()).append(" where 1=1");
        // The count fetches every row of the unpaged query and stores the list size for the
        // caller.
        totalNum.set(eBankBaseDAO.findBySql(sql.toString(), Integer.parseInt(setYear)).size());
		//获取当前页的数据记录
	    String sql2 = sql + " and rn>=? and rn<?";
		

		// The bounds are given in placeholder order: beginNumber for rn >= ?, then the exclusive
		// endNumber for rn < ?.
		List returnList = eBankBaseDAO.findBySql(sql2, new String[]{beginNumber, endNumber}, Integer.parseInt(setYear));
		for (Object record : returnList)
        {

            // Rows are changed in place. Unlike the trade query, bill_status keeps its raw code
            // and only transaction_status, remark and business_type are added.
            Map returnMap = (HashMap)record;

            /** 交易状态：处理表里面的 bill_status字段 */
            String returnBillStatus = (String)returnMap.get("bill_status");
            returnMap.put("remark", returnMap.get("pay_summary_name"));/** 汇款摘要：处理表里面的pay_summary_name字段*/         
            if ("8".equals(returnBillStatus))
                returnMap.put("transaction_status", "交易失败");
            else if ("2".equals(returnBillStatus) || "3".equals(returnBillStatus) || "4".equals(returnBillStatus))
                returnMap.put("transaction_status", "交易成功");
            else
            	returnMap.put("transaction_status", "尚未交易");
            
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
        }
		return returnList;
	}
	
	/**
     * 查询条件
     * @param Map
     * 			查询信息
     * @param WhereObject
     * 			查询条件
     * @return void
     */
	@SuppressWarnings("rawtypes")
	private  void initWhere(Map recordMap, WhereObject where, CurrentUser user){
		// initWhere adds the account, year and finance code conditions on every call. The money,
		// date and business type conditions are added only when those fields are supplied.
		String payAccountNo = (String) recordMap.get("pay_account_no");//付款账户
		String minMoney=(String)recordMap.get("min_money");//最小金额
		String maxMoney=(String)recordMap.get("max_money");//最大金额
		String beginDate = (String) recordMap.get("begin_date");//起始录入日期
    	String endDate = (String)recordMap.get("end_date");//截止录入日期 
		String businessTypeCode = (String) recordMap.get("business_type");//业务类型： 1：一般支付;2；公务卡还款;3:工资支付;4：其他批量业务
		String rgCode = (String) recordMap.get("rg_code");
		String setYear = (String) recordMap.get("set_year");//  年度
		
		where.and("pay_account_no", "=", "'"+escapeSql(payAccountNo)+"'");
		where.and("set_year", "=", String.valueOf(setYear));
		where.and("finance_code", "=", "'"+escapeSql(String.valueOf(rgCode))+"'");

		// A bound is skipped only when it is exactly "". A null min or max is passed to where.and
		// unchanged.
		if(!"".equals(minMoney)){
			where.and("pay_money", ">=", minMoney == null ? minMoney : "'"+escapeSql(minMoney)+"'");
		}
		if(!"".equals(maxMoney)){
			where.and("pay_money", "<=", maxMoney == null ? maxMoney : "'"+escapeSql(maxMoney)+"'");
		}
		// Both dates give BETWEEN begin AND end, and only a begin date gives begin up to today's
		// Sysdate. Only an end date gives <= end, and neither date adds no filter. Dates must be
		// yyyy-mm-dd.
		if(!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate)){
			where.and("create_date", " Between  to_char(to_date('"+escapeSql(beginDate)+"','yyyy-mm-dd'),'yyyy-mm-dd')"," And to_char(to_date('"+escapeSql(endDate)+"','yyyy-mm-dd'),'yyyy-mm-dd')");
		}else if(!StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate))
		{
			where.and("create_date", " Between to_char(to_date('"+escapeSql(beginDate)+"','yyyy-mm-dd'),'yyyy-mm-dd') ", " And to_char(Sysdate,'yyyy-mm-dd') ");
		}else if(StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate))
		{
			where.and("create_date", " <= to_char(to_date('"+escapeSql(endDate)+"','yyyy-mm-dd'),'yyyy-mm-dd') ", "");
		}
		
		// "0" means no business type filter; a null value is passed to where.and unchanged.
		if(!"0".equals(businessTypeCode)){
			where.and("business_type_code", "=", businessTypeCode == null ? businessTypeCode : "'"+escapeSql(businessTypeCode)+"'");
		}
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling single quotes keeps a value inside its quoted literal; null returns null.
		return value == null ? null : value.replace("'", "''");
	}
}
