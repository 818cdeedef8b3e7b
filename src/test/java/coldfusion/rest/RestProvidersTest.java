package coldfusion.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import coldfusion.rest.provider.CFCookieParamValueFactoryProvider;
import coldfusion.rest.provider.CFMatrixParamValueFactoryProvider;
import coldfusion.rest.provider.CFQueryParamValueFactoryProvider;
import coldfusion.rest.provider.PatchReader;
import coldfusion.rest.servlet.CFUriConnegFilter;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.inject.Singleton;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.HttpMethod;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ContainerResponse;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.spi.internal.ValueFactoryProvider;
import org.junit.jupiter.api.Test;

/**
 * The REST providers bound the way CFResourceConfig binds them, run in Jersey's own request
 * handling (no servlet container).
 */
class RestProvidersTest {

    @java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    @HttpMethod("PATCH")
    public @interface PATCH {
    }

    @Path("items")
    public static class Items {
        @GET
        @Path("sum")
        @Produces("text/plain")
        public String sum(@QueryParam("q") int q, @CookieParam("c") int c, @MatrixParam("m") int m) {
            // The sum test sends q=2, c=5 and m=3, giving 10, which only comes out if all three
            // providers supplied their values.
            return String.valueOf(q + c + m);
        }

        @GET
        @Produces({"application/json", "application/xml"})
        public String list() {
            return "items";
        }

        @PATCH
        @Produces("text/plain")
        public String patch(String body) {
            return body;
        }
    }

    private static ApplicationHandler app() {
        ResourceConfig rc = new ResourceConfig(Items.class, CFUriConnegFilter.class, PatchReader.class);
        rc.register(new AbstractBinder() {
            @Override
            protected void configure() {
                // Singletons ranked 2000, 1999 and 1998, as CFResourceConfig binds them; HK2
                // prefers a higher rank, so these are chosen before Jersey's own value factory
                // providers.
                bind(CFQueryParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(2000);
                bind(CFCookieParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(1999);
                bind(CFMatrixParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(1998);
            }
        });
        return new ApplicationHandler(rc);
    }

    private static String[] call(ApplicationHandler app, String method, String path, String contentType, byte[] body,
            String cookie) throws Exception {
        // The request URI is the base URI plus the path, so query and matrix parameters are parsed
        // from the path string.
        ContainerRequest req = new ContainerRequest(URI.create("http://localhost/"), URI.create("http://localhost/" + path),
                method, null, new org.glassfish.jersey.internal.MapPropertiesDelegate());
        if (contentType != null) {
            req.header("Content-Type", contentType);
        }
        if (cookie != null) {
            req.header("Cookie", cookie);
        }
        if (body != null) {
            req.setEntityStream(new ByteArrayInputStream(body));
        }
        // apply returns a future; get() waits for the response.
        ContainerResponse resp = app.apply(req).get();
        Object entity = resp.getEntity();
        // Status, entity text and media type, with null where the response has no entity or type.
        return new String[] {String.valueOf(resp.getStatus()), entity == null ? null : entity.toString(),
                resp.getMediaType() == null ? null : resp.getMediaType().toString()};
    }

    @Test
    void queryCookieAndMatrixParametersReachTheMethod() throws Exception {
        String[] r = call(app(), "GET", "items/sum;m=3?q=2", null, null, "c=5");
        assertEquals("200", r[0]);
        assertEquals("10", r[1]);
    }

    @Test
    void urlExtensionChoosesTheResponseFormat() throws Exception {
        ApplicationHandler app = app();
        assertEquals("application/xml", call(app, "GET", "items.xml", null, null, null)[2]);
        assertEquals("application/json", call(app, "GET", "items.json", null, null, null)[2]);
    }

    @Test
    void patchBodyIsReadInItsCharset() throws Exception {
        String doc = "{\"name\":\"Zo\u00eb\"}";
        // In ISO-8859-1, "ë" is the single byte 0xEB; the body only comes back as doc if it is
        // decoded in the charset named by the content type.
        String[] r = call(app(), "PATCH", "items", "application/merge-patch+json; charset=ISO-8859-1",
                doc.getBytes(StandardCharsets.ISO_8859_1), null);
        assertEquals("200", r[0]);
        assertEquals(doc, r[1]);
    }

    @Test
    void unparsableQueryValueIsNotFound() throws Exception {
        // A query value that can't be converted to int gives 404, not 400.
        assertEquals("404", call(app(), "GET", "items/sum;m=3?q=x", null, null, "c=5")[0]);
    }
}
