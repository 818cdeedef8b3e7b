package coldfusion.server.jrun4;

import static coldfusion.tools.ToolsCommandLineTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ServerUtil, the deployment command of the app server install, run from its main against an
 * install whose lib/servers.xml names one server "default" at ${jrun.home}/servers/default.
 */
class ToolsServerUtilTest {

    /**
     * Each test gets a fresh install.
     */
    @TempDir
    Path home;
    File serverDir;
    List<String> jvm;

    @BeforeEach
    void install() throws Exception {
        Files.createDirectories(home.resolve("lib"));
        // The order here, default then admin, is the order the servers test expects. ${jrun.home}
        // stays literal in the file and is expanded from -Djrun.home.
        Files.writeString(home.resolve("lib/servers.xml"),
                "<servers><server><name>default</name><directory>${jrun.home}/servers/default</directory></server>"
                        + "<server><name>admin</name><directory>${jrun.home}/servers/admin</directory></server></servers>");
        serverDir = home.resolve("servers/default").toFile();
        // Only the default server's directory exists; no test touches admin on disk.
        serverDir.mkdirs();
        // Handed to the command's JVM; run's first argument is the exit status each command must
        // end with.
        jvm = List.of("-Djrun.home=" + home);
    }

    @Test
    void serversListsTheServersOfTheInstall() throws Exception {
        assertEquals("default\nadmin\n", run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "servers"));
    }

    @Test
    void serverdirExpandsTheHomeVariable() throws Exception {
        // The placeholder is replaced by the home given in -Djrun.home, followed by one newline.
        assertEquals(home + "/servers/default\n", run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "serverdir", "default"));
    }

    @Test
    void deployUncompExpandsTheArchiveAndSetcontextWritesTheContextRoot() throws Exception {
        File war = home.resolve("shop.war").toFile();
        // The archive holds WEB-INF/web.xml, so the expanded directory has the WEB-INF that
        // setcontext needs later.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(war))) {
            z.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
            z.write("<web-app/>".getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("index.cfm"));
            z.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // The archive is expanded into a directory named after it without ".war", here shop.
        run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "deploy_uncomp", "default", war.getPath());
        assertEquals("hello", Files.readString(new File(serverDir, "shop/index.cfm").toPath()));

        // The arguments are server, directory under the server and context root; the root goes
        // into WEB-INF/jrun-web.xml.
        run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "setcontext", "default", "shop", "/store");
        String descriptor = Files.readString(new File(serverDir, "shop/WEB-INF/jrun-web.xml").toPath());
        assertTrue(descriptor.contains("<context-root>/store</context-root>"), descriptor);
    }

    @Test
    void deployCopiesAndUndeployRemovesTheArchive() throws Exception {
        File ear = home.resolve("app.ear").toFile();
        // deploy copies the file byte for byte, so the .ear need not be a real archive.
        Files.writeString(ear.toPath(), "archive");
        run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "deploy", "default", ear.getPath());
        assertEquals("archive", Files.readString(new File(serverDir, "app.ear").toPath()));
        run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "undeploy", "default", "app.ear");
        assertFalse(new File(serverDir, "app.ear").exists());
    }

    @Test
    void setcontextWithoutWebInfFails() throws Exception {
        new File(serverDir, "bare").mkdirs();
        // With no WEB-INF, setcontext exits with 1 and creates nothing.
        run(1, jvm, "coldfusion.server.jrun4.ServerUtil", "setcontext", "default", "bare", "/x");
        assertFalse(new File(serverDir, "bare/WEB-INF").exists());
    }

    @Test
    void aMissingArgumentPrintsInvalidUsageAndTheUsage() throws Exception {
        String out = run(1, jvm, "coldfusion.server.jrun4.ServerUtil", "deploy", "default");
        // The message is followed by two blank lines and then the usage text.
        assertTrue(out.startsWith("invalid usage for deploy\n\n\nServerUtil [action]"), out);
    }

    @Test
    void anUnknownCommandIsReported() throws Exception {
        assertEquals("unknown command: launch\n", run(1, jvm, "coldfusion.server.jrun4.ServerUtil", "launch"));
    }

    @Test
    void buildnumberPrintsTheKernelsBuildNumber() throws Exception {
        assertEquals("0\n", run(0, jvm, "coldfusion.server.jrun4.ServerUtil", "buildnumber"));
    }
}
