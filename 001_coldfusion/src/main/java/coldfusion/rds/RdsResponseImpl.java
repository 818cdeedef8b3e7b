package coldfusion.rds;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.http.HttpServletResponse;

/**
 * An RDS reply collected by the command servlets and written in the format of
 * RdsHttpResponseFormatter when finish() is called.
 */
public class RdsResponseImpl implements RdsResponse, RdsGlobals {

    private HttpServletResponse response;
    private final RdsHttpResponseFormatter formatter = new RdsHttpResponseFormatter();

    public void init(HttpServletResponse resp) {
        response = resp;
        // Reset so that a reused object starts with no entries and no error.
        formatter.reset();
    }

    private static byte[] bytes(String s) {
        try {
            // A null string becomes an empty entry.
            return s == null ? new byte[0] : s.getBytes(RDS_CLIENT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setMetaData(int pos, String meta) {
        formatter.setMetaData(pos, bytes(meta));
    }

    public void setMetaData(int pos, byte[] meta) {
        formatter.setMetaData(pos, meta);
    }

    public void addMetaData(byte[] meta) {
        formatter.addMetaData(meta);
    }

    public void addMetaData(String meta) {
        formatter.addMetaData(bytes(meta));
    }

    public String getMetaString(int index) {
        try {
            return new String(formatter.getMetaBytes(index), RDS_CLIENT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getMetaBytes(int index) {
        return formatter.getMetaBytes(index);
    }

    public Enumeration enumerateMetaData() {
        return Collections.enumeration(formatter.getMetaData());
    }

    public int getMetaCount() {
        return formatter.getMetaCount();
    }

    public void setError(String error, Throwable cause) {
        formatter.setError(error, cause);
    }

    public void setError(Throwable cause) {
        // The message comes from the cause: its message if it has one, otherwise its class name.
        formatter.setError(null, cause);
    }

    public void setError(String error) {
        formatter.setError(error, null);
    }

    public void setError(int code, String error, Throwable cause) {
        formatter.setError(code, error, cause);
    }

    public HttpServletResponse getHttpServletResponse() {
        return response;
    }

    /** Writes the reply to the HTTP response. */
    public void finish() throws IOException {
        // When an error was set, the error form replaces all the entries.
        byte[] body = formatter.getMessageBytes();
        // The length is set before writing, so the client can read the whole body by its size.
        response.setContentLength(body.length);
        response.getOutputStream().write(body);
        // The stream is flushed but not closed.
        response.getOutputStream().flush();
    }

    public void reset() {
        formatter.reset();
        // After reset, finish fails with NullPointerException until init supplies a new response.
        response = null;
    }
}
