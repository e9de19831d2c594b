/*
 * Drives each message type through TestServer.send, so the socket, the handler beans and the
 * fixture rows all take part. A successful reply carries the request code with its leading 7
 * turned into 1, e.g. 7101 answers 1101; empty or refused cases answer 9000 with a result or
 * add_word, and missing required input answers E902. All tests share one context and database, so
 * rows written by one test, such as refunds or stored PDFs, remain for the others.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import static gov.df.f_ebank.external.TestServer.jdbc;
import static gov.df.f_ebank.external.TestServer.send;
import static gov.df.f_ebank.external.TestServer.value;
import static gov.df.f_ebank.external.TestServer.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;

/**
 * Each data type through the socket and the program's Spring context, on the rows of fixtures.sql.
 */
public class HandlersTest {

    /**
     * The payer account that the fixtures tie to bills PB001 and PB002, which the queries below
     * return.
     */
    private static final String ACCOUNT_A = "<pay_account_no>6222000011</pay_account_no>";

    /**
     * Filters by bill_status 1, transaction_status 0 and function_type 2 on page 1 of 10,
     * expecting only PB002 with all_num 1, and the transaction status and business type returned
     * as names rather than codes.
     */
    @Test
    public void queryVoucher7101FiltersPagesAndNamesTheStatus() throws Exception {
        String reply = send("7101", ACCOUNT_A + "<bill_status>1</bill_status><transaction_status>0</transaction_status>"
                + "<min_money></min_money><max_money></max_money><begin_date></begin_date><end_date></end_date>"
                + "<function_type>2</function_type><business_type>0</business_type><payee_account_name></payee_account_name>"
                + "<remark></remark><begin_number>1</begin_number><query_number>10</query_number>");

        assertEquals("1101", value(reply, "dataType"));
        assertEquals("1", value(reply, "all_num"));
        assertEquals(Arrays.asList("PB002"), values(reply, "bill_no"));
        assertEquals("交易成功", value(reply, "transaction_status"));
        assertEquals("一般支付", value(reply, "business_type"));
        // The same filter without the empty optional elements must find the same bill, so an empty
        // element and a missing one act alike.
        String withoutDates = send("7101", ACCOUNT_A + "<bill_status>1</bill_status><transaction_status>0</transaction_status>"
                + "<function_type>2</function_type><begin_number>1</begin_number><query_number>10</query_number>");
        assertEquals(Arrays.asList("PB002"), values(withoutDates, "bill_no"));
    }

    @Test
    public void queryVoucherDetail7102PagesTheLines() throws Exception {
        // PB002 has two lines; begin_number 2 starts the page at the second, so only V022 comes
        // back while all_num still counts both.
        String reply = send("7102", "<bill_no>PB002</bill_no><begin_number>2</begin_number><query_number>5</query_number>");

        assertEquals("1102", value(reply, "dataType"));
        assertEquals("2", value(reply, "all_num"));
        assertEquals(Arrays.asList("V022"), values(reply, "voucher_no"));
    }

    @Test
    public void queryPdf7103StoresThePdfOnceAndAnswersFromTheCabinet() throws Exception {
        // Two identical requests: the second reply must carry the very same Base64 text and the
        // cabinet must hold one row, so the PDF is made once and then read back.
        String record = "<bill_no>PB002</bill_no><vt_code>8202</vt_code>" + ACCOUNT_A + "<create_date>2026-12-02</create_date>";
        String first = send("7103", record);
        String second = send("7103", record);

        assertEquals("1103", value(first, "dataType"));
        // Decoded as ISO-8859-1 so that each byte becomes one character and the %PDF header and
        // the bill number can be checked as text.
        String pdf = new String(Base64.getDecoder().decode(value(first, "down_file")), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("PB002"));
        assertEquals(value(first, "down_file"), value(second, "down_file"));
        assertEquals(1, count("select count(*) from ebank_file_cabinet where bill_no = 'PB002'"));
    }

    @Test
    public void pdfQuery7104MarksTheVoucherReadAndListsByReadStatus() throws Exception {
        String record = ACCOUNT_A + "<begin_date></begin_date><end_date></end_date><type>0</type>";
        // Names PB001 while listing status 0; this reply already leaves PB001 out and the status 1
        // list below holds it, so the marking takes effect before the listing.
        String unread = send("7104", record + "<bill_no>PB001</bill_no><status>0</status>");
        String read = send("7104", record + "<bill_no></bill_no><status>1</status>");

        assertEquals("1104", value(unread, "dataType"));
        assertEquals(Arrays.asList("PB002"), values(unread, "bill_no"));
        assertEquals(Arrays.asList("PB001"), values(read, "bill_no"));
    }

    @Test
    public void tradeResult7105ListsNewestFirstWithNames() throws Exception {
        String reply = send("7105", ACCOUNT_A + "<bill_status></bill_status><payee_account_name></payee_account_name>"
                + "<remark></remark><begin_date></begin_date><end_date></end_date><min_money></min_money><max_money></max_money>"
                + "<function_type></function_type><do_type>1</do_type><begin_number>1</begin_number><query_number>10</query_number>");

        assertEquals("1105", value(reply, "dataType"));
        assertEquals(Arrays.asList("PB002", "PB001"), values(reply, "bill_no"));
        assertEquals(Arrays.asList("已清算", "签收"), values(reply, "bill_status"));
        assertEquals(Arrays.asList("交易成功", "尚未交易"), values(reply, "transcation_type"));
        assertEquals(Arrays.asList("2", "1"), values(reply, "function_type"));
        assertEquals(Arrays.asList("clerk2", "clerk1"), values(reply, "operator"));
        // Leaving out every optional element gives the same list as sending them empty.
        String withoutDates = send("7105", ACCOUNT_A + "<do_type>1</do_type><begin_number>1</begin_number><query_number>10</query_number>");
        assertEquals(Arrays.asList("PB002", "PB001"), values(withoutDates, "bill_no"));
    }

    @Test
    public void syncAccountInfo7107ListsAccountsChangedSinceTheDate() throws Exception {
        // With an empty bank_code 6222000011 is found; with bank 102 and an earlier date only
        // 6222000022 is, so the bank filter excludes 6222000011 although it also changed after
        // that earlier date.
        String changed = send("7107", "<last_op_date>2026-10-15</last_op_date><bank_code></bank_code>");
        String ofBank = send("7107", "<last_op_date>2026-09-01</last_op_date><bank_code>102</bank_code>");
        // A date after every change yields no account and a 9000 reply with a message instead of
        // an empty list.
        String none = send("7107", "<last_op_date>2026-12-31</last_op_date><bank_code></bank_code>");

        assertEquals("1107", value(changed, "dataType"));
        assertEquals(Arrays.asList("6222000011"), values(changed, "account_no"));
        assertEquals(Arrays.asList("6222000022"), values(ofBank, "account_no"));
        assertEquals("9000", value(none, "dataType"));
        assertEquals("零余额账户信息已更新为最新", value(none, "add_word"));
    }

    @Test
    public void toDoList7108CountsSameBankCrossBankAndRefunds() throws Exception {
        // The name and bank elements go with both requests, so only the account differs.
        String record = "<pay_account_name>单位A</pay_account_name><pay_account_bank>重庆银行</pay_account_bank>";
        String reply = send("7108", ACCOUNT_A + record);
        // An account with no bills still answers with zero counts.
        String none = send("7108", "<pay_account_no>6222009999</pay_account_no>" + record);

        assertEquals("1108", value(reply, "dataType"));
        assertEquals("1", value(reply, "innerbank_business_count"));
        assertEquals("0", value(reply, "interbank_business_count"));
        assertEquals("1", value(reply, "refund_business_count"));
        assertEquals("6222000011", value(reply, "pay_account_no"));
        assertEquals("0", value(none, "innerbank_business_count"));
        assertEquals("0", value(none, "refund_business_count"));
    }

    @Test
    public void oriBillInfo7109ListsCleared8202BillsWithTheRefundableMoney() throws Exception {
        // Only PB002 qualifies for the account, and its refundable money comes back as 300.00 with
        // two decimals.
        String reply = send("7109", ACCOUNT_A + "<pay_account_name>单位A</pay_account_name><pay_account_bank>重庆银行</pay_account_bank>"
                + "<begin_number>1</begin_number><query_number>10</query_number>");

        assertEquals("1109", value(reply, "dataType"));
        assertEquals(Arrays.asList("PB002"), values(reply, "bill_no"));
        assertEquals("300.00", value(reply, "canrefund_money"));
    }

    @Test
    public void drawbackData7110StoresNewNoticesOnceThenLists() throws Exception {
        String record = "<pay_account_no>6222000033</pay_account_no><refund_status>0</refund_status>"
                + "<refund_business_status>3</refund_business_status><begin_date></begin_date><end_date></end_date>"
                + "<begin_number>1</begin_number><query_number>10</query_number>";
        // Two identical requests must leave one stored NOTICE01, so a notice already stored is not
        // inserted again; NOTICE08 and NOTICE09 are never stored.
        String first = send("7110", record);
        send("7110", record);

        assertEquals("1110", value(first, "dataType"));
        assertTrue(values(first, "refund_agentbusiness_no").contains("NOTICE01"));
        assertEquals(1, count("select count(*) from ebank_refund_info where refund_agentbusiness_no = 'NOTICE01'"));
        assertEquals(0, count("select count(*) from ebank_refund_info where refund_agentbusiness_no in ('NOTICE08', 'NOTICE09')"));
    }

    @Test
    public void refund7111WholeBillOrOneLine() throws Exception {
        // Balance of account 6222000033 before the refund, compared after it.
        BigDecimal balance = balance();
        // Refunds all 300.00 of PB301: refund_type 2, a new bill of -300.00 with two 2204 lines,
        // the refunded money written back as negatives on PB301 and on line D312, the balance up
        // by 300.00, and NOTICE02 moved to status 1 and detail_status 2.
        String whole = send("7111", "<ori_bill_no>PB301</ori_bill_no><pay_date>2026-12-10</pay_date><pay_money>300.00</pay_money>"
                + "<remark>全额退款</remark><refund_agentbusiness_no>NOTICE02</refund_agentbusiness_no>");

        assertEquals("1111", value(whole, "dataType"));
        assertEquals("2", value(whole, "refund_type"));
        assertEquals("-300.00", value(whole, "pay_money"));
        String billNo = value(whole, "bill_no");
        assertEquals(2, count("select count(*) from ebank_pay_detail where vt_code = '2204' and voucher_bill_no = '" + billNo + "'"));
        // BigDecimal equals compares scale, so the stored value must be -300.00 exactly, not -300
        // or -300.0.
        assertEquals(new BigDecimal("-300.00"), money("select refund_money from ebank_pay_bill where bill_no = 'PB301'"));
        assertEquals(new BigDecimal("-200.00"), money("select refund_money from ebank_pay_detail where id = 'D312'"));
        assertEquals(balance.add(new BigDecimal("300.00")), balance());
        Map notice = jdbc().queryForMap("select * from ebank_refund_info where refund_agentbusiness_no = 'NOTICE02'");
        assertEquals("1", notice.get("status"));
        assertEquals("2", notice.get("detail_status"));

        // A 20.00 refund of PB302 is a single-line refund: refund_type 1, ori_bill_no answered as
        // line V321, and D321 carrying -20.00.
        String part = send("7111", "<ori_bill_no>PB302</ori_bill_no><pay_date>2026-12-10</pay_date><pay_money>20.00</pay_money>"
                + "<remark>部分退款</remark><refund_agentbusiness_no>NOTICE03</refund_agentbusiness_no>");
        // 500.00 is more than PB302 has left, so the reply is 9000 with 退款失败.
        String tooMuch = send("7111", "<ori_bill_no>PB302</ori_bill_no><pay_date>2026-12-10</pay_date><pay_money>500.00</pay_money>"
                + "<remark>超额</remark><refund_agentbusiness_no>NOTICE03</refund_agentbusiness_no>");

        assertEquals("1", value(part, "refund_type"));
        assertEquals("V321", value(part, "ori_bill_no"));
        assertEquals(new BigDecimal("-20.00"), money("select refund_money from ebank_pay_detail where id = 'D321'"));
        assertEquals("9000", value(tooMuch, "dataType"));
        assertEquals("退款失败", value(tooMuch, "result"));

        // the whole bill after a part of it: the rest; then nothing is left
        String wholeBill = "<ori_bill_no>PB302</ori_bill_no><pay_date>2026-12-10</pay_date><pay_money>50.00</pay_money>"
                + "<remark>余额退款</remark><refund_agentbusiness_no>NOTICE03</refund_agentbusiness_no>";
        // After 20.00 went back, a request for 50.00 refunds only the 30.00 left and the new bill
        // stores -30.00, so PB302 held 50.00 in all.
        String rest = send("7111", wholeBill);
        // The same request again finds nothing left and fails.
        String again = send("7111", wholeBill);

        assertEquals("-30.00", value(rest, "pay_money"));
        assertEquals(new BigDecimal("-30.00"), money("select pay_money from ebank_pay_bill where bill_no = '" + value(rest, "bill_no") + "'"));
        assertEquals("退款失败", value(again, "result"));
    }

    @Test
    public void backToCZ7112ReturnsASignedVoucherOnly() throws Exception {
        // Same account and operator for all three requests; only the bill and the money change.
        String record = "<pay_account_no>6222000044</pay_account_no><operator>张三</operator>";
        // PB401 can be returned: its line V411 comes back, and the bill gets status 5, the return
        // reason text and the sending operator.
        String signed = send("7112", record + "<bill_no>PB401</bill_no><pay_money>80.00</pay_money>");
        // PB402 is refused with 9000 because the core bank flow already ran for it.
        String paid = send("7112", record + "<bill_no>PB402</bill_no><pay_money>90.00</pay_money>");
        // An empty pay_money is a missing required field, answered E902 even for PB401.
        String noMoney = send("7112", record + "<bill_no>PB401</bill_no><pay_money></pay_money>");

        assertEquals("1112", value(signed, "dataType"));
        assertEquals(Arrays.asList("V411"), values(signed, "voucher_no"));
        Map bill = jdbc().queryForMap("select * from ebank_pay_bill where bill_no = 'PB401'");
        assertEquals("5", bill.get("bill_status"));
        assertEquals("自助柜面退回", bill.get("advince"));
        assertEquals("张三", bill.get("return_operator"));
        assertEquals("9000", value(paid, "dataType"));
        assertEquals("银行核心流程已执行，不允许退回财政", value(paid, "add_word"));
        assertEquals("E902", value(noMoney, "result"));
    }

    @Test
    public void missingRequiredFieldsAnswerE902() throws Exception {
        // Each request leaves a required element empty or out; the 7111 request here also lacks
        // pay_date and refund_agentbusiness_no.
        assertEquals("E902", value(send("7101", "<pay_account_no></pay_account_no><bill_status>1</bill_status>"), "result"));
        assertEquals("E902", value(send("7102", "<bill_no></bill_no><begin_number>1</begin_number><query_number>5</query_number>"), "result"));
        assertEquals("E902", value(send("7106", "<rg_code></rg_code><main_code>6222000011</main_code>"), "result"));
        assertEquals("E902", value(send("7107", "<last_op_date></last_op_date>"), "result"));
        assertEquals("E902", value(send("7110", "<pay_account_no></pay_account_no><begin_number>1</begin_number><query_number>5</query_number>"), "result"));
        assertEquals("E902", value(send("7111", "<ori_bill_no>PB302</ori_bill_no><pay_money>1.00</pay_money>"), "result"));
    }

    /**
     * Reads a single-row count query as an int.
     */
    private static int count(String sql) {
        return jdbc().queryForObject(sql, Integer.class).intValue();
    }

    /**
     * Returns the value with the scale the database holds, which the BigDecimal asserts compare.
     */
    private static BigDecimal money(String sql) {
        return jdbc().queryForObject(sql, BigDecimal.class);
    }

    /**
     * Account 6222000033 is the payer whose balance the 7111 refunds change.
     */
    private static BigDecimal balance() {
        return money("select balance_money from ebank_balance where pay_account_no = '6222000033'");
    }
}
