package coldfusion.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The update service on the running web application, as the administrator's update pages call it:
 * the update settings (WEB-INF/cfusion/lib/neo_updates.xml of the copy) point at an update site on
 * this machine that serves an update list and an unsigned update package. Checking lists the
 * update with the local instances (config/instances.xml) that do not have it yet; downloading the
 * unsigned package is refused by the service's signature check.
 */
class AdminUpdateCheckTest {

    private static WebApp app;
    private static HttpServer site;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        try (JarOutputStream out = new JarOutputStream(jar, manifest)) {
            out.putNextEntry(new ZipEntry("coldfusion/Hotfix.txt"));
            out.write("update 3".getBytes(StandardCharsets.UTF_8));
        }
        byte[] pkg = jar.toByteArray();
        // The list's checksum is the MD5 of these same package bytes, so the checksum matches and
        // the refusal the test expects has to come from the signature check.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(pkg));

        // Port 0 lets the system choose a free port; the list below embeds the bound port, so it
        // can only be built after the server is created.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        byte[] list = ("<updates><update id=\"3\" build=\"330000\" link=\"" + base + "/chf-3.jar\" checksum=\"" + md5
                + "\"/></updates>").getBytes(StandardCharsets.UTF_8);
        site.createContext("/updates.xml", x -> { x.sendResponseHeaders(200, list.length); try (OutputStream o = x.getResponseBody()) { o.write(list); } });
        site.createContext("/chf-3.jar", x -> { x.sendResponseHeaders(200, pkg.length); try (OutputStream o = x.getResponseBody()) { o.write(pkg); } });
        site.start();

        Path webapp = WebApp.copy("admin");
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo_updates.xml");
        // The replace acts only where the copied settings hold an empty url element; any other
        // text leaves the update site unchanged.
        Files.writeString(settings, Files.readString(settings).replace("<url></url>", "<url>" + base + "/updates.xml</url>"));
        // this instance (cfusion) and a second local one that has update 3; a remote one is not listed
        Files.createDirectories(webapp.resolve("WEB-INF/config"));
        Files.writeString(webapp.resolve("WEB-INF/config/instances.xml"), "<servers><server><name>cfusion</name></server>"
                + "<server><name>second</name></server><server remote=\"true\"><name>far</name></server></servers>");
        Files.createDirectories(webapp.resolve("WEB-INF/second/lib/updates"));
        // The second instance already holds update 3 as lib/updates/chfup3.jar, so the check
        // leaves it out.
        Files.write(webapp.resolve("WEB-INF/second/lib/updates/chfup3.jar"), pkg);

        app = WebApp.start(webapp);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
        if (site != null)
            site.stop(0);
    }

    private static String page(String page) throws IOException {
        return WebApp.body(app.openAsAdmin("/admin/" + page), 200);
    }

    @Test
    void checkListsTheUpdateForInstancesWithoutIt() throws Exception {
        String checked = page("updatecheck.cfm");
        // Only cfusion is expected: second already has the update and far is remote.
        assertTrue(checked.contains("update 3 build 330000 for cfusion;"), checked);
    }

    @Test
    void unsignedUpdateIsRefused() throws Exception {
        Path dir = Files.createTempDirectory("admin-update-download");
        String downloaded = page("updatedownload.cfm?dir=" + URLEncoder.encode(dir.toString(), "UTF-8"));
        assertTrue(downloaded.contains("percent=-1 error=The signature of the downloaded file could not be verified."), downloaded);
        // A refused package must not be left in the download directory.
        assertFalse(Files.exists(dir.resolve("chf-3.jar")));
    }
}
