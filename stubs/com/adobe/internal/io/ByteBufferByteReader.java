// Stand-in for com.adobe.internal.io.ByteBufferByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ByteBufferByteReader implements ByteReader {

    public ByteBufferByteReader(byte[] a0) {}

    public void close() {
        throw PDFToolkit.notAvailable("ByteBufferByteReader.close");
    }

    public long length() {
        throw PDFToolkit.notAvailable("ByteBufferByteReader.length");
    }
}
