package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Object bridges whose host can't be had here (a .NET side, a COM server, a CORBA ORB, a registered
 * CFX tag), run from pages (src/test/resources/bridge under /bridge/) on the web application as
 * mvn jetty:run runs it: each page gets the program's own error through the bridge's stand-in.
 */
class BridgePagesTest {

    private static WebApp app;
    private static int port;

    private static boolean pagesRun() {
        // The pages can only be served when the start-up servlet, the page runtime and the
        // compiler classes are all in the build.
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40", "coldfusion.jsp.JRunTagLibraryInfo", "coldfusion.tagext.GenericTag");
    }

    @BeforeAll
    static void start() throws Exception {
        // app stays null; each test is then skipped in get(), and stop() leaves the null alone.
        if (!pagesRun())
            return;
        app = WebApp.start(WebApp.copy("bridge"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/bridge/" + page);
        // A redirect is not followed, so page(), which expects status 200, can't mistake the
        // redirect's target for the page.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String page(String page) throws IOException {
        return WebApp.body(get(page), 200);
    }

    @Test
    void dotNetObjectWithoutADotNetSide() throws Exception {
        String html = page("dotnet.cfm");
        // the .NET service is started, so both createObject and cfobject reach its factory; with no
        // .NET side no proxy of the class can be made
        String missing = "Application:The dot net class is not found: class name System.Text.StringBuilder.";
        // The same message must come through both createObject and cfobject.
        assertTrue(html.contains("net error=" + missing) && html.contains("tag error=" + missing), html);
        // "made;" would only be written if an object were created.
        assertFalse(html.contains("made;"), html);
    }

    @Test
    void comObjectWithoutACOMServer() throws Exception {
        String html = page("com.cfm");
        // the COM service is registered, so the COM factory is asked; the COM bridge finds no COM server
        assertTrue(html.contains("com error=Object:COM object instantiation error."), html);
        // "com made;" would only be written if an object were created.
        assertFalse(html.contains("com made;"), html);
    }

    @Test
    void corbaObjectWithTheORBOff() throws Exception {
        String html = page("corba.cfm");
        // the newest ServiceFactory keeps no CORBA service, so no CORBA factory is registered
        assertTrue(html.contains("corba error=CORBA:The object type is not known."), html);
        // "corba made;" would only be written if an object were created.
        assertFalse(html.contains("corba made;"), html);
    }

    @Test
    void cfxTagThatIsNotRegistered() throws Exception {
        String html = page("cfx.cfm");
        // cfx_BridgeNoSuchTag compiles to cfx class="BridgeNoSuchTag"; no tag of that name is registered
        assertTrue(html.contains("cfx error=Expression:The CFX class is not found: tag name BridgeNoSuchTag."), html);
        // "cfx ran;" would only be written if the tag had run.
        assertFalse(html.contains("cfx ran;"), html);
    }
}
