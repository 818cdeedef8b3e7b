package coldfusion.inspect.weinre;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;

/**
 * The inspection filter in Jetty in front of a servlet, with remote inspection enabled.
 */
class MobileDeviceDomInspectionFilterTest {

    @Test
    void inspectedRequestServedThroughOutputStream() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addFilter(MobileDeviceDomInspectionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
                resp.setContentType("image/png");
                resp.getOutputStream().write(image);
            }
        }), "/image.png");
        server.setHandler(context);
        RemoteInspectionConfig config = RemoteInspectionConfig.getInstance();
        boolean enabled = config.isRemoteInspectionEnabled();
        config.setRemoteInspectionEnabled(true);
        server.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/image.png?inspect=true").openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertArrayEquals(image, in.readAllBytes());
            }
        } finally {
            server.stop();
            config.setRemoteInspectionEnabled(enabled);
        }
    }
}
