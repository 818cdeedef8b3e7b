package coldfusion.rds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An RDS request read from an HTTP POST. The body is the number of entries, a colon, then each
 * entry as "STR:", its length in bytes, a colon and its bytes (strings in the client encoding).
 * The user name and password come as the request parameters USERNAME and PASSWORD.
 */
public class RdsRequestImpl implements RdsRequest, RdsGlobals {

    private HttpServletRequest request;
    private final Vector metaData = new Vector();

    public void init(HttpServletRequest req) throws IOException {
        request = req;
        // Cleared first, so a reused object keeps no entries from the previous request.
        metaData.clear();
        InputStream in = req.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // A null stream is read as an empty body.
        for (int n; in != null && (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        parse(buf.toByteArray());
    }

    private void parse(byte[] body) throws IOException {
        int[] pos = {0};
        // An empty body yields zero entries rather than an error.
        if (body.length == 0) {
            return;
        }
        // A count that is not a number throws NumberFormatException, not IOException; bytes after
        // the last entry are ignored.
        int count = Integer.parseInt(readToken(body, pos));
        // For example, "2:STR:2:hiSTR:0:" gives two entries, "hi" and an empty one.
        for (int i = 0; i < count; i++) {
            String type = readToken(body, pos);
            if (!"STR".equals(type)) {
                throw new IOException("Unknown RDS entry type: " + type);
            }
            int len = Integer.parseInt(readToken(body, pos));
            // A negative length, or one running past the end, is rejected before allocating, so an
            // entry never reads beyond the body.
            if (len < 0 || len > body.length - pos[0]) {
                throw new IOException("RDS entry " + i + " is shorter than its length " + len);
            }
            byte[] data = new byte[len];
            System.arraycopy(body, pos[0], data, 0, len);
            pos[0] += len;
            metaData.add(data);
        }
    }

    /** Reads up to the next colon, which it skips. */
    private static String readToken(byte[] body, int[] pos) throws IOException {
        int start = pos[0];
        while (pos[0] < body.length && body[pos[0]] != ':') {
            pos[0]++;
        }
        if (pos[0] >= body.length) {
            throw new IOException("Malformed RDS request at byte " + start);
        }
        // Trimmed, so spaces around the numbers and "STR" are allowed.
        String token = new String(body, start, pos[0] - start, RDS_CLIENT_ENCODING).trim();
        pos[0]++;
        return token;
    }

    public String getUserName() {
        // The credentials come from the request parameters, not the body, and are null after
        // reset.
        return request == null ? null : request.getParameter("USERNAME");
    }

    public String getPassword() {
        return request == null ? null : request.getParameter("PASSWORD");
    }

    public String getMetaString(int index) {
        try {
            return new String(getMetaBytes(index), RDS_CLIENT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getMetaBytes(int index) {
        return (byte[]) metaData.get(index);
    }

    public Enumeration enumerateMetaData() {
        return Collections.enumeration(metaData);
    }

    public int getMetaCount() {
        return metaData.size();
    }

    public HttpSession getSession() {
        // Throws NullPointerException before init or after reset, since request is then null.
        return request.getSession();
    }

    public HttpSession getSession(boolean create) {
        return request.getSession(create);
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }

    public void reset() {
        metaData.clear();
        // Dropping the request means a reset object no longer holds the last HTTP request.
        request = null;
    }
}
