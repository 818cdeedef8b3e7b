package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tools that run inside the server, each from a page of src/test/resources/tools (under
 * /tools/ of the web application started in Jetty as mvn jetty:run starts it).
 */
class ToolsPagesTest {

    private static WebApp app;
    private static int port;
    private static Path root;

    @BeforeAll
    static void start() throws Exception {
        root = WebApp.copy("tools");
        app = WebApp.start(root);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String page(String page) throws Exception {
        return page(page, 200);
    }

    private static String page(String page, int expectedStatus) throws Exception {
        return WebApp.body(app.open("/tools/" + page), expectedStatus).trim();
    }

    @Test
    void cfantRunsTheTargetOfTheBuildFileAndKeepsItsLog() throws Exception {
        String html = page("ant.cfm");
        assertTrue(html.startsWith("[built by pagebuild]["), html);
        assertTrue(html.contains("hello:") && html.contains("[echo] hello from ant") && html.contains("BUILD SUCCESSFUL"), html);
    }

    @Test
    void cfantWithABuildFileThatIsNotThereFails() throws Exception {
        String html = page("antmissing.cfm");
        assertTrue(html.startsWith("[Error reading project file ") && html.contains("/tools/nosuch.xml"), html);
    }

    @Test
    void aLogLineNamesTheApplicationThroughTheServersPatternConverter() throws Exception {
        String log = page("log.cfm");
        assertTrue(log.startsWith("\"Severity\",\"ThreadID\",\"Date\",\"Time\",\"Application\",\"Message\""), log);
        assertTrue(log.contains("\"toolsLogApp\",\"logged from the page\""), log);
    }

    @Test
    void theCodeAnalyzerReportsAFunctionOfTheCompatibilityListInAPage() throws Exception {
        String wddx = page("analyze.cfm?filter=cfm");
        assertTrue(wddx.startsWith("<wddxPacket"), wddx);
        assertTrue(wddx.contains("old.cfm") && wddx.contains("DecrementValue is deprecated."), wddx);
        assertTrue(wddx.contains("<var name='lineInfo'><string>2</string></var>"), wddx);
    }

    // analyzer/compatibility.xml lists DecrementValue for 2018 and IsDebugMode for 9, the current release (coldfusion.Version)
    @Test
    void theFeatureListsForOlderCodeHoldTheIssuesOfTheCurrentRelease() throws Exception {
        assertEquals("ISDEBUGMODE|DECREMENTVALUE,ISDEBUGMODE|DECREMENTVALUE,ISDEBUGMODE", page("compatlists.cfm"));
    }

    @Test
    void theCodeAnalyzerRefusesAnEmptyFileFilter() throws Exception {
        String html = page("analyze.cfm?filter=", 500);
        assertTrue(html.contains("The file filter is not valid: filter ''."), html);
        // caught, the refusal leaves the page's own request in place
        html = page("analyzecaught.cfm");
        assertTrue(html.endsWith("[The file filter is not valid: filter ''.][/tools/analyzecaught.cfm]"), html);
    }

    // a parse error names its line and column, in the page that includes the broken page and in cfcompile's report
    @Test
    void parseErrorsNameTheirLineAndColumnInThePageAndTheCompileTool() throws Exception {
        String html = page("parseerrors.cfm");
        assertTrue(html.contains("[unclosedif: Invalid CFML construct found on line 3 at column 6. The error is at the text ''.]"), html);
        assertTrue(html.contains("[badscript: Invalid CFML construct found on line 3 at column 8. The error is at the text *.]"), html);
        String out = ToolProcess.run(1, List.of(), "", "coldfusion.tools.Compiler", "-webroot", root.toString(), "-f",
                root.resolve("tools/parse").toString());
        assertTrue(out.contains("unclosedif.cfm\nInvalid CFML construct found on line 3 at column 6.\n"), out);
        assertTrue(out.contains("badscript.cfm\nInvalid CFML construct found on line 3 at column 8.\n"), out);
    }
}
