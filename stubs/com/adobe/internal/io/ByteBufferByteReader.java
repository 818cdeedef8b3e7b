// Stand-in for com.adobe.internal.io.ByteBufferByteReader of the PDF toolkit (com.adobe.*, not served by any registry):
// reads the byte array it was given.
package com.adobe.internal.io;


public class ByteBufferByteReader implements ByteReader {

    private final byte[] bytes;

    public ByteBufferByteReader(byte[] a0) {
        bytes = a0;
    }

    public void close() {
    }

    public long length() {
        return bytes.length;
    }

    public byte[] bytes() {
        return bytes;
    }
}
