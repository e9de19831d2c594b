/*
 * Copies voucher PDFs into the EBANK_FILE_CABINET table. doBusiness selects rows of
 * vw_ebank_file_zzgm for one finance code that have no cabinet row yet with the same finance code,
 * vt_code and bill number. For each row it fetches the PDF through EBankAsspServiceUtil,
 * Base64-encodes it and inserts it. Each row runs in its own transaction through transExe, so a
 * failure on one voucher is printed and the loop moves on. A rerun picks up only the vouchers
 * still missing.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.external.trans.SmallTransExecute;
import gov.df.f_ebank.external.trans.SmallTransService;
import gov.df.f_ebank.service.util.Base64;
import gov.df.f_ebank.service.util.EBankAsspServiceUtil;
import gov.df.f_ebank.service.util.dao.EBankBaseDAO;
import gov.df.fap.api.log.ILog;
import gov.df.fap.service.util.UUIDRandom;
import gov.df.fap.util.date.DateHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Title:电子凭证PDF数据导出到文档柜
 * </p>
 * <p>
 * Description: 每条凭证在单独的事务中通过 SmallTransService 执行.
 * </p>
 */
@Service("eBankExportPDFBO")
public class EBankExportPDFBO{
	@Autowired
	private SmallTransService transExe;
	@Autowired
	private EBankAsspServiceUtil eBankAsspServiceUtil;
	@Autowired
	private EBankBaseDAO eBankBaseDAO;
	@Autowired
	private ILog log;

	public void doBusiness(String financeCode,String set_year){
			String sql = "select * from vw_ebank_file_zzgm a where a.finance_code = ? and" +
					" not exists (select 1 from EBANK_FILE_CABINET where finance_code = a.finance_code and vt_code = a.vt_code and bill_no = a.bill_no)";
			List down_datas = eBankBaseDAO.findBySql(sql,new Object[]{financeCode},Integer.parseInt(set_year));
			
			// Nothing is pending for this finance code, so no transactions are opened.
			if(down_datas .isEmpty()){
				return ;
			}
			
			final String sql_save_pdf = "insert into EBANK_FILE_CABINET (ID, BILL_NO, FINANCE_CODE,down_file,down_date,vt_code,is_read,pay_account_no,create_date) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			for(int i=0;i<down_datas.size();i++){
				// Declared final so the anonymous SmallTransExecute can read the row.
				final Map map = (Map)down_datas.get(i);
				try{
				transExe.newTransExecute(new SmallTransExecute(){
					@Override
					public void doExecute() throws Exception {
						String vt_code = (String)map.get("vt_code");
						String bill_no = (String)map.get("bill_no");
						String create_date = (String)map.get("create_date");
						String pay_account_no = (String)map.get("pay_account_no");
							
						log.info(getClass().getName(), "获取"+vt_code+"报文，凭证号【"+bill_no+"】的PDF--------");
						// 根据凭证编号和vt_code获得凭证的PDF
						int set_year2=Integer.parseInt(set_year);
						// The PDF is chosen by finance code, year, vt_code and bill number; the
						// other arguments are passed exactly as written.
						byte[] pdf = eBankAsspServiceUtil.exportPDF("12345", financeCode, set_year2, vt_code, 0, bill_no);
						// Stores the PDF as Base64 text decoded with GBK, with is_read set to "1",
						// down_date set to now and create_date copied from the view row.
						int num = eBankBaseDAO.executeBySql(sql_save_pdf, new Object[]{UUIDRandom.generate(),bill_no,financeCode,
							new String(Base64.encode(pdf),"GBK"),DateHandler.getDateFromNow(0, "yyyy-MM-dd HH:mm:ss"),vt_code,"1",pay_account_no,create_date},set_year2);
						
						if (num > 0) {
							log.info(getClass().getName(), vt_code+"报文，凭证号【"+bill_no+"】的PDF保存成功！");
						}
					}});
				}catch (Exception e) {
					// Only this row's transaction is affected; the loop continues with the next
					// voucher.
					e.printStackTrace();
				}
				
			}
	}
}
