package coldfusion.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Request debugging output on the running web application: lib/neo-debug.xml turns debugging on
 * for 127.0.0.1 with a debug template (src/test/resources/admindebug), and a page requested from
 * 127.0.0.1 gets the template's output after its own (BrowserDebugFilter).
 */
class AdminDebugOutputTest {

    private static Server server;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        Path webapp = Files.createTempDirectory("admin-debug-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/admindebug"), webapp.resolve("admindebug"));
        Files.write(webapp.resolve("WEB-INF/cfusion/lib/neo-debug.xml"), ("<wddxPacket version='1.0'><header/><data><array length='2'>"
                + "<struct type='coldfusion.server.ConfigMap'><var name='enabled'><boolean value='true'/></var>"
                + "<var name='robust_enabled'><boolean value='false'/></var>"
                + "<var name='debug_template'><string>/admindebug/debugtemplate.cfm</string></var></struct>"
                + "<struct type='coldfusion.server.ConfigMap'><var name='iplist'><string>127.0.0.1</string></var></struct>"
                + "</array></data></wddxPacket>").getBytes(StandardCharsets.UTF_8));
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.toString(), "/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
        port = connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    @Test
    void pageGetsTheDebugTemplatesOutput() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/admindebug/page.cfm").openConnection();
        String html;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), html);
        assertTrue(html.contains("page body 6"), html);
        assertTrue(html.indexOf("[debugging output: debugger on]") > html.indexOf("page body 6"), html);
    }
}
