package coldfusion.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Request debugging output on the running web application: lib/neo-debug.xml turns debugging on
 * for 127.0.0.1 with a debug template (src/test/resources/admindebug), and a page requested from
 * 127.0.0.1 gets the template's output after its own (BrowserDebugFilter).
 */
class AdminDebugOutputTest {

    private static WebApp app;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        Path webapp = WebApp.copy("admindebug");
        // A two-element array: the first struct turns debugging on with the template, the second
        // limits it to the addresses in iplist.
        Files.write(webapp.resolve("WEB-INF/cfusion/lib/neo-debug.xml"), ("<wddxPacket version='1.0'><header/><data><array length='2'>"
                + "<struct type='coldfusion.server.ConfigMap'><var name='enabled'><boolean value='true'/></var>"
                + "<var name='robust_enabled'><boolean value='false'/></var>"
                + "<var name='debug_template'><string>/admindebug/debugtemplate.cfm</string></var></struct>"
                + "<struct type='coldfusion.server.ConfigMap'><var name='iplist'><string>127.0.0.1</string></var></struct>"
                + "</array></data></wddxPacket>").getBytes(StandardCharsets.UTF_8));
        app = WebApp.start(webapp);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    @Test
    void pageGetsTheDebugTemplatesOutput() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/admindebug/page.cfm").openConnection();
        String html;
        // For a status of 400 or more the body is read from the error stream so that it shows in
        // the failure message; that stream may be null.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), html);
        assertTrue(html.contains("page body 6"), html);
        // If the debug output is missing, indexOf gives -1 and the comparison fails; otherwise it
        // must come after the page's own output.
        assertTrue(html.indexOf("[debugging output: debugger on]") > html.indexOf("page body 6"), html);
    }
}
