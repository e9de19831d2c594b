/*
 * Saves two rows into ebank_pay_detail, updates one column of one row by a two-column key, and
 * reads both back to check what was written.
 */
package gov.df.f_ebank.service.util.dao;

import static org.junit.Assert.assertEquals;

import gov.df.f_ebank.external.TestServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EBankBaseDAOTest {

    @Test
    public void savesOnlyTheKeysThatAreColumnsAndUpdatesOnlyTheMatchingRow() throws Exception {
        EBankBaseDAO dao = (EBankBaseDAO) TestServer.context().getBean("eBankBaseDAO");
        List rows = new ArrayList();
        for (int i = 1; i <= 2; i++) {
            Map row = new HashMap();
            row.put("id", "DAO" + i);
            row.put("finance_code", "50000" + i);
            row.put("pay_money", new BigDecimal("10.00"));
            row.put("can_refund_money", "10.00");
            // details is a list, not a column, so the save must leave it out.
            row.put("details", new ArrayList());
            rows.add(row);
        }
        dao.batchSaveDataBySql("ebank_pay_detail", rows, 2026);

        Map changed = new HashMap((Map) rows.get(0));
        changed.put("refund_money", "-4.00");
        // pay_money is changed here but is not among the update columns, so it must stay 10.00.
        changed.put("pay_money", "99.00");
        dao.updateDataBySql("ebank_pay_detail", new String[] { "refund_money" }, changed, new String[] { "id", "finance_code" }, 2026);
        Map otherFinance = new HashMap(changed);
        // Id DAO1 with finance 500002 matches no row, since only DAO2 holds 500002, so this update
        // must change nothing.
        otherFinance.put("finance_code", "500002");
        dao.updateDataBySql("ebank_pay_detail", new String[] { "refund_money" }, otherFinance, new String[] { "id", "finance_code" }, 2026);

        List saved = dao.findBySql("select id, pay_money, refund_money from ebank_pay_detail where id like 'DAO%' order by id", 2026);
        assertEquals(Arrays.asList("DAO1", "DAO2"), Arrays.asList(((Map) saved.get(0)).get("id"), ((Map) saved.get(1)).get("id")));
        assertEquals("10.00", ((Map) saved.get(0)).get("pay_money"));
        assertEquals("-4.00", ((Map) saved.get(0)).get("refund_money"));
        // DAO2 keeps a null refund_money, which shows that neither update reached it.
        assertEquals(null, ((Map) saved.get(1)).get("refund_money"));
    }
}
