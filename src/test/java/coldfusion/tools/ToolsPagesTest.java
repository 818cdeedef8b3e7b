package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebAppFiles;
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
 * The tools that run inside the server, each from a page of src/test/resources/tools (under
 * /tools/ of the web application started in Jetty as mvn jetty:run starts it).
 */
class ToolsPagesTest {

    private static Server server;
    private static int port;
    private static Path root;

    @BeforeAll
    static void start() throws Exception {
        root = Files.createTempDirectory("tools-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), root);
        WebAppFiles.copy(Paths.get("src/test/resources/tools"), root.resolve("tools"));
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(root.toString(), "/");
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

    private static String page(String page) throws Exception {
        return page(page, 200);
    }

    private static String page(String page, int expectedStatus) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/tools/" + page).openConnection();
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(expectedStatus, status, body);
            return body.trim();
        }
    }

    @Test
    void cfantRunsTheTargetOfTheBuildFileAndKeepsItsLog() throws Exception {
        String html = page("ant.cfm");
        assertTrue(html.startsWith("[built by pagebuild]["), html);
        assertTrue(html.contains("hello:") && html.contains("[echo] hello from ant") && html.contains("BUILD SUCCESSFUL"), html);
    }

    @Test
    void cfantWithABuildFileThatIsNotThereFails() throws Exception {
        String html = page("antmissing.cfm");
        assertTrue(html.startsWith("[Error reading project file ") && html.contains("/tools/nosuch.xml"), html);
    }

    @Test
    void aLogLineNamesTheApplicationThroughTheServersPatternConverter() throws Exception {
        String log = page("log.cfm");
        assertTrue(log.startsWith("\"Severity\",\"ThreadID\",\"Date\",\"Time\",\"Application\",\"Message\""), log);
        assertTrue(log.contains("\"toolsLogApp\",\"logged from the page\""), log);
    }

    @Test
    void theCodeAnalyzerReportsAFunctionOfTheCompatibilityListInAPage() throws Exception {
        String wddx = page("analyze.cfm?filter=cfm");
        assertTrue(wddx.startsWith("<wddxPacket"), wddx);
        assertTrue(wddx.contains("old.cfm") && wddx.contains("DecrementValue is deprecated."), wddx);
        assertTrue(wddx.contains("<var name='lineInfo'><string>2</string></var>"), wddx);
    }

    @Test
    void theCodeAnalyzerRefusesAnEmptyFileFilter() throws Exception {
        String html = page("analyze.cfm?filter=", 500);
        assertTrue(html.contains("The file filter is not valid: filter ''."), html);
    }
}
