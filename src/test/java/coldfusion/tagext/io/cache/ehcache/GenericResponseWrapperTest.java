package coldfusion.tagext.io.cache.ehcache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.runtime.CachedBufferedOutputStream;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

class GenericResponseWrapperTest {

    private final ByteArrayOutputStream client = new ByteArrayOutputStream();

    /**
     * A response with only two methods. Every other call returns null, and a Proxy answering null
     * for a primitive return type throws NullPointerException.
     */
    private HttpServletResponse response() {
        final ServletOutputStream out = new ServletOutputStream() {
            // Each byte lands in client, so client holds exactly what reached the real response.
            public void write(int b) {
                client.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener l) {
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletResponse.class }, (proxy, m, args) -> {
                    if (m.getName().equals("getOutputStream"))
                        return out;
                    if (m.getName().equals("getCharacterEncoding"))
                        return "UTF-8";
                    return null;
                });
    }

    @Test
    void pageOutputReachesClientAndIsKeptForTheCache() throws IOException {
        GenericResponseWrapper wrapper = new GenericResponseWrapper(response());
        wrapper.setStatus(201);
        wrapper.setHeader("X-A", "1");
        // Names that differ only in case make one header. Only the later name and value are kept,
        // as the check below shows.
        wrapper.setHeader("x-a", "2");
        wrapper.getOutputStream().write("page".getBytes("UTF-8"));

        assertEquals("page", client.toString("UTF-8"));
        // The wrapper's stream forwards each byte to the client and keeps a copy for the cache.
        byte[] copy = ((CachedBufferedOutputStream) wrapper.getOutputStream()).toByteArray();
        assertArrayEquals("page".getBytes("UTF-8"), copy);
        // Nothing was written past the copy, so the output is not marked as flushed on its own.
        assertFalse(wrapper.isOutputAutoFlushed());

        EHcachePageInfo info = new EHcachePageInfo(wrapper.getStatus(), "text/html", wrapper.getHeaders(),
                wrapper.getCookies(), copy, true);
        assertEquals(201, info.getStatusCode());
        Collection headers = info.getHeaders();
        assertEquals(1, headers.size());
        Iterator it = headers.iterator();
        assertArrayEquals(new String[] { "x-a", "2" }, (String[]) it.next());
        assertArrayEquals(copy, info.getUngzippedBody());
    }

    @Test
    void outputWrittenThroughIsNotCachedAndMarksTheResponse() throws IOException {
        GenericResponseWrapper wrapper = new GenericResponseWrapper(response());
        CachedBufferedOutputStream out = (CachedBufferedOutputStream) wrapper.getOutputStream();
        out.write('a');
        // writeThrough reaches the client but not the kept copy, and it marks the response.
        out.writeThrough("file".getBytes("UTF-8"));

        assertEquals("afile", client.toString("UTF-8"));
        assertArrayEquals(new byte[] { 'a' }, out.toByteArray());
        assertTrue(wrapper.isOutputAutoFlushed());

        // clear empties both the kept copy and the collected headers.
        wrapper.clear();
        assertEquals(0, out.toByteArray().length);
        assertTrue(wrapper.getHeaders().isEmpty());
    }
}
