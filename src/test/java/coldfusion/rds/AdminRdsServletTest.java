package coldfusion.rds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RDS on the running web application (src/main/webapp in an embedded Jetty): RdsFrontEndServlet at
 * /CFIDE/main/ide.cfm picks the sub-servlet by ACTION; the request body is written as
 * RdsRequestImpl reads it and the reply read as RdsHttpResponseFormatter writes it. The password
 * is the RDS default the server writes to lib/password.properties at its first start.
 */
class AdminRdsServletTest {

    private static WebApp app;
    private static int port;
    /**
     * Kept so a test can read the password.properties the server wrote into this copy.
     */
    private static Path webapp;

    @BeforeAll
    static void start() throws Exception {
        webapp = WebApp.copy();
        app = WebApp.start(webapp);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    /** Posts one RDS command: the entries as "n:" then "STR:len:bytes" each. */
    private static List<String> rds(String action, String password, String... entries) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Lengths count UTF-8 bytes, not characters. For example, rds(a, p, "ab") posts
        // "1:STR:2:ab".
        body.write((entries.length + ":").getBytes(StandardCharsets.UTF_8));
        for (String e : entries) {
            byte[] b = e.getBytes(StandardCharsets.UTF_8);
            body.write(("STR:" + b.length + ":").getBytes(StandardCharsets.UTF_8));
            body.write(b);
        }
        // Only the password is URL-encoded; the action goes into the query as given.
        HttpURLConnection c = app.open("/CFIDE/main/ide.cfm?ACTION=" + action + "&PASSWORD=" + URLEncoder.encode(password, "UTF-8"));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // a raw body: a form content type would have the container read it as parameters
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        byte[] reply;
        // getInputStream throws for an error status, so the error stream is read instead and its
        // text ends up in the assertion message.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply = in.readAllBytes();
        }
        assertEquals(200, c.getResponseCode(), new String(reply, StandardCharsets.UTF_8));
        return parse(reply);
    }

    /** Reads a reply: "count:" (or a negative error code) then "len:bytes" per entry. */
    private static List<String> parse(byte[] reply) {
        List<String> out = new ArrayList<>();
        int[] pos = {0};
        int count = Integer.parseInt(token(reply, pos));
        out.add(String.valueOf(count));
        // A negative count is an error code followed by exactly one entry.
        int n = count < 0 ? 1 : count;
        for (int i = 0; i < n; i++) {
            int len = Integer.parseInt(token(reply, pos));
            // len is a byte count, so the string is decoded from exactly that many bytes at pos.
            out.add(new String(reply, pos[0], len, StandardCharsets.UTF_8));
            pos[0] += len;
        }
        return out;
    }

    /**
     * Returns the text up to the next ':' and leaves pos just past it; for "12:ab" at 0 it gives
     * "12" with pos at 3. A reply without a further ':' throws ArrayIndexOutOfBoundsException.
     */
    private static String token(byte[] b, int[] pos) {
        int start = pos[0];
        while (b[pos[0]] != ':')
            pos[0]++;
        return new String(b, start, pos[0]++ - start, StandardCharsets.UTF_8);
    }

    @Test
    void browseDirListsAFileTheTestMade() throws Exception {
        Path dir = Files.createTempDirectory("admin-rds-dir");
        Files.write(dir.resolve("made.cfm"), "<cfoutput>x</cfoutput>".getBytes(StandardCharsets.UTF_8));
        Files.createDirectory(dir.resolve("sub"));
        List<String> r = rds("BROWSEDIR", "rds", dir.toString());
        // Ten entries means two listings of five fields: the file at indices 1 to 5, the directory
        // at 6 to 10. The test relies on the file coming first.
        assertEquals("10", r.get(0), r.toString());
        // per entry: F:/D:, name, attributes, length, modified
        assertEquals("F:", r.get(1), r.toString());
        assertEquals("made.cfm", r.get(2));
        // The length of "<cfoutput>x</cfoutput>": 10 + 1 + 11 = 22 bytes.
        assertEquals("22", r.get(4));
        assertEquals("D:", r.get(6));
        assertEquals("sub", r.get(7));
    }

    @Test
    void fileReadReturnsTheBytes() throws Exception {
        Path f = Files.createTempFile("admin-rds", ".txt");
        Files.write(f, "read me over RDS".getBytes(StandardCharsets.UTF_8));
        List<String> r = rds("FILEIO", "rds", f.toString(), "READ", "", "");
        assertEquals("3", r.get(0), r.toString());
        // The file's content is the first entry of the three-entry reply.
        assertEquals("read me over RDS", r.get(1));
        assertEquals("Normal", r.get(3));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        Path f = Files.createTempFile("admin-rds", ".txt");
        Files.write(f, "secret".getBytes(StandardCharsets.UTF_8));
        List<String> r = rds("FILEIO", "not-the-rds-password", f.toString(), "READ", "", "");
        // The refusal comes as error code -100, and the file's content must not appear anywhere in
        // the reply.
        assertEquals("-100", r.get(0), r.toString());
        assertTrue(!r.toString().contains("secret"), r.toString());
        assertTrue(Files.readString(webapp.resolve("WEB-INF/cfusion/lib/password.properties")).contains("rdspassword"));
    }

    /** ACTION=SECURITYANALYZER: a scan of one page (run at once), then its result by scan id. */
    @Test
    void securityAnalyzerFindsTheUnencodedOutput() throws Exception {
        Path page = Files.createTempFile("admin-rds", ".cfm");
        Files.write(page, "<cfoutput>#url.name#</cfoutput>\n"
                .getBytes(StandardCharsets.UTF_8));
        List<String> scan = rds("SECURITYANALYZER", "rds", "scan", page.toString(), "false");
        assertEquals("1", scan.get(0), scan.toString());
        // The scan reply's first entry carries the scan id; keeping only its digits gives the id
        // the result command takes.
        String id = scan.get(1).replaceAll("\\D", "");
        List<String> result = rds("SECURITYANALYZER", "rds", "result", id);
        // the finding, not only the rule descriptions every result carries
        assertTrue(result.get(1).contains("\"vulnerablecode\":\"URL.NAME\""), result.toString());
        assertTrue(result.get(1).contains("\"beginline\":1"), result.toString());
    }
}
