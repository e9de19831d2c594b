/*
 * Starts one Spring context of the program for all tests in this JVM, on a free socket port and an
 * in-memory H2 database in Oracle mode filled from fixtures.sql, and sends framed requests to it.
 * The system properties are set before the context is built so that it picks them up. send builds
 * the fixed-width head the program parses, writes a length-prefixed message and reads one
 * length-prefixed reply; values and value pull element texts out of that reply.
 */
package gov.df.f_ebank.external;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * The program's own Spring context, started once for all tests on a free port and an in-memory
 * database holding fixtures.sql; a client that speaks the framed protocol.
 */
public class TestServer {

    private static ClassPathXmlApplicationContext context;
    private static int port;

    /**
     * Synchronized so that concurrent callers cannot build a second context.
     */
    public static synchronized ClassPathXmlApplicationContext context() throws Exception {
        if (context == null) {
            // Binding port 0 lets the operating system choose a free port, which is released again
            // for the server to take.
            ServerSocket probe = new ServerSocket(0);
            port = probe.getLocalPort();
            probe.close();
            System.setProperty("eBankSocketPort", String.valueOf(port));
            System.setProperty("jdbc.url", "jdbc:h2:mem:ebanktest;MODE=Oracle;DB_CLOSE_DELAY=-1");
            // A cron whose only firing lies far ahead, so the PDF export job runs only when a test
            // triggers it.
            System.setProperty("exportPDF.cron", "0 0 0 1 1 ? 2099");
            System.setProperty("exportPDF.param", "finance_code=510000,520000");
            context = new ClassPathXmlApplicationContext("applicationContext.xml");
            // Fixtures load after the context exists because the data source comes from it.
            ScriptUtils.executeSqlScript(jdbc().getDataSource().getConnection(), new ClassPathResource("fixtures.sql"));
        }
        return context;
    }

    /**
     * Needs context() to have run first; otherwise the field is null.
     */
    public static JdbcTemplate jdbc() {
        return context.getBean(JdbcTemplate.class);
    }

    /** sends one framed request of finance 500000 (a field of the record wins) and returns the whole framed reply */
    public static String send(String dataType, String record) throws Exception {
        return send(dataType, record, "CZ-500000");
    }

    public static String send(String dataType, String record, String des) throws Exception {
        context();
        String body = "<?xml version=\"1.0\" encoding=\"GBK\"?><Root><Head><src>BANK-500000</src><des>" + des
                + "</des><dataType>" + dataType + "</dataType><msgId>" + dataType + "0000000000000001</msgId><msgRef>"
                + dataType + "0000000000000001</msgRef><workDate>2026-12-10</workDate></Head><Body><Object><Record>"
                + record + "<rg_code>500000</rg_code><set_year>2026</set_year></Record></Object></Body></Root>";
        // 4 + 10 + 20 + 20 + 6 + 4 + 5 = 69 characters, so with the 8 length digits the body
        // starts at offset 77; 00000 means no licence.
        String head = dataType + "2026-12-10" + pad("BANK-500000") + pad(des) + "500000" + "2026" + "00000";
        byte[] bytes = (head + body).getBytes("UTF-8");
        Socket socket = new Socket("127.0.0.1", port);
        try {
            OutputStream out = socket.getOutputStream();
            // The length counts its own 8 digits, e.g. a message of 400 bytes is announced as
            // 00000408.
            out.write(String.format("%08d", bytes.length + 8).getBytes("UTF-8"));
            out.write(bytes);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] length = new byte[8];
            in.readFully(length);
            // The reply's length also includes the 8 digits already read, hence minus 8.
            byte[] rest = new byte[Integer.parseInt(new String(length, "UTF-8")) - 8];
            in.readFully(rest);
            return new String(length, "UTF-8") + new String(rest, "UTF-8");
        } finally {
            socket.close();
        }
    }

    private static String pad(String value) {
        return String.format("%-20s", value);
    }

    /** the texts of every element of that name, in order */
    public static List values(String xml, String tag) {
        List values = new ArrayList();
        // Matches only elements written as a bare opening tag, text and closing tag, with no
        // attributes or child elements; an empty element yields an empty string.
        Matcher matcher = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        while (matcher.find()) {
            values.add(matcher.group(1));
        }
        return values;
    }

    public static String value(String xml, String tag) {
        List values = values(xml, tag);
        return values.isEmpty() ? null : (String) values.get(0);
    }
}
