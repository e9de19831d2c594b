/*
 * Sends framed requests through TestServer.send and checks the reply's fixed-offset head fields
 * and its XML body values, for a known account and for a finance whose working user is missing.
 */
package gov.df.f_ebank.external.socket;

import static gov.df.f_ebank.external.TestServer.send;
import static gov.df.f_ebank.external.TestServer.value;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EBankSocketServerTest {

    @Test
    public void answersAFramed7106WithAFramed1106ListingTheAccount() throws Exception {
        String reply = send("7106", "<main_code>6222000011</main_code>");

        // The 8-digit length field counts the UTF-8 bytes of the whole frame, so each Chinese
        // character in the body adds three bytes.
        assertEquals(reply.getBytes("UTF-8").length, Integer.parseInt(reply.substring(0, 8)));
        // The reply comes from the finance side: src sits at 22 to 42 and des at 42 to 62, each 20
        // characters wide and padded with spaces.
        assertEquals("CZ-500000", reply.substring(22, 42).trim());
        assertEquals("BANK-500000", reply.substring(42, 62).trim());
        // The body starts at 77, which is the width of the head when the licence is empty.
        String body = reply.substring(77);
        assertEquals("1106", value(body, "dataType"));
        assertEquals("6222000011", value(body, "pay_account_no"));
        assertEquals("零余额单位A", value(body, "pay_account_name"));
        assertEquals("重庆银行", value(body, "pay_account_bank"));
    }

    @Test
    public void answersE900WhenTheWorkingUserIsNotThere() throws Exception {
        // epay.job.user of finance 590000 is a user that sys_usermanage does not hold;
        // 7107's handler is made by Class.forName, not by Spring
        String bean = send("7106", "<main_code>6222000011</main_code>", "CZ-590000");
        String plain = send("7107", "<last_op_date>2026-10-15</last_op_date>", "CZ-590000");

        assertEquals("9000", value(bean, "dataType"));
        assertEquals("E900", value(bean, "result"));
        assertEquals("E900", value(plain, "result"));
    }
}
