// Stand-in for com.adobe.internal.io.InputStreamByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.io.ByteArrayInputStream;
import java.io.InputStream;


public class InputStreamByteReader implements ByteReader {

    private final Object stream;

    public InputStreamByteReader(ByteArrayInputStream a0) { stream = a0; }

    public InputStreamByteReader(Object a0) { stream = a0; }

    public InputStreamByteReader(InputStream a0) { stream = a0; }

    // closing needs no toolkit: the stream the reader was given is closed
    public void close() {
        try {
            if (stream instanceof InputStream)
                ((InputStream) stream).close();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public long length() {
        throw PDFToolkit.notAvailable("InputStreamByteReader.length");
    }
}
