/*
 * Handles a refund notice from the e-counter interface. The first hook checks that the message
 * body carries every required field. The second finds the original cleared bill and its voucher
 * details, then refunds either the whole bill or a single voucher. A refund is written as new bill
 * and detail rows with negative amounts and sent through the input and audit workflow steps, with
 * an optional balance deduction. The refund_money of the originals is then updated and the refund
 * info record is marked as handled. Amounts arrive as strings and are compared as BigDecimal; the
 * refundable amount is pay_money plus refund_money, because refunds are stored as negative
 * numbers.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.bean.domain.EBankPayVoucherDTO;
import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.service.util.UUIDRandom;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

/**
 * @Description：通知书退款
 * 
 */
@Service("gov.df.f_ebank.external.service.ecounter.handler.EBankRefundPayInfoImp")
public class EBankRefundPayInfoImp extends AbstractAgentInvokeForEcounter {

	/**
	 * Validation hook. It reads the fields from the "body" map of the parsed message. If any
	 * required field is null or empty, the error bean gets result E902 with the message "必填项不能为空"
	 * and the method returns false. A parseMap with no "body" entry leaves recordMap null, so the
	 * first get throws.
	 */
	@Override
	protected boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap, HeadBean headBean, BatchHeadBean batchBean,
			ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map) parseMap.get("body"); // 报文内容解析
		String  billNo = (String) recordMap.get("ori_bill_no"); // 单据号
		String  payDate = (String) recordMap.get("pay_date");	// 支付日期
		String refundAgentbusinessNo = (String) recordMap.get("refund_agentbusiness_no"); // 退款通知书号
		String payMoney = (String) recordMap.get("pay_money");
		String set_year = (String) recordMap.get("set_year");
		String rg_code = (String) recordMap.get("rg_code");

		// 必填项非空校验
		if ((billNo == null || "".equals(billNo)) || (set_year == null || "".equals(set_year)) || (billNo == null || "".equals(billNo)) || (payDate == null || "".equals(payDate)) || (payMoney == null || "".equals(payMoney)) || (rg_code == null || "".equals(rg_code)) || (refundAgentbusinessNo == null || "".equals(refundAgentbusinessNo))) {
			errorBean.setResult("E902");
			errorBean.setAdd_word("必填项不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Business hook. It loads the original bill and its details for the requested bill number and
	 * finance code, then picks a full or partial refund. After that it marks the refund info
	 * record. It returns false with a filled error bean when the refund cannot be made.
	 */
	@Override
	protected boolean doJudgeBusinessLogicAndReturnResult(Map parseMap, List returnList, HeadBean headBean,
			BatchHeadBean batchBean, ErrorBackBean errorBean, CurrentUser user, String normalReturnType) {
		Map recordMap = (Map) parseMap.get("body"); // 报文内容解析
		String bill_no = (String) recordMap.get("ori_bill_no"); // 单据号
		String rg_code = (String) recordMap.get("rg_code");
		String payMoney = (String) recordMap.get("pay_money");
		String set_year = (String) recordMap.get("set_year");
		String remark = (String) recordMap.get("remark");
		String refundAgentbusinessNo = (String) recordMap.get("refund_agentbusiness_no"); // 退款通知书号

		// 查询单据
		String sql = "select a.*,(a.pay_money + nvl(a.refund_money, 0.00)) as can_refund_money from ebank_pay_bill a where "
				+ " a.bill_no = ? and a.finance_code = ?" + " and a.vt_code = '8202' and clear_date is not null";
		// Only bills with vt_code 8202 and a non-null clear_date qualify. A null refund_money
		// counts as 0.00 in can_refund_money. set_year is parsed here, outside the try, so a
		// non-numeric year throws out of this method instead of setting the error bean.
		List billData = eBankBaseDAO.findBySql(sql, new Object[] { bill_no, rg_code }, Integer.parseInt(set_year));
		// 获取原始单据明细并按可退款余额正排序
		String sql1 = "select * from ( select a.*,(a.pay_money+nvl(a.refund_money,0.00)) as can_refund_money from "
				+ " ebank_pay_detail a,ebank_pay_bill b where a.voucher_bill_no=b.bill_no and a.voucher_bill_no=? and"
				+ "  a.finance_code=? and a.finance_code=b.finance_code and b.vt_code = '8202' and b.clear_date is not null )" + " order by can_refund_money asc";
		// The details are sorted by their remaining refundable amount in ascending order, so the
		// loop below picks the smallest voucher that can still cover the request. Example:
		// remaining amounts 50, 120 and 300 with a request of 100 select the voucher with 120.
		List detailData = eBankBaseDAO.findBySql(sql1, new Object[] { bill_no, rg_code },Integer.parseInt(set_year));
		
		// If no qualifying bill is found, the method stops before any refund rows are written.
		if (null == billData || billData.isEmpty()) {
			errorBean.setResult("没有找到可以退款原始凭证");
			errorBean.setAdd_word("没有找到可以退款原始凭证");
			return false;
		}
		
		/**
		 * 退款的思路：一张凭证一张凭证去找。
		 * 有够这张原始凭证、就退、否则找下一张。
		 * 按单据（金额全部退、金额部分退）
		 * 按凭证（金额全部退、金额部分退）
		 * billData 退款申请单据集合（一般是只有一条记录、要么位空）
		 */		
		try {
			
			// The request is compared with the bill's original pay_money, not with its remaining
			// amount. Example: a bill of 500.00 with a request of 500.00 takes the full refund
			// path, while a request of 120.00 takes the single-voucher path.
			if (new BigDecimal((String) ((Map) billData.get(0)).get("pay_money")).compareTo(new BigDecimal(payMoney)) != 0) {
				/**
				 * 金额不相等、则是部分退
				 */
				for (int i = 0; i < detailData.size(); i++) {
					Map data = (Map) detailData.get(i);
					// The test is greater than or equal, so a voucher whose remaining amount
					// exactly equals the request qualifies.
					if (new BigDecimal((String) data.get("can_refund_money")).compareTo(new BigDecimal(payMoney)) >= 0) {
						singleRefundPayInput(data, "2204", set_year, remark, payMoney, user, bill_no, rg_code, returnList);
						break;
					}
					// If the last voucher is reached and none could cover the request, the refund
					// fails with "退款失败".
					if (i == detailData.size() - 1) {
						errorBean.setResult("退款失败");
						errorBean.setAdd_word("退款失败");
						return false;
					}
				}
			} else {
				/**
				 * 金额相等、则是全部退
				 * billData 退款申请单据集合（一般是只有一条记录、要么位空）
				 * detailData 退款申请凭证集合（按凭证可退款内容排序）
				 */
				allRefundPayInput("2204", set_year, remark, payMoney, user, bill_no, rg_code, returnList);
			}
			// 修改退款信息表状态为已生成原始凭证状态
			updateByEbankRefundInfo(rg_code,set_year,bill_no,refundAgentbusinessNo);
		} 
		catch (Exception e) {
			// Any exception from the refund steps, including a RuntimeException thrown for an
			// insufficient amount or a failed sequence call, is logged with its stack trace and
			// reported as "退款失败".
			log.error(getClass().getName(),e.getMessage() + ExceptionUtils.getStackTrace(e));
			errorBean.setAdd_word("退款失败");
			errorBean.setResult("退款失败");
			return false;
		}
		return true;
	}
	
    /**
     * 根据单据号查询原始单据及其凭证明细
     */
	public List loadVoucherBillDtoList(String financeCode, int setYear,List billNos) {
		WhereObject whereobject = new WhereObject();
		whereobject.in("bill_no", billNos);
		whereobject.setAlias("");
		// The IN condition built by whereobject is appended directly after the finance_code
		// placeholder, so financeCode is the only bound parameter.
		String sql1 = "select * from ebank_pay_bill  where finance_code = ?" + whereobject;
		List list1 = eBankBaseDAO.findBySql(sql1, new Object[]{financeCode}, setYear);
		if (list1 == null || list1.isEmpty()) {
			return null;
		}
		for (int i = 0; i < list1.size(); i++) {
			Map voucherbill = (Map) list1.get(i);
			String s = "select a.* from ebank_pay_detail a where a.voucher_bill_id = ? and a.finance_code=?";
			List list2 = eBankBaseDAO.findBySql(s, new Object[]{voucherbill.get("id"), financeCode},setYear);
			voucherbill.put("details", list2);
		}
		return list1;
	}
	
    /**
     * 全额退款
     * @Title:allRefundPayInput 
     */
    private void allRefundPayInput(String vtCode,	String setYear, String refundReasion,
        String newRefundMoney,	CurrentUser user,String oriBillNo,String financeCode, List returnList) throws Exception {
    	// Full refund of every voucher of the original bill. It builds one refund bill and one
    	// negative voucher per original detail, then saves them and runs the workflow. The pattern
    	// "#0.00" always gives two decimals; for example, 120.5 negated becomes "-120.50".
    	DecimalFormat df = new DecimalFormat( "#0.00");
    	List bills = new ArrayList();
		bills.add(oriBillNo);
    	List oriBillList = loadVoucherBillDtoList(financeCode,Integer.parseInt(setYear),bills);
    	Map oriBillMap = (Map) oriBillList.get(0);
    	String oribillPayMoney = (String) oriBillMap.get("pay_money");  //原始单据原始金额
    	String refundBillMoney = (String) oriBillMap.get("refund_money");  //原始单据退款金额
    	String oriBillId = (String) oriBillMap.get("id");  //原始单据ID
    	List detail = (List) oriBillMap.get("details");  //原始凭证List
    	
    	//退款单据金额
    	refundBillMoney = ((refundBillMoney==null||"".equals(refundBillMoney))?"0.00":refundBillMoney);
    	//如果原始金额加上退款金额加和大于零，说明仍有可退金额
    	BigDecimal canRefundMoney = new BigDecimal(oribillPayMoney).add(new BigDecimal(refundBillMoney));
    	// The refund only goes ahead while the bill still has a positive remaining amount. For
    	// example, pay_money 500.00 with refund_money -500.00 gives 0, and the else branch throws.
    	if(canRefundMoney.signum()>0){
    	
	    	//定义退款单据实体Map
	    	Map refundBillMap = new HashMap();
			//生成退款单据ID
			String billid = generateBillId();
			//获取退款票据号
			String billNo = billTypeService.getBillNo(vtCode, refundBillMap);
			//定义退款凭证
			List refundDetailList = new ArrayList();
			//循环原始退款凭证	
			int n = detail.size();
			// Each original detail becomes one refund voucher. Its pay_money is the negated
			// remaining amount, so pay 200.00 with refund -50.00 gives "-150.00". The original's
			// refund_money is set in place to minus its pay_money, which marks it as fully
			// refunded, and it is written back after the audit step.
			for(int i=0;i<n;i++) {
				
				//定义退款凭证实体Map
				Map refundMap = new HashMap();
				//原始凭证
				Map oriDetailMap = (Map) detail.get(i);
				//原始凭证原始金额
				String oripayMoney = (String) oriDetailMap.get("pay_money");
				//原始凭证退款金额
				String refundMoney = (String) oriDetailMap.get("refund_money");
				//原始凭证号号
				String oriVoucherNo = (String) oriDetailMap.get("voucher_no");
				//原始凭证ID
				String oriPayId = (String) oriDetailMap.get("id");
				
				//退款凭证金额
				refundMoney = ((refundMoney==null||"".equals(refundMoney))?"0.00":refundMoney);
				
				//给原始凭证的退款金额赋值
				oriDetailMap.put("refund_money", new BigDecimal(oripayMoney).negate());
				// All columns of the original are copied first. The puts below then override only
				// the listed keys; every other column carries over to the refund voucher.
				refundMap.putAll(oriDetailMap);
				
				//退款金额
				String payMoney = df.format(new BigDecimal(oripayMoney).add(new BigDecimal(refundMoney)).negate()) ;
				// A sequence value becomes the new id. That id is also reused as voucher_no and
				// inside work_flow_entity_id, which combines vtCode, id and financeCode.
				refundMap.put("id", generateVoucherId());
				refundMap.put("work_flow_entity_id", vtCode + refundMap.get("id") + financeCode);
				refundMap.put("voucher_no", refundMap.get("id"));
				refundMap.put("pay_money", payMoney);
				refundMap.put("ori_bill_id", oriBillId);
				refundMap.put("ori_bill_no", oriBillNo);
				refundMap.put("ori_voucher_no", oriVoucherNo);
				refundMap.put("old_pay_id", oriPayId);
				refundMap.put("create_date", DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"));
				refundMap.put("remark",refundReasion);
				// The payment date and the linked bank bill fields are blanked, so the refund
				// voucher starts with no settlement links.
				refundMap.put("pay_date", "");
				refundMap.put("refund_money", payMoney);
				//清空以下网银信息
				refundMap.put("clear_bill_id", "");
				refundMap.put("clear_bill_no", "");
				refundMap.put("acc_bill_id", "");
				refundMap.put("acc_bill_no", "");
				refundMap.put("agent_bill_id", "");
				refundMap.put("agent_bill_no", "");
				refundMap.put("day_bill_id", "");
				refundMap.put("day_bill_no", "");
				refundMap.put("vt_code", vtCode);
				refundMap.put("is_end", "");
				refundMap.put("xpay_money", "");
				refundMap.put("input_money", payMoney);
				refundMap.put("voucher_bill_id", billid);
				refundMap.put("vou_bill_id", billid);
				refundMap.put("voucher_bill_no", billNo);
				refundMap.put("is_return", "1");
				// The bill map takes on each voucher's columns in turn, so the last detail's
				// values remain. The bill-level keys set after the loop then overwrite them.
				refundBillMap.putAll(refundMap);
				refundDetailList.add(refundMap);
			}
			//给退款单据赋值
			refundBillMap.put("pay_money", canRefundMoney.negate());
			refundBillMap.put("input_money", canRefundMoney.negate());
			refundBillMap.put("refund_money", canRefundMoney.negate());
			refundBillMap.put("id", billid);
			// 自助柜面
			refundBillMap.put("create_operator", "自助柜面");
			refundBillMap.put("bill_no", billNo);
			refundBillMap.put("ori_bill_no", oriBillNo);
			// 退款类型 1:部分退款 2:全额退款 
			refundBillMap.put("refund_type", "2");
			//退款单状态   0:未确认 1:已确认 
			refundBillMap.put("bill_status", "0");
			// 确认用户
			refundBillMap.put("confirm_user", user.getUserName());
			// 设置币种等公共信息
			refundBillMap.put("currency_code", oriBillMap.get("currency_code"));
			refundBillMap.put("currency_name", oriBillMap.get("currency_name"));
			refundBillMap.put("period_type", oriBillMap.get("period_type"));
			refundBillMap.put("period_type_code", oriBillMap.get("period_type_code"));
			
			//原始单据
			oriBillMap.put("refund_money", new BigDecimal(oribillPayMoney).negate());
			
			//最终更新两个表
			eBankBaseDAO.saveDataBySql("ebank_pay_bill", refundBillMap,Integer.parseInt(setYear));
			// Both the new bill and its vouchers are saved before the workflow runs.
			eBankBaseDAO.batchSaveDataBySql("ebank_pay_detail", refundDetailList,Integer.parseInt(setYear));
			// With no details, only the refund bill row is saved. The workflow steps and the
			// original updates are then skipped.
			if(refundDetailList.size()>0){
				//录入动作
				user.setActionType("INPUT");
				// 柜面自助退款菜单ID 自动定义
				user.setMenuId("119003004001");
							// 流程
				List detailList = new ArrayList();
				int n1 = refundDetailList.size();
				for (int i = 0; i < n1; i++) {
					EBankPayVoucherDTO detailDTO = new EBankPayVoucherDTO();
					// BeanUtils copies each map entry into the DTO property of the same name.
					BeanUtils.copyProperties(detailDTO, (Map) refundDetailList.get(i));
					detailList.add(detailDTO);
				}
				workflow.doWorkFlow(user, "退款通知书录入", detailList);
				// 读取代理业务直联的是否扣减额度
				String isDeduct = paramConfBO.getEBankConfParam("is_deductBalance","0", financeCode);
				// The pay date is set to the current time on the DTOs only, not on the saved maps.
				// The DTOs are then turned into maps with toXMLData for the balance deduction.
				List detailMapList = new ArrayList();
				int l = detailList.size();
				for (int k = 0; k < l; k++) {
					((EBankPayVoucherDTO) detailList.get(k)).setPay_date(DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"));
					detailMapList.add(((EBankPayVoucherDTO) detailList.get(k)).toXMLData());
				}
				// Balance is deducted only when the is_deductBalance setting for this finance code
				// is "1" (default "0") and the voucher type is 2204.
				if ("1".equals(isDeduct) && ("2204".equals(vtCode))) {
					eBankBalanceBO.deductBalanceByRgCode(detailMapList,financeCode, vtCode,Integer.parseInt(setYear));
				}
				//审批
				user.setActionType("NEXT");
				// After the audit step, only refund_money of the original details and bill is
				// updated, keyed by id and finance_code.
				workflow.doWorkFlow(user, "退款通知书审核", detailList);
				eBankBaseDAO.batchUpdateDataBySql("ebank_pay_detail",new String[]{"refund_money"} , detail,new String[]{"id","finance_code"},Integer.parseInt(setYear));
				eBankBaseDAO.updateDataBySql("ebank_pay_bill",new String[]{"refund_money"} , oriBillMap,new String[]{"id","finance_code"},Integer.parseInt(setYear));
			}
			// The new refund bill map is returned to the caller through returnList.
			returnList.add(refundBillMap);
    	}else{
    		throw new RuntimeException("单据号" + oriBillNo + "可退金额为" + canRefundMoney);
    	}
    }
    
    /**
     * 单笔凭证退款
     * @Title:singleRefundPayInput 
     */
    private void singleRefundPayInput(Map oriDetailMap, String vtCode,
            String setYear,
            String refundReasion,
            String newRefundMoney,
            CurrentUser user,String oriBillNo,String financeCode, List returnList) throws Exception {
    	// Refunds newRefundMoney from the single voucher oriDetailMap. It creates one refund
    	// voucher and one refund bill, runs the same workflow and balance steps as the full
    	// refund, and then adds the negated request to the refund_money of the original voucher
    	// and bill.
    	DecimalFormat df = new DecimalFormat( "#0.00");
    	List bills = new ArrayList();
		bills.add(oriBillNo);
    	List oriBillList = loadVoucherBillDtoList(financeCode,Integer.parseInt(setYear),bills);
    	Map oriBillMap = (Map) oriBillList.get(0);
    	String oribillPayMoney = (String) oriBillMap.get("pay_money");  //原始单据原始金额
    	String refundBillMoney = (String) oriBillMap.get("refund_money");  //原始单据退款金额
    	String oriBillId = (String) oriBillMap.get("id");  //原始单据ID
    	
    	Map refundMap = new HashMap();
		Map refundBillMap = new HashMap();
			
		//原始凭证原始金额
		String oripayMoney = (String) oriDetailMap.get("pay_money");
		//原始凭证退款金额
		String refundMoney = (String) oriDetailMap.get("refund_money");
		//原始凭证号号
		String oriVoucherNo = (String) oriDetailMap.get("voucher_no");
		//原始凭证ID
		String oriPayId = (String) oriDetailMap.get("id");
		//退款凭证金额
		refundMoney = ((refundMoney==null||"".equals(refundMoney))?"0.00":refundMoney);
		
		// The remaining voucher amount minus the request must not go below zero. Example: pay
		// 200.00 with refund -50.00 allows a request of 150.00 (result 0), but a request of 160.00
		// goes to the throw in the else branch.
		if(new BigDecimal(oripayMoney).add(new BigDecimal(refundMoney)).add(new BigDecimal(newRefundMoney).negate()).signum()>=0){	
			
			// The original voucher's refund_money grows more negative by the request; for example,
			// -50.00 plus -150.00 gives -200.00.
			oriDetailMap.put("refund_money", new BigDecimal(refundMoney).add(new BigDecimal(newRefundMoney).negate()));
			
			refundMap.putAll(oriDetailMap);
			
			// The refund voucher carries the negated request, formatted with two decimals, such as
			// "-150.00".
			String payMoney = df.format(new BigDecimal(newRefundMoney).negate()) ;
			refundMap.put("id", generateVoucherId());
			refundMap.put("work_flow_entity_id", vtCode + refundMap.get("id") + financeCode);
			refundMap.put("voucher_no", refundMap.get("id"));
			refundMap.put("pay_money", payMoney);
			refundMap.put("ori_bill_id", oriBillId);
			refundMap.put("ori_bill_no", oriBillNo);
			refundMap.put("ori_voucher_no", oriVoucherNo);
			refundMap.put("old_pay_id", oriPayId);
			refundMap.put("create_date", DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"));
			refundMap.put("remark",refundReasion);
			refundMap.put("pay_date", "");
			refundMap.put("refund_money", payMoney);
			refundMap.put("clear_bill_id", "");
			refundMap.put("clear_bill_no", "");
			refundMap.put("acc_bill_id", "");
			refundMap.put("acc_bill_no", "");
			refundMap.put("agent_bill_id", "");
			refundMap.put("agent_bill_no", "");
			refundMap.put("day_bill_id", "");
			refundMap.put("day_bill_no", "");
			refundMap.put("xpay_money", "");
			refundMap.put("is_end", "");
			refundMap.put("vt_code", vtCode);
			refundMap.put("input_money", payMoney);
			refundMap.put("is_return", "1");
			
			
			// The bill map copies the voucher's columns before any bill id or bill number exists.
			// The id and bill number produced next are then written back onto the voucher as its
			// bill links.
			refundBillMap.putAll(refundMap);
			String billid = generateBillId();
			refundBillMap.put("id", billid);
			refundMap.put("voucher_bill_id", billid);
			refundMap.put("vou_bill_id", billid);
			refundBillMap.put("create_operator", "自助柜面");
			// getBillNo receives the bill map as already filled from the voucher, along with the
			// voucher type.
			String billNo = billTypeService.getBillNo(vtCode, refundBillMap);
			refundBillMap.put("bill_no", billNo);
			refundMap.put("voucher_bill_no", billNo);
			// 全额退款 0.00
			if (new BigDecimal(oribillPayMoney).add(new BigDecimal(newRefundMoney).negate()).signum()==0) {
				refundBillMap.put("ori_bill_no", oriBillNo);
				// 退款类型 1:部分退款 2:全额退款 
				refundBillMap.put("refund_type", "2");
			}
			// 部分退款
			else {
				refundBillMap.put("ori_bill_no", oriVoucherNo);
				// 退款类型 1:部分退款
				refundBillMap.put("refund_type", "1");
			}
			// The bill's refund_money adds the negated request to its existing value, with null or
			// empty read as 0.00. Example: -100.00 plus -150.00 gives -250.00.
			refundBillMoney = ((refundBillMoney==null||"".equals(refundBillMoney))?"0.00":refundBillMoney);
			oriBillMap.put("refund_money", new BigDecimal(newRefundMoney).negate().add(new BigDecimal(refundBillMoney))); 
			
			// 设置币种等公共信息
			refundBillMap.put("currency_code", oriBillMap.get("currency_code"));
			refundBillMap.put("currency_name", oriBillMap.get("currency_name"));
			refundBillMap.put("period_type", oriBillMap.get("period_type"));
			refundBillMap.put("period_type_code", oriBillMap.get("period_type_code"));
			//退款单状态   0:未确认 1:已确认 
			refundBillMap.put("bill_status", "0");
			// 确认用户
			refundBillMap.put("confirm_user", user.getUserName());
			
			eBankBaseDAO.saveDataBySql("ebank_pay_bill", refundBillMap,Integer.parseInt(setYear));
			eBankBaseDAO.saveDataBySql("ebank_pay_detail", refundMap,Integer.parseInt(setYear));
			// refundMap has just been filled, so this block runs on every call that passes the
			// amount check.
			if (!refundMap.isEmpty()) {
				// 录入动作
				user.setActionType("INPUT");
				// 柜面自助退款菜单ID 自动定义
				user.setMenuId("119003004001");
				// 流程
				List detailList = new ArrayList();
				EBankPayVoucherDTO detailDTO = new EBankPayVoucherDTO();
				BeanUtils.copyProperties(detailDTO, refundMap);
				detailList.add(detailDTO);
				workflow.doWorkFlow(user, "退款通知书录入", detailList);
				// 读取代理业务直联的是否扣减额度
				String isDeduct = paramConfBO.getEBankConfParam("is_deductBalance","0", financeCode);
				// As in the full refund, the pay date is set on the DTO only before it is
				// converted for the balance deduction.
				List detailMapList = new ArrayList();
				int l = detailList.size();
				for (int k = 0; k < l; k++) {
					((EBankPayVoucherDTO) detailList.get(k)).setPay_date(DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"));
					detailMapList.add(((EBankPayVoucherDTO) detailList.get(k)).toXMLData());
				}
				// Deduction happens only when the is_deductBalance setting is "1" and the voucher
				// type is 2204.
				if ("1".equals(isDeduct) && ("2204".equals(vtCode))) {
					eBankBalanceBO.deductBalanceByRgCode(detailMapList,financeCode, vtCode,Integer.parseInt(setYear));
				}
				// 审批
				user.setActionType("NEXT");
				workflow.doWorkFlow(user, "退款通知书审核", detailList);
				// Only the refund_money column of the original voucher and bill is written, keyed
				// by id and finance_code.
				eBankBaseDAO.updateDataBySql("ebank_pay_detail",new String[]{"refund_money"} , oriDetailMap,new String[]{"id","finance_code"},Integer.parseInt(setYear));
				eBankBaseDAO.updateDataBySql("ebank_pay_bill",new String[]{"refund_money"} , oriBillMap,new String[]{"id","finance_code"},Integer.parseInt(setYear));
			}
			returnList.add(refundBillMap);
		}else{
			// The message reports the voucher's remaining amount, which is pay_money plus
			// refund_money.
			throw new RuntimeException("凭证号" + oriVoucherNo + "可退金额为" + 
					new BigDecimal(oripayMoney).add(new BigDecimal(refundMoney)));
		}
    }
    
    /** 取生单据ID 序列*/
	public String generateBillId() {
		// The id comes from the EBANK_PAY_REFUND_BILL_ID sequence. A failure is logged and
		// rethrown as a RuntimeException, which aborts the refund in the caller's catch block.
		String numID = null;
		try {
			numID = UUIDRandom.generateNumberBySeqServer("EBANK_PAY_REFUND_BILL_ID");

		} catch (Exception e) {
			log.error(getClass().getName(),
					e.getMessage() + ExceptionUtils.getStackTrace(e));
			throw new RuntimeException(e.getMessage(), e);
		}
		return numID;
	}
	
	/** 取生成凭证ID序列 */
	public String generateVoucherId() {
		// The id comes from the EBANK_PAY_DETAIL_ID sequence. A failure is logged and rethrown
		// unchecked, just as for bill ids.
		String numID = null;
		try {
			numID = UUIDRandom.generateNumberBySeqServer("EBANK_PAY_DETAIL_ID");

		} catch (Exception e) {
			log.error(getClass().getName(),
					e.getMessage() + ExceptionUtils.getStackTrace(e));
			throw new RuntimeException(e.getMessage(), e);
		}
		return numID;
	}
	
	/**
	 * 退款业务办理入表后更新退款信息表状态至已操作。
	 * @param rg_code
	 * @param set_year
	 * @param bill_no
	 * @param refundAgentbusinessNo
	 */
	public void updateByEbankRefundInfo(String rg_code,String set_year,String bill_no,String refundAgentbusinessNo){
		// Marks the refund info rows that match the year, finance code and notice number. It sets
		// Status 1, Detail_Status 2, a fixed remark, the original bill number, and Submit_Date as
		// today's date formatted YYYY-MM-DD by the database.
		StringBuffer sql = new StringBuffer();
		sql.append("    Update Ebank_Refund_Info");
		sql.append("   Set Status        = ?,");
		sql.append("       Submit_Date   = To_Char(Sysdate, 'YYYY-MM-DD'),");
		sql.append("       Detail_Status = ?,");
		sql.append("       Remark        = ?,");
		sql.append("       Ori_Bill_No   = ?");
		sql.append(" Where Set_Year = ?");
		sql.append("   And finance_Code = ?");
		sql.append("   And Refund_Agentbusiness_No = ?");
		// The parameters follow the placeholder order: three status values, bill_no, then the
		// three Where keys. set_year is bound as a string and also parsed as the year for the DAO.
		eBankBaseDAO.executeBySql(sql.toString(), new Object[] { "1", "2", "操作自助柜面退款业务办理",bill_no,set_year,rg_code,refundAgentbusinessNo}, Integer.parseInt(set_year));
	}
}
