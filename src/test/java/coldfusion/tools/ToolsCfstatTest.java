package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * cfstat (CfstatMain) run from its main against the web application that ships with the code,
 * started in Jetty from a copy whose metrics settings (lib/neo-metric.xml) put the cfstat server on
 * a free port: it prints the header and one row of the server's metrics.
 */
public class ToolsCfstatTest {

    private static WebApp app;
    private static int cfstatPort;

    @BeforeAll
    static void start() throws Exception {
        Path webapp = WebApp.copy();
        // The socket only finds a free port and is closed at once, so the cfstat server can bind
        // the port when the application starts.
        try (ServerSocket free = new ServerSocket(0)) {
            cfstatPort = free.getLocalPort();
        }
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo-metric.xml");
        String xml = Files.readString(settings);
        // Setting a port only matters if the shipped settings turn cfstat on.
        assertTrue(xml.contains("<var name='cfstat'><boolean value='true'/></var>"), xml);
        // The port is written as a string element just before </struct>.
        Files.writeString(settings, xml.replace("</struct>", "<var name='cfstatport'><string>" + cfstatPort + "</string></var></struct>"));

        app = WebApp.start(webapp);
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    @Test
    void printsTheHeaderAndOneRowOfTheRunningServersMetrics() throws Exception {
        String out = ToolsCommandLineTest.run("coldfusion.tools.CfstatMain", "-port", Integer.toString(cfstatPort));
        String[] lines = out.split("\n");
        // Four lines: the first is not checked, then the two header lines, then the row.
        assertEquals(4, lines.length, out);
        assertTrue(lines[1].startsWith("Pg/Sec") && lines[2].contains("Q'ed"), out);
        // pages/s, their high, db/s, its high, cache pops twice, queued, running, timed out,
        // the three average times, bytes in and out per second
        assertEquals(14, lines[3].trim().split(" +").length, out);
    }

    @Test
    void extendedRowAddsQueuedRunningAndTimedOutOfTemplateFlashCfcAndWebServiceRequests() throws Exception {
        String out = ToolsCommandLineTest.run("coldfusion.tools.CfstatMain", "-port", Integer.toString(cfstatPort), "-x");
        String[] lines = out.split("\n");
        // The row is taken from the last line, not from a fixed index.
        assertTrue(lines[1].startsWith("Extended statistics"), out);
        // the 14 columns and three for each of the four request kinds; no Flash request came in
        String[] row = lines[lines.length - 1].trim().split(" +");
        // 14 + 3 × 4 = 26 columns.
        assertEquals(26, row.length, out);
        // Row columns 12 to 14 must all be 0.
        assertEquals("0 0 0", String.join(" ", row[12], row[13], row[14]), out);
    }
}
