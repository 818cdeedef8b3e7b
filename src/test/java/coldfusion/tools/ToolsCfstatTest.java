package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * cfstat (CfstatMain) run from its main against the web application that ships with the code,
 * started in Jetty from a copy whose metrics settings (lib/neo-metric.xml) put the cfstat server on
 * a free port: it prints the header and one row of the server's metrics.
 */
public class ToolsCfstatTest {

    @Test
    void printsTheHeaderAndOneRowOfTheRunningServersMetrics(@TempDir Path webapp) throws Exception {
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        int cfstatPort;
        try (ServerSocket free = new ServerSocket(0)) {
            cfstatPort = free.getLocalPort();
        }
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo-metric.xml");
        String xml = Files.readString(settings);
        assertTrue(xml.contains("<var name='cfstat'><boolean value='true'/></var>"), xml);
        Files.writeString(settings, xml.replace("</struct>", "<var name='cfstatport'><string>" + cfstatPort + "</string></var></struct>"));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.toString(), "/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
        try {
            String out = ToolsCommandLineTest.run("coldfusion.tools.CfstatMain", "-port", Integer.toString(cfstatPort));
            String[] lines = out.split("\n");
            assertEquals(4, lines.length, out);
            assertTrue(lines[1].startsWith("Pg/Sec") && lines[2].contains("Q'ed"), out);
            // pages/s, their high, db/s, its high, cache pops twice, queued, running, timed out,
            // the three average times, bytes in and out per second
            assertEquals(14, lines[3].trim().split(" +").length, out);
        } finally {
            server.stop();
        }
    }
}
