package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.Version;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The command-line tools run from their main methods in a JVM of their own, as their README
 * commands start them (the usage path ends the JVM with System.exit).
 */
public class ToolsCommandLineTest {

    /** Runs the class's main with the test classpath, expects exit status 0 and returns its output. */
    public static String run(String mainClass, String... args) throws Exception {
        // No JVM options, empty standard input, exit status 0.
        return run(0, List.of(), mainClass, args);
    }

    /** Runs the class's main with the text as its standard input, expects exit status 0. */
    public static String runWithInput(String input, String mainClass, String... args) throws Exception {
        return run(0, List.of(), input, mainClass, args);
    }

    /**
     * For tools whose usage path ends with a status other than 0.
     */
    public static String run(int status, List<String> jvmOptions, String mainClass, String... args) throws Exception {
        return run(status, jvmOptions, "", mainClass, args);
    }

    /**
     * Runs the class's main in a JVM of its own with the test classpath, the given -D options and
     * the text as standard input; expects the exit status and returns its standard output.
     */
    static String run(int status, List<String> jvmOptions, String input, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(jvmOptions);
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        // Standard error is dropped, unlike in ToolProcess, so only standard output is compared,
        // and an unread error pipe cannot fill and block the tool.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Standard input is closed after the text, so a tool reading to end of file sees the end.
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // The output is read to the end before waitFor, so the child never blocks on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(status, p.exitValue(), out);
        return out.replace("\r\n", "\n");
    }

    @Test
    void cfinfoPrintsTheVersion() throws Exception {
        assertEquals(Version.getVersionString() + "\n", run("coldfusion.tools.CfinfoMain", "-version"));
    }

    @Test
    void cfinfoPrintsProductNameVersionAndBuildDate() throws Exception {
        assertEquals(Version.getProductName() + " " + Version.getVersionString() + " (" + Version.getBuildDate() + ")\n",
                run("coldfusion.tools.CfinfoMain", "-info"));
    }

    @Test
    void cfinfoWithABadArgumentPrintsItsUsageAfterTheEarlierResults() throws Exception {
        String out = run("coldfusion.tools.CfinfoMain", "-version", "-bogus", "-info");
        // -version is answered before -bogus stops the run: -info prints nothing, the usage
        // follows a blank line and the status is still 0.
        assertEquals(Version.getVersionString() + "\n\nUsage: cfinfo [-version | -info]\n", out);
    }

    @Test
    void cfinfoWithoutArgumentsPrintsItsUsage() throws Exception {
        assertEquals("\nUsage: cfinfo [-version | -info]\n", run("coldfusion.tools.CfinfoMain"));
    }

    @Test
    void invokerRunsTheNamedToolWithTheRemainingArguments() throws Exception {
        // The tool is named without its package; the rest of the arguments go to its main.
        assertEquals(Version.getVersionString() + "\n", run("coldfusion.tools.CommandLineInvoker", "CfinfoMain", "-version"));
    }

    @Test
    void invokerWithoutArgumentsSaysWhatItNeeds() throws Exception {
        assertEquals("CommandLineInvoker must have at least one arg, which is the name of the class to invoke\n",
                run("coldfusion.tools.CommandLineInvoker"));
    }
}
