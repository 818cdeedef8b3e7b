package coldfusion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.Consumer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of the page tests, started as mvn jetty:run starts it: a copy of
 * src/main/webapp (the server writes its logs and settings under its root) in Jetty on 127.0.0.1
 * at a free port, and the requests the tests make of it.
 */
public final class WebApp {

    private final Server server;
    private final int port;

    private WebApp(Server server, int port) {
        this.server = server;
        this.port = port;
    }

    /** Whether the classes are in the build (older tests skip until the core classes compile). */
    public static boolean inBuild(String... classNames) {
        // Loading with initialize set to false keeps static initializers from running. Any
        // failure, errors included, counts as not in the build.
        try {
            for (String name : classNames)
                Class.forName(name, false, WebApp.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** A copy of src/main/webapp in a new temporary directory. */
    public static Path copy() throws IOException {
        // Each call makes a new copy, so files the server writes under one root do not reach
        // another test.
        Path root = Files.createTempDirectory("webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), root);
        return root;
    }

    /** A copy of src/main/webapp with the pages of src/test/resources/{pages} under /{pages}/. */
    public static Path copy(String pages) throws IOException {
        Path root = copy();
        WebAppFiles.copy(Paths.get("src/test/resources", pages), root.resolve(pages));
        return root;
    }

    public static WebApp start(Path root) throws Exception {
        return start(root, context -> {
        });
    }

    /** Starts the web application of root; setup adds to its context (servlets) before the start. */
    public static WebApp start(Path root, Consumer<WebAppContext> setup) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real port is read from the connector after
        // start.
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(root.toString(), "/");
        // the program's classes come from the build, as under mvn jetty:run
        context.setParentLoaderPriority(true);
        // A failure while starting the context makes server.start throw, instead of the server
        // running with the context unavailable.
        context.setThrowUnavailableOnStartupException(true);
        // the server keeps the first context's temp directory for the JVM (Utils.getTempDir), and the
        // tests start several web applications in one JVM: the directory stays after a stop
        context.setPersistTempDirectory(true);
        // setup runs before server.start, so servlets it adds are in place when the context
        // starts.
        setup.accept(context);
        server.setHandler(context);
        server.start();
        return new WebApp(server, connector.getLocalPort());
    }

    public int port() {
        return port;
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** A request for a path of the server ("/dir/page.cfm?a=b"). */
    public HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    /** A request as the administrator (HTTP Basic with the password the server writes at its first start). */
    public HttpURLConnection openAsAdmin(String path) throws IOException {
        HttpURLConnection c = open(path);
        // Credentials are sent with the first request, so no challenge round trip is needed.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** The body of the answer, also of an error status. */
    public static String body(HttpURLConnection c) throws IOException {
        // Status 400 or above gives the body through getErrorStream, which can be null; the body
        // is then "".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (InputStream s = in) {
            return s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The body of an answer that must have the status. */
    public static String body(HttpURLConnection c, int status) throws IOException {
        String body = body(c);
        // The body serves as the assertion message, so a failing status shows what the server
        // answered.
        assertEquals(status, c.getResponseCode(), body);
        return body;
    }

    /** The body of a page that must answer 200. */
    public String page(String path) throws IOException {
        return body(open(path), 200);
    }
}
