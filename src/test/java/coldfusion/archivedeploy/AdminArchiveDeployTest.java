package coldfusion.archivedeploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Archive deployment on the running web application (src/main/webapp with the pages of
 * src/test/resources/admin under /admin/): a page builds a .car with the archive service
 * (a directory mapping and a page of the mapped directory), takes both away, and another page
 * deploys the .car; the mapping and the page are back and the page runs through the mapping.
 * The pages run as the administrator (HTTP Basic with the default administrator password).
 */
class AdminArchiveDeployTest {

    private static Server server;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        Path webapp = Files.createTempDirectory("admin-car-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/admin"), webapp.resolve("admin"));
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

    private static String page(String page) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/admin/" + page).openConnection();
        // the administrator password the server writes to lib/password.properties at its first start
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        String html;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), html);
        return html;
    }

    private static String q(Path p) throws IOException {
        return URLEncoder.encode(p.toString(), "UTF-8");
    }

    @Test
    void carArchiveDeploysItsMappingAndFile() throws Exception {
        Path dir = Files.createTempDirectory("admin-car-mapped");
        Path work = Files.createTempDirectory("admin-car-work");
        Path car = work.resolveSibling(work.getFileName() + ".car");
        Files.write(dir.resolve("deployed.cfm"), "<cfoutput>from the car #1+1#</cfoutput>".getBytes(StandardCharsets.UTF_8));

        String archived = page("archive.cfm?dir=" + q(dir) + "&work=" + q(work) + "&car=" + q(car));
        assertTrue(archived.contains("archived"), archived);
        assertTrue(Files.size(car) > 0);
        assertFalse(Files.exists(dir.resolve("deployed.cfm")));

        String deployed = page("deploy.cfm?car=" + q(car));
        assertTrue(deployed.contains("deployed"), deployed);
        assertTrue(Files.exists(dir.resolve("deployed.cfm")));
        String used = page("usemapping.cfm");
        assertTrue(used.contains("from the car 2"), used);
    }
}
