// Stand-in for com.adobe.internal.io.LazyRandomAccessFileByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// The file is opened and read whole on first use; its bytes are kept.
package com.adobe.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;


public class LazyRandomAccessFileByteReader implements ByteReader {

    private final File file;
    private byte[] bytes;

    public LazyRandomAccessFileByteReader(File a0) {
        file = a0;
    }

    public void close() {
    }

    public long length() {
        return bytes().length;
    }

    public synchronized byte[] bytes() {
        if (bytes == null) {
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return bytes;
    }
}
