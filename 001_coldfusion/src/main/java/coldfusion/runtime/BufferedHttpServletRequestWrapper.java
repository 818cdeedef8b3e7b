package coldfusion.runtime;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request whose body is read once into memory, so that it can be read again: each
 * getInputStream() starts a new stream over the buffered body, which supports mark and reset. The
 * parameters can be replaced by the ones parsed from that body (setParameterMap).
 */
public class BufferedHttpServletRequestWrapper extends HttpServletRequestWrapper {

    private final byte[] content;
    private Map<String, String[]> parameterMap;

    /**
     * The body is read once, here, so this wrapper must be built before anything else takes the
     * stream or the reader.
     */
    public BufferedHttpServletRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        byte[] body;
        try {
            InputStream in = request.getInputStream();
            // A container that gives no stream leaves an empty body.
            body = in == null ? new byte[0] : in.readAllBytes();
        } catch (IllegalStateException e) {
            // the reader was taken already: there is no body left to buffer
            body = new byte[0];
        }
        content = body;
    }

    public ServletInputStream getInputStream() throws IOException {
        // Each call starts a new stream at byte 0, so one reader never uses up the body for the
        // next.
        final ByteArrayInputStream in = new ByteArrayInputStream(content);
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }

            public int available() {
                return in.available();
            }

            public boolean markSupported() {
                return true;
            }

            public synchronized void mark(int readlimit) {
                in.mark(readlimit);
            }

            public synchronized void reset() {
                // Without an earlier mark, reset goes back to byte 0.
                in.reset();
            }

            public boolean isFinished() {
                // An empty body is finished at once.
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
                // Reading is never asynchronous here: isReady is always true because every byte is
                // already in memory.
                throw new UnsupportedOperationException("setReadListener");
            }
        };
    }

    public BufferedReader getReader() throws IOException {
        String enc = getCharacterEncoding();
        // With no character encoding on the request, ISO-8859-1 is used, the servlet default.
        return new BufferedReader(new InputStreamReader(getInputStream(), enc != null ? enc : "ISO-8859-1"));
    }

    public int getContentLength() {
        // This is the buffered length, whatever the Content-Length header said: 0 when the reader
        // had been taken already.
        return content.length;
    }

    public void setParameterMap(Map<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public Map<String, String[]> getParameterMap() {
        // Once a map is set, all four parameter methods answer from it alone. The map is wrapped,
        // not copied.
        return parameterMap != null ? Collections.unmodifiableMap(parameterMap) : super.getParameterMap();
    }

    public String getParameter(String name) {
        if (parameterMap == null) {
            return super.getParameter(name);
        }
        String[] values = parameterMap.get(name);
        // A missing name or an empty array gives null.
        return values != null && values.length > 0 ? values[0] : null;
    }

    public String[] getParameterValues(String name) {
        return parameterMap != null ? parameterMap.get(name) : super.getParameterValues(name);
    }

    public Enumeration<String> getParameterNames() {
        return parameterMap != null ? Collections.enumeration(parameterMap.keySet()) : super.getParameterNames();
    }
}
