package coldfusion.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * The response output stream while a page is cached: every byte goes to the client and a copy
 * is kept for the template cache. Bytes written through (writeThrough) go to the client only.
 */
public class CachedBufferedOutputStream extends ServletOutputStream {
    private final OutputStream out;
    private final ByteArrayOutputStream cache = new ByteArrayOutputStream();
    private boolean writtenThrough = false;

    public CachedBufferedOutputStream(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        // The client gets the bytes first. If that write throws, the copy is never kept, so the
        // cache holds no bytes the client did not receive.
        out.write(b);
        cache.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        cache.write(b, off, len);
    }

    /**
     * Writes to the client without keeping a copy, so the cached copy is no longer the whole
     * response.
     */
    public void writeThrough(byte[] b, int off, int len) throws IOException {
        // The flag is set before writing, so a write that fails still marks the cached copy as
        // incomplete.
        writtenThrough = true;
        out.write(b, off, len);
    }

    public void writeThrough(byte[] b) throws IOException {
        writeThrough(b, 0, b.length);
    }

    public boolean isWrittenThrough() {
        return writtenThrough;
    }

    public byte[] toByteArray() {
        return cache.toByteArray();
    }

    /**
     * Only the kept copy is emptied. Bytes already sent stay sent, and writtenThrough is not
     * reset.
     */
    public void clear() {
        cache.reset();
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }

    /**
     * Always ready, so callers write straight away and block on the underlying stream.
     */
    public boolean isReady() {
        return true;
    }

    public void setWriteListener(WriteListener listener) {
    }
}
