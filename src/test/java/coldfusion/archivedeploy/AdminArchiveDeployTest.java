package coldfusion.archivedeploy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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

    private static WebApp app;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        app = WebApp.start(WebApp.copy("admin"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String page(String page) throws IOException {
        return WebApp.body(app.openAsAdmin("/admin/" + page), 200);
    }

    private static String q(Path p) throws IOException {
        // Form-encodes the path for use as a query parameter, so separators, spaces and other
        // reserved characters survive.
        return URLEncoder.encode(p.toString(), "UTF-8");
    }

    @Test
    void carArchiveDeploysItsMappingAndFile() throws Exception {
        Path dir = Files.createTempDirectory("admin-car-mapped");
        Path work = Files.createTempDirectory("admin-car-work");
        // The .car sits next to the work directory rather than inside it, so neither temporary
        // directory contains it; a work directory "/tmp/admin-car-work123" gives
        // "/tmp/admin-car-work123.car".
        Path car = work.resolveSibling(work.getFileName() + ".car");
        Files.write(dir.resolve("deployed.cfm"), "<cfoutput>from the car #1+1#</cfoutput>".getBytes(StandardCharsets.UTF_8));

        String archived = page("archive.cfm?dir=" + q(dir) + "&work=" + q(work) + "&car=" + q(car));
        assertTrue(archived.contains("archived"), archived);
        assertTrue(Files.size(car) > 0);
        // The page has been taken away, so if it is there after deploying, it can only have come
        // from the .car.
        assertFalse(Files.exists(dir.resolve("deployed.cfm")));

        String deployed = page("deploy.cfm?car=" + q(car));
        assertTrue(deployed.contains("deployed"), deployed);
        assertTrue(Files.exists(dir.resolve("deployed.cfm")));
        String used = page("usemapping.cfm");
        // "#1+1#" prints as 2 only when the page is executed, not when its source is served.
        assertTrue(used.contains("from the car 2"), used);
    }
}
