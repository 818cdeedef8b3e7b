// Stand-in for com.adobe.internal.io.RandomAccessFileByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// The file is read whole on first use and its bytes are kept after close.
package com.adobe.internal.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;


public class RandomAccessFileByteReader implements ByteReader {

    private final RandomAccessFile file;
    private byte[] bytes;

    public RandomAccessFileByteReader(RandomAccessFile a0) {
        file = a0;
    }

    public void close() {
        try {
            file.close();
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
                bytes = new byte[(int) file.length()];
                file.seek(0);
                file.readFully(bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return bytes;
    }
}
