package coldfusion.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduler (cfschedule over the cron service) and the event gateway service, run in the web
 * application (src/main/webapp with the pages of src/test/resources/gw under /gw/) as mvn jetty:run
 * runs it.
 */
class GwServicesPagesTest {

    private static WebApp app;
    private static int port;
    private static Path webapp;
    private static int smscPort;

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        webapp = WebApp.copy("gw");
        // a CFML gateway instance, started with the service, and a Test gateway instance, started
        // by hand (as the administrator starts one), with their listeners in gw/
        Path events = webapp.resolve("WEB-INF/cfusion/lib/neo-event.xml");
        // the gateway types of the media server, Flex messaging and instant messaging, as an administrator adds them
        Files.writeString(events, Files.readString(events).replace("<var name='GATEWAYS'><array length='3'>",
                "<var name='GATEWAYS'><array length='7'>" + type("FMS", "coldfusion.eventgateway.fms.FMSGateway")
                        + type("DataServicesMessaging", "coldfusion.eventgateway.flex.FlexMessagingGateway")
                        + type("XMPP", "coldfusion.eventgateway.im.XMPPGateway") + type("SAMETIME", "coldfusion.eventgateway.im.SAMETIMEGateway")));
        Files.writeString(events, Files.readString(events).replace("<var name='INSTANCES'><array length='0'></array></var>",
                "<var name='INSTANCES'><array length='7'>" + instance("gwCfml", "CFML", "GwListener.cfc", "AUTO", "")
                        + instance("gwTest", "Test", "GwTestListener.cfc", "MANUAL", "")
                        + instance("gwSms", "SMS", "GwTestListener.cfc", "MANUAL", webapp.resolve("gw/sms.cfg").toString())
                        + instance("gwFms", "FMS", "GwFmsListener.cfc", "MANUAL", webapp.resolve("gw/fms.cfg").toString())
                        + instance("gwFlex", "DataServicesMessaging", "GwFlexListener.cfc", "AUTO", "")
                        + instance("gwXmpp", "XMPP", "GwTestListener.cfc", "MANUAL", webapp.resolve("gw/im.cfg").toString())
                        + instance("gwSametime", "SAMETIME", "GwTestListener.cfc", "MANUAL", webapp.resolve("gw/im.cfg").toString())
                        + "</array></var>"));
        Files.writeString(webapp.resolve("gw/fms.cfg"), "rtmpurl=rtmp://127.0.0.1/gw\nsharedobject=board\n");
        Files.writeString(webapp.resolve("gw/im.cfg"), "userid=cf\npassword=cf\nserverip=127.0.0.1\nserverport=5222\n");
        // the SMS gateway binds to the SMS test server on loopback
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            smscPort = free.getLocalPort();
        }
        Files.writeString(webapp.resolve("gw/sms.cfg"), "ip-address=127.0.0.1\nport=" + smscPort
                + "\nsystem-id=cf\npassword=cf\nsource-address=5551000\n");

        app = WebApp.start(webapp);
        port = app.port();
    }

    private static String type(String type, String className) {
        return "<struct type='coldfusion.server.ConfigMap'><var name='TYPE'><string>" + type + "</string></var>"
                + "<var name='DESCRIPTION'><string>" + type + "</string></var><var name='CLASS'><string>" + className + "</string></var>"
                + "<var name='STARTTIMEOUT'><number>30.0</number></var><var name='KILLONTIMEOUT'><boolean value='true'/></var></struct>";
    }

    private static String instance(String id, String type, String cfc, String mode, String config) {
        return "<struct type='coldfusion.server.ConfigMap'><var name='GATEWAYID'><string>" + id + "</string></var>"
                + "<var name='TYPE'><string>" + type + "</string></var><var name='CONFIGURATIONPATH'><string>" + config + "</string></var>"
                + "<var name='MODE'><string>" + mode + "</string></var><var name='CFCPATHS'><array length='1'><string>"
                + webapp.resolve("gw/" + cfc) + "</string></array></var></struct>";
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String page(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        return app.page("/gw/" + page);
    }

    private static boolean waitFor(Path file) throws InterruptedException {
        for (int i = 0; i < 150 && !Files.exists(file); i++)
            Thread.sleep(100);
        return Files.exists(file);
    }

    /** The gateway's status once it reports running (2), or after 10 s. */
    private static int statusOnceRunning(coldfusion.eventgateway.EventServiceImpl events, String id) throws InterruptedException {
        for (int i = 0; i < 100 && events.getEventGatewayStatus(id) != 2; i++)
            Thread.sleep(100);
        return events.getEventGatewayStatus(id);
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
    void modifiedTaskKeepsTheRequestTimeoutAndPasswordsItWasStoredWith() throws Exception {
        assertTrue(page("schedmodify.cfm?action=update&port=" + port).contains("update:done"));
        coldfusion.osgi.to.ScheduleTagTO stored = ServiceFactory.getCronService().findTask("gwKeep");
        assertTrue(page("schedmodify.cfm?action=modify&port=" + port).contains("modify:done"));
        coldfusion.osgi.to.ScheduleTagTO task = ServiceFactory.getCronService().findTask("gwKeep");
        assertEquals("weekly", task.getInterval());
        assertEquals("37", task.getRequestTimeOut());
        // the stored passwords, kept encrypted, are not encrypted a second time
        assertEquals(stored.getPassword(), task.getPassword());
        assertEquals(stored.getProxypassword(), task.getProxypassword());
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
            assertEquals(2, statusOnceRunning(events, "gwSms"), "the SMS gateway did not bind");
            String html = page("sendsms.cfm");
            assertTrue(html.matches("(?s).*sent \\[[^\\]]+\\].*"), html);
        } finally {
            // the SMS test server is left to the end of the run: its stop waits about a minute
            events.stopEventGateway("gwSms");
        }
    }

    @Test
    void mediaServerGatewayTellsItsComponentOfASharedObjectChangeFromAPage() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        coldfusion.eventgateway.EventServiceImpl events = (coldfusion.eventgateway.EventServiceImpl) ServiceFactory.getEventProcessorService();
        events.startEventGateway("gwFms");
        try {
            assertEquals(2, statusOnceRunning(events, "gwFms"), "the media-server gateway did not start");
            // the gateway reports running while its connection to the shared object is still
            // being made (a fixed 3 s), so the page sets the property until a change reaches the component
            Path file = webapp.resolve("gw/fms-color.txt");
            for (int i = 0; i < 20 && !Files.exists(file); i++) {
                String html = page("fms.cfm?value=green");
                assertTrue(html.contains("set green"), html);
                Thread.sleep(500);
            }
            assertTrue(waitFor(file), "the gateway's component was not told of the change");
            assertEquals("FMS color=green", Files.readString(file));
        } finally {
            events.stopEventGateway("gwFms");
        }
    }

    @Test
    void instantMessagingGatewaysStopWithTheMissingLicenceError() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        coldfusion.eventgateway.EventServiceImpl events = (coldfusion.eventgateway.EventServiceImpl) ServiceFactory.getEventProcessorService();
        // the event gateway log, read as it is written (its file is that of the first server of the JVM)
        java.util.List<String> logged = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        org.apache.logging.log4j.core.appender.AbstractAppender appender = new org.apache.logging.log4j.core.appender.AbstractAppender(
                "gw-test", null, null, true, org.apache.logging.log4j.core.config.Property.EMPTY_ARRAY) {
            @Override
            public void append(org.apache.logging.log4j.core.LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        org.apache.logging.log4j.core.Logger log = (org.apache.logging.log4j.core.Logger) ServiceFactory.getLoggingService().getLogger("coldfusion.event").getWrappedLogger();
        log.addAppender(appender);
        try {
            for (String[] gw : new String[][] { { "gwXmpp", "XMPP" }, { "gwSametime", "SAMETIME" } }) {
                events.startEventGateway(gw[0]);
                String expected = "IM gateway missing license error: gatewaytype " + gw[1] + ".";
                for (int i = 0; i < 100 && !String.valueOf(logged).contains(expected); i++)
                    Thread.sleep(100);
                assertTrue(String.valueOf(logged).contains(expected), String.valueOf(logged));
                assertEquals(5, events.getEventGatewayStatus(gw[0]), "the " + gw[1] + " gateway did not stop failed");
            }
        } finally {
            log.removeAppender(appender);
        }
    }

    @Test
    void gatewayWhoseListenersWereSetStartsAgain() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        coldfusion.eventgateway.EventServiceImpl events = (coldfusion.eventgateway.EventServiceImpl) ServiceFactory.getEventProcessorService();
        // the CFML gateway starts with the service
        statusOnceRunning(events, "gwCfml");
        events.setCFCListeners("gwCfml", new String[] {webapp.resolve("gw/GwListener.cfc").toString()});
        events.stopEventGateway("gwCfml");
        events.startEventGateway("gwCfml");
        assertEquals(2, statusOnceRunning(events, "gwCfml"), "the CFML gateway did not start again");
    }

    @Test
    void queryWithAnEmptyCellIsTranslatedForASharedObject() {
        coldfusion.sql.QueryTable query = new coldfusion.sql.QueryTable(1, new String[] {"NAME", "NOTE"});
        query.setField(1, 1, "Ada");
        Object[] rows = (Object[]) coldfusion.eventgateway.fms.CF2FMSTranslator.translate(query);
        assertEquals(1, rows.length);
        assertEquals("Ada", ((java.util.Map<?, ?>) rows[0]).get("NAME"));
        assertTrue(((java.util.Map<?, ?>) rows[0]).containsKey("NOTE"));
        assertEquals(null, ((java.util.Map<?, ?>) rows[0]).get("NOTE"));
    }

    private static String cookie;
    private static String flexClientId;

    /** Posts one message to the polling AMF channel of the message broker (/flex2gateway/cfamfpolling) and returns the answer. */
    private static Object amf(flex.messaging.messages.Message message) throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        message.setMessageId(java.util.UUID.randomUUID().toString().toUpperCase());
        // a Flex client of 2.5 or later names its FlexClient ("nil" until the server gives it one)
        message.setHeader("DSId", flexClientId == null ? "nil" : flexClientId);
        flex.messaging.io.amf.ActionMessage request = new flex.messaging.io.amf.ActionMessage(flex.messaging.io.amf.ActionMessage.CURRENT_VERSION);
        request.addBody(new flex.messaging.io.amf.MessageBody(null, "/1", new Object[] {message}));
        flex.messaging.io.SerializationContext context = flex.messaging.io.SerializationContext.getSerializationContext();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        flex.messaging.io.amf.AmfMessageSerializer serializer = new flex.messaging.io.amf.AmfMessageSerializer();
        serializer.initialize(context, bytes, null);
        serializer.writeMessage(request);
        HttpURLConnection c = app.open("/flex2gateway/cfamfpolling");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-amf");
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(bytes.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        if (c.getHeaderField("Set-Cookie") != null)
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        flex.messaging.io.amf.ActionMessage response = new flex.messaging.io.amf.ActionMessage();
        flex.messaging.io.amf.AmfMessageDeserializer deserializer = new flex.messaging.io.amf.AmfMessageDeserializer();
        try (InputStream in = c.getInputStream()) {
            deserializer.initialize(context, new java.io.ByteArrayInputStream(in.readAllBytes()), null);
            deserializer.readMessage(response, new flex.messaging.io.amf.ActionContext());
        }
        Object answer = response.getBody(0).getData();
        if (answer instanceof flex.messaging.messages.Message && ((flex.messaging.messages.Message) answer).getHeader("DSId") != null)
            flexClientId = (String) ((flex.messaging.messages.Message) answer).getHeader("DSId");
        return answer;
    }

    @Test
    void flexMessageFromTheBrokerReachesTheGatewaysComponent() throws Exception {
        flex.messaging.messages.AsyncMessage message = new flex.messaging.messages.AsyncMessage();
        message.setDestination("ColdFusionGateway");
        message.setHeader("gatewayid", "gwFlex");
        message.setClientId("flexclient1");
        message.setCorrelationId("");
        message.setBody("from flex");
        Object answer = amf(message);
        assertTrue(answer instanceof flex.messaging.messages.AcknowledgeMessage && !(answer instanceof flex.messaging.messages.ErrorMessage), String.valueOf(answer));
        Path file = webapp.resolve("gw/flex-flexclient1.txt");
        assertTrue(waitFor(file), "the gateway's component did not get the message");
        assertEquals("DataServicesMessaging ColdFusionGateway: from flex", Files.readString(file));
    }

    @Test
    void pageMessageThroughTheFlexGatewayReachesASubscribedFlexClient() throws Exception {
        // the channel connects with a ping, whose answer names the client's FlexClient
        amf(new flex.messaging.messages.CommandMessage(flex.messaging.messages.CommandMessage.CLIENT_PING_OPERATION));
        flex.messaging.messages.CommandMessage subscribe = new flex.messaging.messages.CommandMessage(flex.messaging.messages.CommandMessage.SUBSCRIBE_OPERATION);
        subscribe.setDestination("ColdFusionGateway");
        subscribe.setClientId("flexsubscriber");
        Object answer = amf(subscribe);
        assertTrue(answer instanceof flex.messaging.messages.AcknowledgeMessage && !(answer instanceof flex.messaging.messages.ErrorMessage), String.valueOf(answer));
        String html = page("sendflex.cfm");
        assertTrue(html.contains("sent TRUE"), html);
        flex.messaging.messages.CommandMessage poll = new flex.messaging.messages.CommandMessage(flex.messaging.messages.CommandMessage.POLL_OPERATION);
        answer = amf(poll);
        Object pushed = ((flex.messaging.messages.Message) answer).getBody();
        java.util.List<?> messages = pushed instanceof Object[] ? java.util.Arrays.asList((Object[]) pushed) : (java.util.List<?>) pushed;
        assertEquals(1, messages.size(), String.valueOf(answer));
        flex.messaging.messages.AsyncMessage message = (flex.messaging.messages.AsyncMessage) messages.get(0);
        assertEquals("ColdFusionGateway", message.getDestination());
        assertEquals("from a page", message.getBody());
    }
}
