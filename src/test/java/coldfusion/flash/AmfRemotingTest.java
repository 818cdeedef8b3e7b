package coldfusion.flash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.ErrorMessage;
import flex.messaging.messages.RemotingMessage;

/**
 * Remote calls into components on the running server (src/main/webapp with the pages of
 * src/test/resources/amf under /amf/, in an embedded Jetty as mvn jetty:run runs it): an AMF
 * request through the remoting gateway /flex2gateway/, and a Java caller through CFCProxy.
 */
class AmfRemotingTest {

    private static Server server;
    private static int port;

    private static boolean inBuild(String className) {
        try {
            Class.forName(className, false, AmfRemotingTest.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean remotingRuns() {
        return inBuild("coldfusion.server.j2ee.CFStartUpServlet") && inBuild("coldfusion.CfmServlet")
                && inBuild("coldfusion.flash.messaging.CFAMFEndPoint")
                && inBuild("coldfusion.flash.messaging.ColdFusionAdapter") && inBuild("coldfusion.cfc.CFCProxy");
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        if (!remotingRuns())
            return;
        Path webapp = Files.createTempDirectory("amf-webapp");
        copy(Paths.get("src/main/webapp"), webapp);
        copy(Paths.get("src/test/resources/amf"), webapp.resolve("amf"));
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

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    private static HttpURLConnection open(String path) throws IOException {
        assumeTrue(remotingRuns(), "the start-up chain and the remoting classes are not in the build yet");
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    /** Posts one RemotingMessage to the gateway, serialized by BlazeDS, and returns the body it answers. */
    private static Object callAmf(String source, String operation, Object... args) throws Exception {
        RemotingMessage call = new RemotingMessage();
        call.setDestination("ColdFusion");
        call.setSource(source);
        call.setOperation(operation);
        call.setBody(args);
        call.setMessageId(UUID.randomUUID().toString().toUpperCase());
        ActionMessage request = new ActionMessage(ActionMessage.CURRENT_VERSION);
        request.addBody(new MessageBody(null, "/1", new Object[] {call}));
        SerializationContext context = SerializationContext.getSerializationContext();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AmfMessageSerializer serializer = new AmfMessageSerializer();
        serializer.initialize(context, bytes, null);
        serializer.writeMessage(request);

        HttpURLConnection c = open("/flex2gateway/");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-amf");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        byte[] answer;
        try (InputStream in = c.getInputStream()) {
            answer = in.readAllBytes();
        }
        ActionMessage response = new ActionMessage();
        AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
        deserializer.initialize(context, new ByteArrayInputStream(answer), null);
        deserializer.readMessage(response, new ActionContext());
        assertEquals(1, response.getBodyCount());
        return response.getBody(0).getData();
    }

    @Test
    void amfRequestReachesComponentThroughGateway() throws Exception {
        Object answer = callAmf("amf.Greeter", "hello", "Flash");
        AcknowledgeMessage ack = assertInstanceOf(AcknowledgeMessage.class, answer);
        assertEquals("Hello, Flash!", ack.getBody());
    }

    @Test
    void amfCallOfMissingMethodAnswersFault() throws Exception {
        Object answer = callAmf("amf.Greeter", "noSuchMethod", "Flash");
        ErrorMessage fault = assertInstanceOf(ErrorMessage.class, answer);
        assertTrue(String.valueOf(fault.faultString).contains("noSuchMethod"), fault.faultString);
    }

    @Test
    void javaCallerInvokesComponentThroughCfcProxy() throws Exception {
        HttpURLConnection c = open("/amf/proxy.cfm");
        String text;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), text);
        assertEquals("Hello, Java!", text.trim());
    }
}
