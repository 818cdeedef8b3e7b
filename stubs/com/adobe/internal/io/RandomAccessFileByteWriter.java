// Stand-in for com.adobe.internal.io.RandomAccessFileByteWriter of the PDF toolkit (com.adobe.*, not served by any registry):
// writes the saved document into the file it was given, which close closes.
package com.adobe.internal.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;


public class RandomAccessFileByteWriter implements ByteWriter {

    private final RandomAccessFile file;

    public RandomAccessFileByteWriter(RandomAccessFile a0) {
        file = a0;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(byte[] bytes) {
        try {
            file.setLength(0);
            file.seek(0);
            file.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
