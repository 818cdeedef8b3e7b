package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * cfcompile (coldfusion.tools.Compiler) run from its main on a web root the test makes: a page
 * compiles into a class under WEB-INF/cfclasses, and -deploy writes the class bytes in place of the
 * page's source under the deploy directory.
 */
public class ToolsCompilerTest {

    private static final String WEB_XML = "<web-app><context-param><param-name>coldfusion.compiler.outputDir</param-name>"
            + "<param-value>/WEB-INF/cfclasses</param-value></context-param></web-app>";

    private static Path webRoot(Path dir) throws Exception {
        Files.createDirectories(dir.resolve("WEB-INF/cfclasses"));
        Files.writeString(dir.resolve("WEB-INF/web.xml"), WEB_XML);
        Files.createDirectories(dir.resolve("app"));
        Files.writeString(dir.resolve("app/hello.cfm"), "<cfset x = 6 * 7>\n<cfoutput>answer #x#</cfoutput>\n");
        Files.writeString(dir.resolve("app/readme.txt"), "not a page");
        return dir;
    }

    @Test
    void compilesThePagesOfADirectoryIntoClasses(@TempDir Path dir) throws Exception {
        Path root = webRoot(dir);
        String out = ToolsCommandLineTest.run("coldfusion.tools.Compiler", "-webroot", root.toString(), "-f",
                root.resolve("app").toString());
        assertTrue(out.contains("successful 1\ntotal 1\n"), out);
        try (Stream<Path> classes = Files.list(root.resolve("WEB-INF/cfclasses"))) {
            List<String> names = classes.map(p -> p.getFileName().toString()).toList();
            assertTrue(names.stream().anyMatch(n -> n.startsWith("cfhello2ecfm") && n.endsWith(".class")), names.toString());
        }
    }

    @Test
    void deployWritesClassBytesInPlaceOfTheSourceAndCopiesOtherFiles(@TempDir Path dir) throws Exception {
        Path root = webRoot(dir);
        Path deployed = dir.resolve("deployed");
        String out = ToolsCommandLineTest.run("coldfusion.tools.Compiler", "-webroot", root.toString(), "-deploy",
                "-srcdir", root.resolve("app").toString(), "-deploydir", deployed.toString());
        assertTrue(out.contains(root.resolve("app/hello.cfm").toRealPath() + "... \nsuccessful 1\ntotal 1\n"), out);
        byte[] page = Files.readAllBytes(deployed.resolve("hello.cfm"));
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, java.util.Arrays.copyOf(page, 4));
        assertEquals("not a page", Files.readString(deployed.resolve("readme.txt")));
    }

    @Test
    void deployOfASingleTemplateWritesItsClassUnderTheDeployDirectory(@TempDir Path dir) throws Exception {
        Path root = webRoot(dir);
        Path deployed = dir.resolve("deployed");
        String out = ToolsCommandLineTest.run("coldfusion.tools.Compiler", "-webroot", root.toString(), "-deploy",
                "-srcdir", root.resolve("app/hello.cfm").toString(), "-deploydir", deployed.toString());
        assertTrue(out.contains("successful 1\ntotal 1\n"), out);
        byte[] page = Files.readAllBytes(deployed.resolve("hello.cfm"));
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, java.util.Arrays.copyOf(page, 4));
    }

    @Test
    void aCfclientPageWithoutARuntimeServiceFailsForThatReason(@TempDir Path dir) throws Exception {
        Path root = webRoot(dir);
        coldfusion.WebAppFiles.copy(Path.of("src/main/webapp/WEB-INF/cftags"), root.resolve("WEB-INF/cftags"));
        Files.writeString(root.resolve("WEB-INF/web.xml"), WEB_XML.replace("<web-app>",
                "<web-app><context-param><param-name>cftags</param-name><param-value>/WEB-INF/cftags</param-value></context-param>"));
        Files.writeString(root.resolve("app/client.cfm"), "<cfclient><cfset x = 1></cfclient>\n");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "coldfusion.tools.Compiler", "-webroot", root.toString(), "-f", root.resolve("app/client.cfm").toString())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(out.contains("The service is not available: name Runtime."), out);
    }
}
