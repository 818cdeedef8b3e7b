package coldfusion.flash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import coldfusion.portlet.ColdFusionPortlet;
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
 * request through the remoting gateway /flex2gateway/, a Java caller through CFCProxy, and a portlet
 * rendered through its component by ColdFusionPortlet inside a small portal servlet of the test.
 */
class AmfRemotingTest {

    /** The portal: one ColdFusionPortlet (cfcName amf.HelloPortlet) rendered into the response of /portal. */
    public static class PortalServlet extends HttpServlet {
        @SuppressWarnings("unchecked")
        private static <T> T portletObject(Class<T> type, java.util.function.Function<Object[], Object> byName) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
                switch (m.getName()) {
                case "toString": return type.getSimpleName();
                case "hashCode": return System.identityHashCode(self);
                // Identity equality, consistent with the identityHashCode above.
                case "equals": return self == a[0];
                default:
                    // a is null for methods without parameters, so the call array then holds the
                    // name alone.
                    Object[] call = new Object[(a == null ? 0 : a.length) + 1];
                    call[0] = m.getName();
                    if (a != null)
                        System.arraycopy(a, 0, call, 1, a.length);
                    Object r = byName.apply(call);
                    // A null for a boolean method becomes false, since a proxy returning null for
                    // a primitive return type throws NullPointerException; other primitive return
                    // types still need a non-null answer.
                    return r == null && m.getReturnType() == boolean.class ? Boolean.FALSE : r;
                }
            });
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
            ServletContext servlets = getServletContext();
            PortletContext context = portletObject(PortletContext.class, a -> {
                if (a[0].equals("getRealPath"))
                    return servlets.getRealPath((String) a[1]);
                if (a[0].equals("getRequestDispatcher"))
                    return portletObject(PortletRequestDispatcher.class, b -> {
                        try {
                            servlets.getRequestDispatcher((String) a[1]).include(req, resp);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        return null;
                    });
                return null;
            });
            // Only the init parameter cfcName has a value; it names the component the portlet
            // renders through.
            PortletConfig config = portletObject(PortletConfig.class, a -> a[0].equals("getInitParameter")
                    ? ("cfcName".equals(a[1]) ? "amf.HelloPortlet" : null)
                    : a[0].equals("getPortletContext") ? context : a[0].equals("getPortletName") ? "hello" : null);
            RenderRequest request = portletObject(RenderRequest.class, a -> {
                switch ((String) a[0]) {
                case "getAttribute": return req.getAttribute((String) a[1]);
                // Attributes live on the servlet request, so what the portlet sets it reads back
                // through getAttribute.
                case "setAttribute": req.setAttribute((String) a[1], a[2]); return null;
                case "getParameter": return req.getParameter((String) a[1]);
                case "getResponseContentType": return "text/html";
                case "getContextPath": return req.getContextPath();
                default: return null;
                }
            });
            RenderResponse response = portletObject(RenderResponse.class, a -> {
                try {
                    if (a[0].equals("setContentType"))
                        resp.setContentType((String) a[1]);
                    // The portlet writes through the servlet's own writer, so its output becomes
                    // the body of /portal.
                    return a[0].equals("getWriter") ? resp.getWriter() : null;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            try {
                // A new portlet per request, initialised with the config before it renders.
                ColdFusionPortlet portlet = new ColdFusionPortlet();
                portlet.init(config);
                portlet.render(request, response);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static WebApp app;
    private static int port;

    private static boolean remotingRuns() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.flash.messaging.CFAMFEndPoint",
                "coldfusion.flash.messaging.ColdFusionAdapter", "coldfusion.cfc.CFCProxy");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!remotingRuns())
            return;
        Path webapp = WebApp.copy("amf");
        // the WSRP producer offers amf.HelloPortlet under the handle hello
        Files.writeString(webapp.resolve("WEB-INF/cf-wsrp-portlet.xml"), "<portlet-app><portlet id='hello'>"
                + "<portlet-name>hello</portlet-name><portlet-class>amf.HelloPortlet</portlet-class>"
                + "<portlet-info><title>Hello</title></portlet-info></portlet></portlet-app>");
        // The portal servlet joins the same context as the pages, so its dispatcher reaches them.
        app = WebApp.start(webapp, context -> context.addServlet(PortalServlet.class, "/portal"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection open(String path) throws IOException {
        assumeTrue(remotingRuns(), "the start-up chain and the remoting classes are not in the build yet");
        return app.open(path);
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
        // One body whose data is a one-element array holding the message; the answer is likewise
        // expected as one body.
        request.addBody(new MessageBody(null, "/1", new Object[] {call}));
        // The same serialization context is used again to read the answer.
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
        // An AcknowledgeMessage on success, an ErrorMessage on a fault, as the tests below expect.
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
        // getErrorStream can give null when there is no body; that reads as empty text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), text);
        assertEquals("Hello, Java!", text.trim());
    }

    @Test
    void portletRendersThroughItsComponent() throws Exception {
        // The + decodes to a space, so who is "the portal".
        HttpURLConnection c = open("/portal?who=the+portal");
        String text;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(200, c.getResponseCode(), text);
        assertEquals("Portlet hello to the portal", text.trim());
    }

    /** Posts one WSRP 1.0 SOAP operation (document/literal) to a service of the producer; returns the answer. */
    private static String wsrp(String service, String operation, String body) throws IOException {
        HttpURLConnection c = open("/WSRPProducer/" + service);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // SOAPAction is the quoted operation name in the WSRP v1 namespace.
        c.setRequestProperty("SOAPAction", "\"urn:oasis:names:tc:wsrp:v1:" + operation + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:t='urn:oasis:names:tc:wsrp:v1:types'>"
                    + "<s:Body><t:" + operation + ">" + body + "</t:" + operation + "></s:Body></s:Envelope>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(200, c.getResponseCode(), text);
            return text;
        }
    }

    @Test
    void wsrpPortalRegistersReadsServiceDescriptionAndGetsPortletMarkup() throws Exception {
        // the producer keeps its portlet pool and invoker in statics, which the web application of an
        // earlier test class in this JVM may have made: they are made again from this one's
        // descriptor, as at the start of a server
        for (String[] field : new String[][] {{"PortletPoolImpl", "pool"}, {"PortletInvokerImpl", "instance"}}) {
            Field f = Class.forName("coldfusion.portlet.wsrp." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The registration handle from register goes in the registrationContext of every later
        // call.
        Matcher handle = Pattern.compile("<registrationHandle>([^<]+)</registrationHandle>").matcher(wsrp(
                "WSRPRegistrationService", "register", "<t:consumerName>portal</t:consumerName>"
                        + "<t:consumerAgent>portal.1</t:consumerAgent><t:methodGetSupported>false</t:methodGetSupported>"));
        assertTrue(handle.find());
        String registration = "<t:registrationContext><t:registrationHandle>" + handle.group(1)
                + "</t:registrationHandle></t:registrationContext>";

        String description = wsrp("WSRPServiceDescriptionService", "getServiceDescription", registration);
        assertTrue(description.contains("<portletHandle>hello</portletHandle>") && description.contains("<value>Hello</value>"),
                description);

        // navigationalState carries the render parameters, base64 of who=WSRP
        String markup = wsrp("WSRPBaseService", "getMarkup", registration
                + "<t:portletContext><t:portletHandle>hello</t:portletHandle></t:portletContext>"
                + "<t:runtimeContext><t:userAuthentication>wsrp:none</t:userAuthentication></t:runtimeContext>"
                + "<t:userContext><t:userContextKey>ann</t:userContextKey></t:userContext>"
                + "<t:markupParams><t:secureClientCommunication>false</t:secureClientCommunication>"
                + "<t:locales>en</t:locales><t:mimeTypes>text/html</t:mimeTypes><t:mode>wsrp:view</t:mode>"
                + "<t:windowState>wsrp:normal</t:windowState><t:navigationalState>d2hvPVdTUlA=</t:navigationalState>"
                + "</t:markupParams>");
        // (?s) lets .* span lines; whitespace around the markup is allowed.
        assertTrue(markup.matches("(?s).*<markupString>\\s*Portlet hello to WSRP\\s*</markupString>.*"), markup);
    }
}
