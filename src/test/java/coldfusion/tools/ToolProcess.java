package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a class's main in a JVM of its own with the test classpath, as its README command starts
 * it, and returns what it wrote to standard output and standard error together (the tools whose
 * faults are only printed print them there).
 */
public final class ToolProcess {

    private ToolProcess() {
    }

    /**
     * Expects exit status 0.
     */
    public static String run(List<String> jvmOptions, String input, String mainClass, String... args) throws Exception {
        return run(0, jvmOptions, input, mainClass, args);
    }

    /** As run, expecting the exit status. */
    public static String run(int status, List<String> jvmOptions, String input, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(jvmOptions);
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        // Standard error joins standard output in one stream, so faults that are only printed come
        // back in the returned text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing standard input gives the tool end of file; a tool reading to the end would
        // otherwise never finish.
        p.getOutputStream().close();
        // The output is read to the end before waiting, so a full pipe cannot block the child
        // while the test waits for it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(status, p.exitValue(), out);
        // Line ends become \n so expected strings hold on every platform.
        return out.replace("\r\n", "\n");
    }
}
