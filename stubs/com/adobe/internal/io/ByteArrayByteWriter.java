// Stand-in for com.adobe.internal.io.ByteArrayByteWriter of the PDF toolkit (com.adobe.*, not served by any registry):
// keeps the saved document in memory.
package com.adobe.internal.io;


public class ByteArrayByteWriter implements ByteWriter {

    private byte[] bytes = new byte[0];

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public void close() {
    }

    public void write(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
