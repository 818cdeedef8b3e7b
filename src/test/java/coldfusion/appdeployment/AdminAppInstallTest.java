package coldfusion.appdeployment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Application installation (CFAppDeployer) on the running web application, as the administrator's
 * installer runs it from a page: an archive with config.xml and an application/ folder is
 * installed into a target folder; its files are copied, its mapping is in the runtime service and
 * the application is in the installed applications' list.
 */
class AdminAppInstallTest {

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

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String install(Path zip, Path target) throws IOException {
        return page("appinstall.cfm?zip=" + URLEncoder.encode(zip.toString(), "UTF-8")
                + "&target=" + URLEncoder.encode(target.toString(), "UTF-8"));
    }

    @Test
    void archiveInstallsItsFilesAndMapping() throws Exception {
        Path dir = Files.createTempDirectory("admin-app");
        Path zip = dir.resolve("shop.zip");
        Path target = dir.resolve("installed");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            entry(z, "config.xml", "<cflib><name>shop</name><version>1.0</version>"
                    + "<mappings><mapping><name>/shopapp</name><path>$installFolder/site</path></mapping></mappings>"
                    + "<copy><file source=\"site\" destination=\"$installFolder\"/></copy></cflib>");
            entry(z, "application/site/index.cfm", "<cfoutput>shop page #2*3#</cfoutput>");
        }

        String installed = install(zip, target);
        assertTrue(installed.contains("installed shop mapping=" + target.toRealPath().resolve("site") + " listed=YES"), installed);
        assertTrue(Files.exists(target.resolve("site/index.cfm")));
        assertTrue(Files.exists(target.resolve("_uninstall_shop/uninstall")));
        String used = page("appinstalled.cfm");
        assertTrue(used.contains("shop page 6"), used);
    }

    @Test
    void secondInstallOfTheSameAppIsRefusedAndLeavesTheFirstInPlace() throws Exception {
        Path dir = Files.createTempDirectory("admin-app-twice");
        Path zip = dir.resolve("cart.zip");
        Path target = dir.resolve("installed");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            entry(z, "config.xml", "<cflib><name>cart</name><version>1.0</version>"
                    + "<copy><file source=\"site\" destination=\"$installFolder\"/></copy></cflib>");
            entry(z, "application/site/index.cfm", "cart page");
        }
        String first = install(zip, target);
        assertTrue(first.contains("installed cart") && first.contains("listed=YES"), first);
        String second = install(zip, target);
        assertTrue(second.contains("refused: Application exists: app name cart"), second);
        assertTrue(Files.exists(target.resolve("_cart_install.log")));
        assertTrue(Files.exists(target.resolve("site/index.cfm")));
    }

    @Test
    void archiveWithoutConfigFileIsRefused() throws Exception {
        Path dir = Files.createTempDirectory("admin-app-noconfig");
        Path zip = dir.resolve("bare.zip");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            entry(z, "application/index.cfm", "x");
        }
        String refused = install(zip, dir.resolve("installed"));
        assertTrue(refused.contains("refused: The config file is not found."), refused);
    }

    @Test
    void uninstallInfoOfAnInstalledAppListsItsCopiedFilesAndCreatedFolders() throws Exception {
        Path dir = Files.createTempDirectory("admin-app-info");
        Path zip = dir.resolve("notes.zip");
        Path target = dir.resolve("installed");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            entry(z, "config.xml", "<cflib><name>notes</name><version>1.0</version>"
                    + "<copy><file source=\"site\" destination=\"$installFolder\"/></copy></cflib>");
            entry(z, "application/site/index.cfm", "notes page");
        }
        String installed = install(zip, target);
        assertTrue(installed.contains("installed notes"), installed);
        String info = page("appuninstallinfo.cfm?app=notes&target=" + URLEncoder.encode(target.toString(), "UTF-8"));
        assertTrue(info.contains("files=" + target.resolve("site/index.cfm").toRealPath() + " folders="), info);
    }
}
