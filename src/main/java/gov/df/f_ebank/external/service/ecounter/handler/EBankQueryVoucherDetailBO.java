/*
 * Returns one page of ebank_pay_detail rows for a single voucher number and finance code, plus the
 * total number of details. The init hook rejects requests missing any of bill_no, set_year,
 * rg_code, begin_number or query_number. The business step then fetches the page ordered by id,
 * counts all details for the voucher, and fills returnList and all_num.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.web.CurrentUser;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * <p>描述: 本地财政单据明细查询的实现类</p>
 */

@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankQueryVoucherDetail")
public  class EBankQueryVoucherDetailBO  extends AbstractAgentInvokeForEcounter{
	 @SuppressWarnings("rawtypes")
	@Override
     protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap,
             HeadBean headBean, BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
     {
 		Map recordMap  = (Map) parseMap.get("body") ;//得到body数据
 		String billNo = (String) recordMap.get("bill_no");//凭证号
 		String beginNumber = (String) recordMap.get("begin_number");  //每次请求的起始记录数
 		String queryNumber = (String) recordMap.get("query_number");//查询笔数
 		String set_year = (String)recordMap.get("set_year");
 		String rg_code = (String)recordMap.get("rg_code");
         // Fields are only checked for null or empty, not for being numeric, so a non-numeric
         // begin_number or query_number still throws in Integer.parseInt later.
         if(null==billNo || "".equals(billNo) || null==set_year || "".equals(set_year) || null==rg_code || "".equals(rg_code) 
        		 || null==beginNumber || "".equals(beginNumber) || null==queryNumber || "".equals(queryNumber))
         {
                 errorBean.setResult("E902");
                 errorBean.setAdd_word("必填项不能为空");
                 return false;
         }
         return true;
     }


     @SuppressWarnings("rawtypes")
	@Override
     protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
             List returnList, HeadBean headBean, BatchHeadBean batchBean,
             ErrorBackBean errorBean, CurrentUser user, String normalReturnType)
     {      
        	Map recordMap  = (Map) parseMap.get("body") ;//得到body数据
        	String billNo = (String) recordMap.get("bill_no");//凭证号
        	String beginNumber = (String) recordMap.get("begin_number");  //每次请求的起始记录数
        	String queryNumber = (String) recordMap.get("query_number");//查询笔数
         	// The end bound is inclusive: begin 1 and query 20 give 1 + 20 - 1 = 20, matching the
         	// rn <= ? bound.
         	String endNumber = String.valueOf(Integer.parseInt(beginNumber) + Integer.parseInt(queryNumber) - 1);//根据起始笔数，查询笔数，传入参数终止笔数
    		String rgCode = (String) recordMap.get("rg_code");//财政代码
    		String setYear = (String) recordMap.get("set_year");//年度
     		
         	//根据凭证号、明细起始数，明细查询条数，查询明细表
        	List currentList = getDetailsByBillno(billNo, rgCode, setYear, beginNumber, endNumber);
        	// An empty page, including a begin past the last detail, returns E902 before the count
        	// query runs.
        	if (currentList.isEmpty())
            {
                errorBean.setResult("E902");
                errorBean.setAdd_word("没有找到对应的明细");
                return false;
            }
        	//获取明细总数
        	int detailCount = getDetailsCount(billNo, rgCode, setYear);
        	
            returnList.addAll(currentList);
            /** 对相关文件头信息的赋值 begin */
            headBean.setData_type(normalReturnType);
            batchBean.setAll_num(String.valueOf(detailCount));
            
            /** 对相关文件头信息的赋值 end */
           return true;
     }
     /**
      * 查询对应凭证号的明细数量
      * @param billNo, rgCode,setYear
      * @return detailCount
      */
     private int getDetailsCount(String billNo, String rgCode, String setYear){
    	 String sql = "select * from ebank_pay_detail where voucher_bill_no=? and finance_code=?";
    	 // Counts by fetching every detail row for the voucher and finance code and taking the
    	 // list size. setYear goes to the DAO as an int, not as a SQL condition.
    	 int i = eBankBaseDAO.findBySql(sql, new String[]{billNo, rgCode}, Integer.parseInt(setYear)).size();
    	 return i;
     }
     
     /**
      * 根据凭证号分页获得明细信息
      * @param billNo, rgCode,setYear,beginNumber,endNumber
      * @return List
      */
     @SuppressWarnings("rawtypes")
	 private List getDetailsByBillno(String billNo, String rgCode, String setYear, String beginNumber, String endNumber){
    	// Ordering by id before rownum is assigned keeps the pages consistent between requests,
    	// and both bounds are inclusive.
    	String sql = "select * from (select s.*, rownum rn from (select * from ebank_pay_detail " +
    			     "where voucher_bill_no=? and finance_code=? order by id) s ) t where rn>=? and rn<=? ";
    	// The parameters follow placeholder order: voucher number, finance code, begin, end.
    	List list = eBankBaseDAO.findBySql(sql, new String[]{billNo, rgCode, beginNumber, endNumber}, Integer.parseInt(setYear));
    	return list;
     }
    
}
