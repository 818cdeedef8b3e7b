// Stand-in for com.adobe.internal.io.ByteArrayByteWriter of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ByteArrayByteWriter implements ByteWriter {

    public byte[] toByteArray() {
        throw PDFToolkit.notAvailable("ByteArrayByteWriter.toByteArray");
    }

    public void close() {
        throw PDFToolkit.notAvailable("ByteArrayByteWriter.close");
    }
}
