package coldfusion.server.j2ee;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * jvm.config, the settings file the debugger and the classpath settings rewrite: its entries keep
 * their order when java.args is replaced.
 */
class ToolsJvmConfigTest {

    @Test
    void setCFClassPathReplacesTheClassPathArgumentAndKeepsTheOrderOfTheFile(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("jvm.config");
        Files.writeString(config, "# the JVM of the server\n"
                + "java.home=/opt/jre\n"
                + "java.args=-Xmx512m -Dcoldfusion.classPath=/old -Dfoo=1\n"
                + "java.library.path=/opt/lib\n"
                + "application.home=/opt/app\n");

        // The classpath argument leaves its place in java.args and goes last. For example,
        // "-Xmx512m -Dcoldfusion.classPath=/old -Dfoo=1" becomes "-Xmx512m -Dfoo=1
        // -Dcoldfusion.classPath=/classdir,/jardir".
        JvmConfigUtils.setCFClassPath("/classdir,/jardir", config.toString());

        assertEquals("-Xmx512m -Dfoo=1 -Dcoldfusion.classPath=/classdir,/jardir", JvmConfigUtils.getJavaArgs(config.toString()));
        // Comment lines are skipped; every other line must contain '=', or substring throws here.
        List<String> keys = Files.readAllLines(config).stream().filter(l -> !l.startsWith("#"))
                .map(l -> l.substring(0, l.indexOf('='))).collect(Collectors.toList());
        assertEquals(List.of("java.home", "java.args", "java.library.path", "application.home"), keys);
    }
}
