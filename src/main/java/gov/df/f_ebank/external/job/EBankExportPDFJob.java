/*
 * Quartz job that starts a PDF export for each selected finance org code on a shared fixed-size
 * thread pool. It returns early when autoFlag is "0", parses the "param" job data into key/value
 * pairs, and selects either every org's chr_code from configuration or a comma-separated list.
 * Under a lock on the static runningMap it marks each code as running, or skips it if a previous
 * run is still going. Each task calls doBusiness and clears the flag when it finishes; execute
 * does not wait for the tasks.
 */
package gov.df.f_ebank.external.job;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.df.f_ebank.api.config.IEBankConf;
import gov.df.f_ebank.external.service.ecounter.handler.EBankExportPDFBO;
import gov.df.f_ebank.service.util.EBankUtil;
import gov.df.f_ebank.util.common.PropertiesServerUtil;
import gov.df.fap.service.util.sessionmanager.SessionUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * job：电子凭证PDF文件下载
 */
@Service("EBankExportPDFJob")
public class EBankExportPDFJob implements Job{
	private static Logger log = Logger.getLogger(EBankExportPDFJob.class);
	@Autowired
	private IEBankConf eBankConf; 
	@Autowired
	private EBankExportPDFBO eBankExportPDFBO;
	/**
	 * Static map from "exportPDF" plus finance code to a running flag, shared by every execution
	 * of this class; entries are toggled but never removed.
	 */
	public static Map runningMap;	
	/**
	 * Sized from the eBankSignThreadNum property in the static initializer; a missing or
	 * non-numeric value makes parseInt throw and class initialization fail.
	 */
	private static ExecutorService fixedThreadPool;
	
	static{
		PropertyConfigurator.configure(EBankExportPDFJob.class.getClassLoader().getResource("log4j.properties"));
		runningMap = Collections.synchronizedMap(new HashMap<Object,Boolean>());
		//创建固定大小的线程池，线程数取自配置项eBankSignThreadNum
		fixedThreadPool = Executors.newFixedThreadPool(Integer.parseInt(PropertiesServerUtil.getProperty("eBankSignThreadNum")));
	}
	
	@Override
	public void execute(JobExecutionContext ctx)
			throws JobExecutionException {
		// Only the value "0" disables the run; any other value, including null, lets it proceed.
		String autoFlag = PropertiesServerUtil.getProperty("autoFlag","autoFlag");
		if ("0".equals(autoFlag)){
			return;
		}
		JobDataMap taskParams = ctx.getJobDetail().getJobDataMap();
		// Example: "finance_code=050002#year=2014" produces {finance_code=050002, year=2014};
		// set_year is read from its own job data entry.
		String param = taskParams.getString("param");//param="finance_code=050002#year=2014"
		String set_year = taskParams.getString("set_year");
		Map mapParam = new HashMap();
		if (param!=null&&!param.isEmpty()){
			String params[] = param.split("#");
			for(int i=0;i<params.length;i++){
				String tempParams[] = params[i].split("=");
				// A pair without "=" maps its key to null; for "a=b=c" only "b" is kept.
				mapParam.put(tempParams[0], tempParams.length > 1 ? tempParams[1] : null);
			}
		}
		String financeOrg = (String)mapParam.get("finance_code");
		List financeList = null;
		// When the autowired field is null, the bean is looked up by name instead; the same
		// applies to eBankExportPDFBO below.
		if (eBankConf==null)
			eBankConf = (IEBankConf)SessionUtil.getServerBean("eBankConfBO");
		// Null, empty or "all" (any case) selects every finance org; otherwise "050002,050003"
		// yields two codes.
		if (financeOrg==null||"".equals(financeOrg)||"all".equalsIgnoreCase(financeOrg)){
			//获取所有的财政机构
			List allList = eBankConf.getFinanceOrgData();
			financeList = EBankUtil.getKeys(allList, "chr_code");
		}else{
			String[] financeOrgs = financeOrg.split(",");
			financeList = Arrays.asList(financeOrgs);
		}
		if (eBankExportPDFBO==null)
			eBankExportPDFBO = (EBankExportPDFBO)SessionUtil.getServerBean("eBankExportPDFBO");
		
		try {
			for (int k = 0; k < financeList.size(); k++) {
				final String financeCode = (String)financeList.get(k);
				final String key = "exportPDF"+financeCode;
				// Checking and setting the flag together under the map's lock means concurrent
				// executions cannot both start the same code; a skipped code is logged as an error
				// and the loop continues.
				synchronized (runningMap) {
					Boolean flag = (Boolean)runningMap.get(key);
					if (flag==null){
						flag = new Boolean(false);
						runningMap.put(key, flag);
					}
					if (flag){
						String msg = key+"\u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u8fd8\u5728\u6267\u884c\u4e2d\uff0c\u5ffd\u7565\u672c\u6b21\u6267\u884c\uff0c\u4e0b\u6b21\u7ee7\u7eed\u6267\u884c\u3002";
						log.error(msg);
						continue;
					}
					runningMap.put(key, (new Boolean(true)));
				}
				
				// The task runs asynchronously, so execute returns while exports may still be in
				// progress.
				fixedThreadPool.execute(new Runnable(){
					public void run() {
						try {
							log.info(key+" \u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u7ebf\u7a0b~~~~~~~~~~~~\u5f00\u59cb~~~~~~~~~~~~~~");
							eBankExportPDFBO.doBusiness(financeCode, set_year);
						} catch (Exception e) {
							log.error(key+" \u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u5904\u7406\u5f02\u5e38\uff1a"+e.getMessage()+ExceptionUtils.getFullStackTrace(e));
						}finally{
							// Runs even when doBusiness throws, so a failed export does not block
							// later runs for that code.
							runningMap.put(key,(new Boolean(false)));
							log.info(key+" \u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u7ebf\u7a0b~~~~~~~~~~~~\u7ed3\u675f~~~~~~~~~~~~~~");
							System.out.println(key+" \u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u7ebf\u7a0b~~~~~~~~~~~~\u7ed3\u675f~~~~~~~~~~~~~~");
						}						
					}
				});
			}
		} catch (Exception e) {
			log.error("\u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u81ea\u52a8\u4efb\u52a1\u6267\u884c\u5f02\u5e38\uff1a"+e.getMessage());
			throw new JobExecutionException("\u7535\u5b50\u51ed\u8bc1PDF\u6587\u4ef6\u4e0b\u8f7d\u81ea\u52a8\u4efb\u52a1\u6267\u884c\u5f02\u5e38\uff1a"+e.getMessage());
		}
	}
}
