package coldfusion.tagext.io.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cache functions and cfcache from pages of src/test/resources/cache run in the web
 * application: the caching service CFService sets up hands out the ehcache engine.
 */
class CachePagesTest {

    private static WebApp app;
    private static int port;

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40", "coldfusion.jsp.JRunTagLibraryInfo", "coldfusion.tagext.GenericTag");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        app = WebApp.start(WebApp.copy("cache"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/cache/" + page);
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
    void cachePutGetRemoveRoundTrip() throws Exception {
        String html = page("objects.cfm");
        assertTrue(html.contains("[hello cache] [len 11] [ids 1]"), html);
        assertTrue(html.contains("[YES]") || html.contains("[true]"), html);
        // the cache functions are read on each request, not folded into the page when it compiles
        html = page("objects.cfm?v=abc");
        assertTrue(html.contains("[abc] [len 3] [ids 1]"), html);
    }

    @Test
    void cacheIdExistsOnlyAfterCachePutAndTheEngineCacheHoldsTheValue() throws Exception {
        String html = page("exists.cfm");
        assertTrue(html.contains("[before NO] [after YES] [region NO] [session apple] [number YES]"), html);
    }

    private static String post(String page, String form) throws IOException {
        HttpURLConnection c = get(page);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String html = body(c);
        assertEquals(200, c.getResponseCode(), html);
        return html;
    }

    @Test
    void cfcacheServesSecondRequestFromCacheUntilFlushed() throws Exception {
        String first = post("page.cfm", "v=first");
        assertTrue(first.contains("[first]"), first);
        String second = post("page.cfm", "v=second");
        assertTrue(second.contains("[first]"), second);
        assertTrue(page("flush.cfm").contains("flushed"));
        String third = post("page.cfm", "v=third");
        assertTrue(third.contains("[third]"), third);
    }

    // clientcache takes the https:// protocol, and without a timespan the headers give one day
    @Test
    void clientCacheWithoutTimespanGivesOneDay() throws Exception {
        HttpURLConnection c = get("clientcache.cfm");
        String html = WebApp.body(c, 200);
        assertTrue(html.contains("[client cached]"), html);
        assertEquals("public,max-age=86400", c.getHeaderField("Cache-Control"));
    }

    @Test
    void cachePutWithBlankIdIsRejected() throws Exception {
        HttpURLConnection c = get("badid.cfm");
        String html = body(c);
        assertEquals(500, c.getResponseCode(), html);
        assertTrue(html.contains("CACHEPUT"), html);
    }

    // cfcache puts, gets and flushes by its id attribute; the flush leaves the other id
    @Test
    void cfcachePutGetFlushById() throws Exception {
        String html = page("idtag.cfm");
        assertTrue(html.contains("[tulips 2 iris] [NO YES]") || html.contains("[tulips 2 iris] [false true]"), html);
    }

    // an id with a slash is removed under the id it was put with
    @Test
    void cacheRemoveOfAnIdWithASlash() throws Exception {
        String html = page("slashid.cfm");
        assertTrue(html.contains("[YES NO]") || html.contains("[true false]"), html);
    }

    // a settings file that does not read (a backslash-u path) is left as it was, not written with the new key alone
    @Test
    void serverSettingLeavesAFileThatDoesNotReadAsItWas() throws Exception {
        String html = page("serversetting.cfm");
        assertTrue(html.contains("[kept=1\npath=C:\\users\\me\n]"), html);
    }
}
