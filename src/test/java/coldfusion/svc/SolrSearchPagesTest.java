package coldfusion.svc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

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

import solrstub.SolrStubServer;

/**
 * cfcollection/cfindex/cfsearch with engine="solr": the Solr service's SolrJ client talks to the Solr stand-in
 * (stubs/solrstub) on a free loopback port, which lib/neo-solr.xml of the web root copy names. Pages of
 * src/test/resources/solr under /solr/.
 */
class SolrSearchPagesTest {

    private static SolrStubServer solr;
    private static Server server;
    private static int port;

    private static boolean pagesRun() {
        try {
            Class.forName("coldfusion.server.j2ee.CFStartUpServlet", false, SolrSearchPagesTest.class.getClassLoader());
            Class.forName("coldfusion.runtime.CFPage", false, SolrSearchPagesTest.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        solr = new SolrStubServer("127.0.0.1", 0, "solr");
        solr.start();
        Path webapp = Files.createTempDirectory("solr-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/solr"), webapp.resolve("solr"));
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo-solr.xml");
        Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<number>8983.0</number>", "<number>" + solr.getPort() + ".0</number>").getBytes(StandardCharsets.UTF_8));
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
        if (solr != null)
            solr.stop();
    }

    private static String page(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/solr/" + page).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String html;
        try (InputStream s = in) {
            html = s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), html);
        return html.replaceAll("\\s+", " ");
    }

    @Test
    void collectionIndexSearchAndDeleteOverSolr() throws Exception {
        String html = page("search.cfm");
        assertTrue(html.contains("listed=solrcoll; updated=2;"), html);
        assertTrue(html.contains("found=1;key=r1;title=Zebras;searched=2; none=0;"), html);
        assertTrue(html.contains("afterdelete=0;"), html);
        assertTrue(html.contains("tree=1;treekey=k3;"), html);
    }

    @Test
    void existingCollectionAndDeletedCollectionGiveTheSearchErrors() throws Exception {
        String html = page("errors.cfm");
        assertTrue(html.contains("twice=Solr collection exists: collection solrtwice.;"), html);
        assertTrue(html.contains("gone=The collection does not exist: name solrtwice.;"), html);
        assertFalse(html.contains("created twice;") || html.contains("still there;"), html);
    }
}
