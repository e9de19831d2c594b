/*
 * Triggers the scheduled PDF export job twice and checks that each voucher of its two finance
 * codes gets one cabinet row holding a Base64 PDF, while a voucher of another code gets none.
 */
package gov.df.f_ebank.external.job;

import static gov.df.f_ebank.external.TestServer.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.df.f_ebank.external.TestServer;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;

public class EBankExportPDFJobTest {

    @Test
    public void theScheduledJobStoresEachVoucherOfItsFinanceCodesOnce() throws Exception {
        Scheduler scheduler = TestServer.context().getBean(Scheduler.class);
        JobKey job = new JobKey("eBankExportPDFJobDetail");

        // its param names finance codes 510000 and 520000; voucher PB701 is of 530000
        runAndWait(scheduler, job);
        runAndWait(scheduler, job);

        List rows = jdbc().queryForList("select bill_no, finance_code, down_file from ebank_file_cabinet where bill_no in ('PB501', 'PB601', 'PB701') order by bill_no");
        // Two rows after two runs shows that the second run stored no duplicate.
        assertEquals(2, rows.size());
        assertEquals("510000", ((Map) rows.get(0)).get("finance_code"));
        assertEquals("PB601", ((Map) rows.get(1)).get("bill_no"));
        assertEquals("520000", ((Map) rows.get(1)).get("finance_code"));
        String pdf = new String(Base64.getDecoder().decode((String) ((Map) rows.get(0)).get("down_file")), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("PB501"));
    }

    private static void runAndWait(Scheduler scheduler, JobKey job) throws Exception {
        // Cleared first so that flags left by an earlier run cannot end the wait at once.
        EBankExportPDFJob.runningMap.clear();
        scheduler.triggerJob(job);
        // Polls up to 200 times at 50 ms, about 10 seconds, until both finance keys read FALSE; on
        // time-out it returns and the asserts decide.
        for (int i = 0; i < 200 && !(Boolean.FALSE.equals(EBankExportPDFJob.runningMap.get("exportPDF510000"))
                && Boolean.FALSE.equals(EBankExportPDFJob.runningMap.get("exportPDF520000"))); i++) {
            Thread.sleep(50);
        }
    }
}
