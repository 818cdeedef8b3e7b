// Stand-in for com.adobe.internal.io.InputStreamByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// The stream is read whole on first use and its bytes are kept after close.
package com.adobe.internal.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;


public class InputStreamByteReader implements ByteReader {

    private final Object stream;
    private byte[] bytes;

    public InputStreamByteReader(ByteArrayInputStream a0) { stream = a0; }

    public InputStreamByteReader(Object a0) { stream = a0; }

    public InputStreamByteReader(InputStream a0) { stream = a0; }

    // the stream the reader was given is closed; bytes already read stay
    public void close() {
        try {
            if (stream instanceof InputStream)
                ((InputStream) stream).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long length() {
        return bytes().length;
    }

    public synchronized byte[] bytes() {
        if (bytes == null) {
            try {
                bytes = stream instanceof InputStream ? ((InputStream) stream).readAllBytes() : new byte[0];
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return bytes;
    }
}
