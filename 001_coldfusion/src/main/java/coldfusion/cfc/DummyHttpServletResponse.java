package coldfusion.cfc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The response a component writes to when no HTTP request started it (see
 * DummyHttpServletRequest). Its output goes to the stream it was made with, or nowhere when it
 * has none; status, headers, cookies and content type are kept so that the caller may read them.
 */
public class DummyHttpServletResponse implements HttpServletResponse {

    private final OutputStream out;
    private ServletOutputStream servletOut;
    private PrintWriter writer;
    private int status = SC_OK;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final List<Cookie> cookies = new ArrayList<>();
    private String contentType;
    private String characterEncoding = "UTF-8";
    private Locale locale = Locale.getDefault();
    private int bufferSize = 8192;
    private boolean committed;

    public DummyHttpServletResponse() {
        this(null);
    }

    public DummyHttpServletResponse(OutputStream out) {
        // Without a stream, output is discarded.
        this.out = out != null ? out : OutputStream.nullOutputStream();
    }

    /**
     * One stream per response writes straight to out, with no buffering; bufferSize is only
     * reported. Closing it does not close out, which stays the caller's to close.
     */
    public ServletOutputStream getOutputStream() throws IOException {
        if (servletOut == null) {
            servletOut = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    out.write(b);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                public void flush() throws IOException {
                    out.flush();
                }

                public boolean isReady() {
                    return true;
                }

                // A write listener gets onWritePossible at once, on the caller's thread.
                public void setWriteListener(WriteListener listener) {
                    try {
                        listener.onWritePossible();
                    } catch (IOException e) {
                        listener.onError(e);
                    }
                }
            };
        }
        return servletOut;
    }

    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            // The charset is fixed here; later setCharacterEncoding calls are ignored. An unknown
            // charset name throws here. The writer does not autoflush, so text reaches out only on
            // flush or flushBuffer.
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), Charset.forName(characterEncoding)), false);
        }
        return writer;
    }

    /**
     * Flushes and marks the response committed; after that reset and resetBuffer throw.
     */
    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        out.flush();
        committed = true;
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * Output already written cannot be taken back, since nothing is buffered. Character encoding
     * and locale are kept.
     */
    public void reset() {
        if (committed) {
            throw new IllegalStateException("response committed");
        }
        status = SC_OK;
        headers.clear();
        cookies.clear();
        contentType = null;
    }

    public void resetBuffer() {
        if (committed) {
            throw new IllegalStateException("response committed");
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String charset) {
        // Ignored once the writer exists, and for null.
        if (writer == null && charset != null) {
            characterEncoding = charset;
        }
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        contentType = type;
        if (type != null) {
            // For "text/html; charset=ISO-8859-1" the index is at 'c', and i + 8 gives
            // "ISO-8859-1". The content type is kept as given, charset included.
            int i = type.toLowerCase(Locale.ENGLISH).indexOf("charset=");
            if (i >= 0) {
                setCharacterEncoding(type.substring(i + 8).trim());
            }
        }
    }

    public void setContentLength(int len) {
        setIntHeader("Content-Length", len);
    }

    public void setContentLengthLong(long len) {
        setHeader("Content-Length", String.valueOf(len));
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale loc) {
        locale = loc;
    }

    public void addCookie(Cookie cookie) {
        cookies.add(cookie);
    }

    public boolean containsHeader(String name) {
        return findHeader(name) != null;
    }

    /**
     * Header names match in any case; the spelling first added is the key.
     */
    private String findHeader(String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    public String encodeURL(String url) {
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    public String encodeUrl(String url) {
        return url;
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    public void sendError(int sc, String msg) {
        // Only the status is kept and the response is committed; the message is dropped and no
        // body is written.
        status = sc;
        committed = true;
    }

    public void sendError(int sc) {
        sendError(sc, null);
    }

    public void sendRedirect(String location) {
        // 302, with the location stored as given.
        status = SC_FOUND;
        setHeader("Location", location);
        committed = true;
    }

    public void setDateHeader(String name, long date) {
        // Stored as the millisecond count in decimal.
        setHeader(name, String.valueOf(date));
    }

    public void addDateHeader(String name, long date) {
        addHeader(name, String.valueOf(date));
    }

    public void setHeader(String name, String value) {
        // Removes all values under any case spelling, then stores the value under this call's
        // spelling.
        String key = findHeader(name);
        if (key != null) {
            headers.remove(key);
        }
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        String key = findHeader(name);
        // Appends under the existing spelling when one matches in any case.
        headers.computeIfAbsent(key != null ? key : name, k -> new ArrayList<>()).add(value);
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, String.valueOf(value));
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, String.valueOf(value));
    }

    public void setStatus(int sc) {
        status = sc;
    }

    public void setStatus(int sc, String sm) {
        // The message is ignored.
        status = sc;
    }

    public int getStatus() {
        return status;
    }

    public String getHeader(String name) {
        String key = findHeader(name);
        // Only the first value when the header has several.
        return key == null ? null : headers.get(key).get(0);
    }

    public Collection<String> getHeaders(String name) {
        String key = findHeader(name);
        // A copy, so callers cannot change the stored values.
        return key == null ? new ArrayList<>() : new ArrayList<>(headers.get(key));
    }

    public Collection<String> getHeaderNames() {
        return new ArrayList<>(headers.keySet());
    }
}
