package coldfusion.rds;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Formats the body of an RDS reply. A reply is the number of entries, a colon, then each entry
 * as its length in bytes, a colon and its bytes (strings in the client encoding). An error reply
 * carries the negative error code in place of the count, followed by one entry with the message.
 */
public class RdsHttpResponseFormatter implements RdsGlobals {

    private final List metaData = new ArrayList();
    private int errorCode = 0;
    private String errorMessage;

    public void addMetaData(byte[] meta) {
        // A null entry becomes an empty one, so the reply writes length 0 instead of failing.
        metaData.add(meta == null ? new byte[0] : meta);
    }

    public void setMetaData(int pos, byte[] meta) {
        // Fills the gap with empty entries; setting pos 3 on an empty reply gives four entries,
        // the first three of length 0.
        while (metaData.size() <= pos) {
            metaData.add(new byte[0]);
        }
        metaData.set(pos, meta == null ? new byte[0] : meta);
    }

    public byte[] getMetaBytes(int index) {
        return (byte[]) metaData.get(index);
    }

    public int getMetaCount() {
        return metaData.size();
    }

    public List getMetaData() {
        return metaData;
    }

    /**
     * Marks the reply as an error with code -1; the message is the given text, else the
     * cause's message, else the cause's class name.
     */
    public void setError(String error, Throwable cause) {
        setError(-1, error, cause);
    }

    public void setError(int code, String error, Throwable cause) {
        errorCode = code;
        // A null message falls back to the cause; with neither a message nor a cause, the message
        // is empty.
        if (error == null && cause != null) {
            error = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName();
        }
        errorMessage = error == null ? "" : error;
    }

    public boolean isError() {
        // A code of 0 means no error, so setError(0, ...) does not mark the reply as an error.
        return errorCode != 0;
    }

    public byte[] getMessageBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (isError()) {
                // Error code -1 with message "bad" gives "-1:3:bad"; the normal entries are not
                // written.
                writeToken(out, errorCode + ":");
                writeEntry(out, errorMessage.getBytes(RDS_CLIENT_ENCODING));
            } else {
                // Entries "ab" and an empty one give "2:2:ab0:".
                writeToken(out, metaData.size() + ":");
                for (int i = 0; i < metaData.size(); i++) {
                    writeEntry(out, (byte[]) metaData.get(i));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void writeEntry(ByteArrayOutputStream out, byte[] data) throws UnsupportedEncodingException {
        // The length is counted in bytes, not characters, so multibyte text still reads back at
        // the right size.
        writeToken(out, data.length + ":");
        out.write(data, 0, data.length);
    }

    private static void writeToken(ByteArrayOutputStream out, String token) throws UnsupportedEncodingException {
        byte[] b = token.getBytes(RDS_CLIENT_ENCODING);
        out.write(b, 0, b.length);
    }

    public void reset() {
        metaData.clear();
        // Clears the error too, so the formatter can be reused for another reply.
        errorCode = 0;
        errorMessage = null;
    }
}
