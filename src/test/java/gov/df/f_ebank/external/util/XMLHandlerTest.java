/*
 * Checks that sucessBackByConfigV2 writes the head once along with the data, and that both it and
 * batchSucessBack throw rather than reply with success when the data type or record does not fit
 * the export columns.
 */
package gov.df.f_ebank.external.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.df.f_ebank.external.TestServer;
import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.fap.util.xml.XMLData;

import java.util.Arrays;

import org.junit.Test;

public class XMLHandlerTest {

    @Test
    public void configReplyHoldsTheHeadOnceAndAReplyWhoseDataFailsIsNoSuccess() throws Exception {
        TestServer.context();
        HeadBean head = new HeadBean();
        head.setSrc("CZ-500000");
        head.setDes("BANK-500000");
        head.setData_type("1106");
        XMLData account = new XMLData();
        account.put("pay_account_no", "6222000011");

        String reply = new XMLHandler().sucessBackByConfigV2(head, account, null, "1106");

        // A count of one for src shows the head is not written twice.
        assertEquals(1, TestServer.values(reply, "src").size());
        assertEquals("6222000011", TestServer.value(reply, "pay_account_no"));
        try {
            // Data type 1999 has no export columns, and any RuntimeException counts as the
            // expected result.
            new XMLHandler().sucessBackByConfigV2(head, account, null, "1999");
            fail("a data type without export columns gave a success reply");
        } catch (RuntimeException expected) {
        }
        try {
            // A bare Object carries none of the export columns.
            new XMLHandler().batchSucessBack(head, new BatchHeadBean(), Arrays.asList(new Object[] { new Object() }), null, "1106");
            fail("a record without the export columns gave a success reply");
        } catch (RuntimeException expected) {
        }
    }
}
