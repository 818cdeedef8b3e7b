package coldfusion.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduler (cfschedule over the cron service) and the event gateway service, run in the web
 * application (src/main/webapp with the pages of src/test/resources/gw under /gw/) as mvn jetty:run
 * runs it.
 */
class GwServicesPagesTest {

    private static Server server;
    private static int port;
    private static Path webapp;
    private static int smscPort;

    private static boolean inBuild(String className) {
        try {
            Class.forName(className, false, GwServicesPagesTest.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean pagesRun() {
        return inBuild("coldfusion.server.j2ee.CFStartUpServlet") && inBuild("coldfusion.CfmServlet")
                && inBuild("coldfusion.runtime.CFPage") && inBuild("coldfusion.compiler.cfml40");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        webapp = Files.createTempDirectory("gw-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/gw"), webapp.resolve("gw"));
        // a CFML gateway instance, started with the service, and a Test gateway instance, started
        // by hand (as the administrator starts one), with their listeners in gw/
        Path events = webapp.resolve("WEB-INF/cfusion/lib/neo-event.xml");
        Files.writeString(events, Files.readString(events).replace("<var name='INSTANCES'><array length='0'></array></var>",
                "<var name='INSTANCES'><array length='3'>" + instance("gwCfml", "CFML", "GwListener.cfc", "AUTO", "")
                        + instance("gwTest", "Test", "GwTestListener.cfc", "MANUAL", "")
                        + instance("gwSms", "SMS", "GwTestListener.cfc", "MANUAL", webapp.resolve("gw/sms.cfg").toString()) + "</array></var>"));
        // the SMS gateway binds to the SMS test server on loopback
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            smscPort = free.getLocalPort();
        }
        Files.writeString(webapp.resolve("gw/sms.cfg"), "ip-address=127.0.0.1\nport=" + smscPort
                + "\nsystem-id=cf\npassword=cf\nsource-address=5551000\n");

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.toString(), "/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
        port = connector.getLocalPort();
    }

    private static String instance(String id, String type, String cfc, String mode, String config) {
        return "<struct type='coldfusion.server.ConfigMap'><var name='GATEWAYID'><string>" + id + "</string></var>"
                + "<var name='TYPE'><string>" + type + "</string></var><var name='CONFIGURATIONPATH'><string>" + config + "</string></var>"
                + "<var name='MODE'><string>" + mode + "</string></var><var name='CFCPATHS'><array length='1'><string>"
                + webapp.resolve("gw/" + cfc) + "</string></array></var></struct>";
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    private static String page(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/gw/" + page).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String html;
        try (InputStream s = in) {
            html = s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), html);
        return html;
    }

    private static boolean waitFor(Path file) throws InterruptedException {
        for (int i = 0; i < 150 && !Files.exists(file); i++)
            Thread.sleep(100);
        return Files.exists(file);
    }

    @Test
    void scheduledTaskRunsAPageOnTime() throws Exception {
        Path file = webapp.resolve("gw-tick-" + System.nanoTime() + ".txt");
        String html = page("schedule.cfm?port=" + port + "&file=" + file);
        assertTrue(html.contains("scheduled"), html);
        assertTrue(waitFor(file), "the task did not run its page");
        assertEquals("ticked", Files.readString(file));
    }

    @Test
    void cfmlGatewayPassesAMessageToItsComponent() throws Exception {
        Path file = webapp.resolve("gw-event-" + System.nanoTime() + ".txt");
        String html = page("send.cfm?file=" + file);
        assertTrue(html.contains("sent true"), html);
        assertTrue(waitFor(file), "the gateway's component did not get the message");
        assertEquals("received gwCfml", Files.readString(file));
    }

    @Test
    void testGatewayQueuesItsEventsAndTakesAPageMessage() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        ((coldfusion.eventgateway.EventServiceImpl) ServiceFactory.getEventProcessorService()).startEventGateway("gwTest");
        for (int i = 0; i < 5; i++) {
            Path file = webapp.resolve("gw/test-message" + i + ".txt");
            assertTrue(waitFor(file), "the Test gateway's component did not get event " + i);
            assertEquals("Here is the event data " + i, Files.readString(file));
        }
        String html = page("sendtest.cfm");
        assertTrue(html.contains("sent OK"), html);
    }

    @Test
    void messageToAnUnknownGatewayIsAnError() throws Exception {
        String html = page("sendunknown.cfm");
        assertTrue(html.contains("caught There is no event gateway with the ID gwNone."), html);
    }

    @Test
    void smsGatewaySubmitsAPageMessageToTheSmsTestServer() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        coldfusion.eventgateway.EventServiceImpl events = (coldfusion.eventgateway.EventServiceImpl) ServiceFactory.getEventProcessorService();
        events.startSMSTestServer(smscPort);
        try {
            events.startEventGateway("gwSms");
            for (int i = 0; i < 100 && events.getEventGatewayStatus("gwSms") != 2; i++)
                Thread.sleep(100);
            assertEquals(2, events.getEventGatewayStatus("gwSms"), "the SMS gateway did not bind");
            String html = page("sendsms.cfm");
            assertTrue(html.matches("(?s).*sent \\[[^\\]]+\\].*"), html);
        } finally {
            // the SMS test server is left to the end of the run: its stop waits about a minute
            events.stopEventGateway("gwSms");
        }
    }
}
