package coldfusion.centralconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import coldfusion.centralconfig.server.CCSClientNode;
import coldfusion.centralconfig.server.CentralConfigServerManager;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A node registers with the central config server: CentralConfigServerManager.addNode checks the
 * node's secret key, records the node in lib/ccs/nodes.properties and has it join (action=add)
 * through CentralConfigRefreshServlet at /ccs of the running web application; the server's
 * metadata call then finds the node enabled. The node's key is ccssecretkey in lib/ccs.properties;
 * the server's own port is lib/ccs/server.properties.
 */
class CentralConfigNodeTest {

    private static WebApp app;
    private static int port;
    private static Path lib;

    @BeforeAll
    static void start() throws Exception {
        // Both files are written into the copy before the application starts.
        Path webapp = WebApp.copy();
        lib = webapp.resolve("WEB-INF/cfusion/lib");
        // This is the only key the node accepts; addNode with any other key is refused with
        // "invalidkey".
        Files.writeString(lib.resolve("ccs.properties"), "ccssecretkey=node-key\n");
        Files.createDirectories(lib.resolve("ccs"));
        // The server's port, which the node's ccs.properties must carry after joining.
        Files.writeString(lib.resolve("ccs/server.properties"), "port=7071\n");
        app = WebApp.start(webapp);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    @Test
    void nodeWithItsKeyJoinsAndReportsEnabled() throws Exception {
        CentralConfigServerManager.AddNodeException refused = assertThrows(CentralConfigServerManager.AddNodeException.class,
                () -> CentralConfigServerManager.addNode("127.0.0.1", String.valueOf(port), "", "not-the-key"));
        assertEquals("invalidkey", refused.exc);

        CentralConfigServerManager.addNode("127.0.0.1", String.valueOf(port), "", "node-key");
        // The node is recorded together with its key.
        assertTrue(Files.readString(lib.resolve("ccs/nodes.properties")).contains("node-key"));
        Properties node = new Properties();
        try (Reader r = Files.newBufferedReader(lib.resolve("ccs.properties"))) {
            node.load(r);
        }
        assertEquals("true", node.getProperty("enabled"), node.toString());
        assertEquals("7071", node.getProperty("port"));

        // Exactly one node: the refused call left no entry behind.
        CCSClientNode[] nodes = CentralConfigServerManager.getNodes(true);
        assertEquals(1, nodes.length);
        assertTrue(nodes[0].isKeyValid());
        assertTrue(nodes[0].isCCSEnabled());
        assertEquals("development", nodes[0].getEnvironment());
    }
}
