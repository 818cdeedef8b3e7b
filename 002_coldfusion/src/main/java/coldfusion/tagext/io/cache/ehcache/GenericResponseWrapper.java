package coldfusion.tagext.io.cache.ehcache;

import coldfusion.runtime.CachedBufferedOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Wraps the response of a cached page: the output goes through a CachedBufferedOutputStream, and
 * the status, headers and cookies set are kept for the cached copy.
 */
public class GenericResponseWrapper extends HttpServletResponseWrapper {
    private int status = SC_OK;
    private final ArrayList headers = new ArrayList();
    private final ArrayList cookies = new ArrayList();
    private CachedBufferedOutputStream stream;
    private PrintWriter writer;

    public GenericResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    public ServletOutputStream getOutputStream() throws IOException {
        if (stream == null)
            stream = new CachedBufferedOutputStream(getResponse().getOutputStream());
        return stream;
    }

    public PrintWriter getWriter() throws IOException {
        if (writer == null)
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()), true);
        return writer;
    }

    /**
     * True when output went to the client without a copy in the cache, so the copy is not the
     * whole response.
     */
    public boolean isOutputAutoFlushed() {
        return stream != null && stream.isWrittenThrough();
    }

    public void setStatus(int code) {
        status = code;
        super.setStatus(code);
    }

    public void sendError(int code) throws IOException {
        status = code;
        super.sendError(code);
    }

    public void sendError(int code, String msg) throws IOException {
        status = code;
        super.sendError(code, msg);
    }

    public void sendRedirect(String location) throws IOException {
        status = SC_MOVED_TEMPORARILY;
        super.sendRedirect(location);
    }

    public int getStatus() {
        return status;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
        super.addHeader(name, value);
    }

    public void setHeader(String name, String value) {
        removeHeader(name);
        headers.add(new String[] { name, value });
        super.setHeader(name, value);
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, String.valueOf(value));
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, String.valueOf(value));
    }

    public void addDateHeader(String name, long date) {
        headers.add(new String[] { name, String.valueOf(date) });
        super.addDateHeader(name, date);
    }

    public void setDateHeader(String name, long date) {
        removeHeader(name);
        headers.add(new String[] { name, String.valueOf(date) });
        super.setDateHeader(name, date);
    }

    private void removeHeader(String name) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (((String[]) headers.get(i))[0].equalsIgnoreCase(name))
                headers.remove(i);
        }
    }

    public Collection getHeaders() {
        return headers;
    }

    public void addCookie(Cookie cookie) {
        cookies.add(cookie);
        super.addCookie(cookie);
    }

    public Collection getCookies() {
        return cookies;
    }

    public void flushBuffer() throws IOException {
        if (writer != null)
            writer.flush();
        if (stream != null)
            stream.flush();
        super.flushBuffer();
    }

    /**
     * Drops the cached copy and what was recorded of the response.
     */
    public void clear() {
        if (stream != null)
            stream.clear();
        headers.clear();
        cookies.clear();
    }
}
