/*
 * Checks that getCommunicationHead splits a frame into its fixed-width head fields, and that
 * getCommunicationMessage writes a head that it can read back.
 */
package gov.df.f_ebank.external.util;

import static org.junit.Assert.assertEquals;

import gov.df.f_ebank.external.TestServer;

import java.util.Map;

import org.junit.Test;

public class EBankUtilTest {

    @Test
    public void readsTheFieldsOfTheCommunicationHeadAndTheLicence() {
        // Widths are length 8, trans type 4, work date 10, src 20, des 20, region 6, year 4 and
        // licence length 5, followed by that many licence characters, here 3.
        String frame = "00000200" + "7106" + "2026-12-10" + "BANK-500000         " + "CZ-500000           " + "500000"
                + "2026" + "00003" + "ABC" + "<Root/>";

        Map head = EBankUtil.getCommunicationHead(frame);

        assertEquals("7106", head.get("transType"));
        assertEquals("2026-12-10", head.get("workData"));
        assertEquals("BANK-500000", head.get("src"));
        assertEquals("CZ-500000", head.get("des"));
        assertEquals("500000", head.get("rgCode"));
        assertEquals("2026", head.get("setYear"));
        assertEquals("00003", head.get("licenceLen"));
        assertEquals("ABC", head.get("licence"));
    }

    @Test
    public void writesAReplyHeadWhoseLengthCountsTheBytesOfTheWholeFrame() throws Exception {
        TestServer.context();
        String body = "<add_word>查询信息不能为空</add_word>";

        // The empty licence argument gives licence length 00000 and no licence text.
        String head = EBankUtil.getCommunicationMessage(body, "7106", "CZ-500000", "BANK-500000", "500000", 2026, "");

        // 77 is 8+4+10+20+20+6+4+5 with no licence.
        assertEquals(77, head.length());
        // The body holds Chinese, so bytes outnumber characters, and this check catches a length
        // counted in characters.
        assertEquals((head + body).getBytes().length, Integer.parseInt(head.substring(0, 8)));
        Map parsed = EBankUtil.getCommunicationHead(head + body);
        assertEquals("7106", parsed.get("transType"));
        assertEquals("CZ-500000", parsed.get("src"));
        assertEquals("BANK-500000", parsed.get("des"));
        assertEquals("500000", parsed.get("rgCode"));
        assertEquals("2026", parsed.get("setYear"));
        assertEquals("00000", parsed.get("licenceLen"));
    }
}
