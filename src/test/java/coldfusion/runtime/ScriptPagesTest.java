package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Script pages (src/test/resources/script under /script/) run in the web application as
 * mvn jetty:run runs it: closures, member functions, CreateUUID per request, ValueList of a column.
 */
class ScriptPagesTest {

    private static Server server;
    private static int port;

    private static boolean inBuild(String className) {
        try {
            Class.forName(className, false, ScriptPagesTest.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean pagesRun() {
        return inBuild("coldfusion.server.j2ee.CFStartUpServlet") && inBuild("coldfusion.CfmServlet")
                && inBuild("coldfusion.runtime.CFPage") && inBuild("coldfusion.compiler.cfml40")
                && inBuild("coldfusion.jsp.JRunTagLibraryInfo") && inBuild("coldfusion.tagext.GenericTag");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        Path webapp = Files.createTempDirectory("script-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/script"), webapp.resolve("script"));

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

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/script/" + page).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (InputStream s = in) {
            return s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String page(String page) throws IOException {
        HttpURLConnection c = get(page);
        String html = body(c);
        assertEquals(200, c.getResponseCode(), html);
        return html;
    }

    @Test
    void closureAssignedAndPassedToArrayMap() throws Exception {
        String html = page("closure.cfm");
        assertTrue(html.contains("[6]") && html.contains("[11,12,13]"), html);
    }

    @Test
    void memberFunctionsOnStructArrayString() throws Exception {
        String html = page("member.cfm");
        assertTrue(html.contains("[YES]") || html.contains("[true]"), html);
        assertTrue(html.contains("[3][ABC]"), html);
    }

    @Test
    void createUUIDDiffersPerRequest() throws Exception {
        assertNotEquals(page("uuid.cfm"), page("uuid.cfm"));
    }

    @Test
    void valueListOfQueryColumn() throws Exception {
        assertTrue(page("valuelist.cfm").contains("[a,b]"));
    }

    @Test
    void builtinCallInTagAttribute() throws Exception {
        String html = page("attrcall.cfm");
        assertTrue(html.contains("[a2]"), html);
    }

    // IIf evaluates the chosen expression string, DE quotes a string for it; JavaCast gives the Java type
    @Test
    void iifDeAndJavaCastReturnTheirValues() throws Exception {
        String html = page("values.cfm");
        assertTrue(html.contains("[many \"n\"][200][java.lang.Integer:[J:YES]"), html);
    }

    @Test
    void directoryAndFileFunctionsCreateListMoveAndDelete() throws Exception {
        String html = page("files.cfm");
        assertTrue(html.contains("[a.txt,c.txt][3][NO]"), html);
    }

    // an XML element as a struct of its child elements, through the functions and their member forms
    @Test
    void xmlNodeFunctionsCountListDeleteUpdateAndClearChildren() throws Exception {
        String html = page("xmlnodes.cfm");
        assertTrue(html.contains("[3:a,b,a:YES][3:a,a,c][NO]"), html);
    }
}
