// Stand-in for com.adobe.internal.io.InputStreamByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.io.ByteArrayInputStream;
import java.io.InputStream;


public class InputStreamByteReader implements ByteReader {

    public InputStreamByteReader(ByteArrayInputStream a0) {}

    public InputStreamByteReader(Object a0) {}

    public InputStreamByteReader(InputStream a0) {}

    public void close() {
        throw PDFToolkit.notAvailable("InputStreamByteReader.close");
    }

    public long length() {
        throw PDFToolkit.notAvailable("InputStreamByteReader.length");
    }
}
