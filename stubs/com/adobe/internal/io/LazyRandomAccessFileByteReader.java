// Stand-in for com.adobe.internal.io.LazyRandomAccessFileByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.io.File;


public class LazyRandomAccessFileByteReader implements ByteReader {

    public LazyRandomAccessFileByteReader(File a0) {}

    public void close() {
        throw PDFToolkit.notAvailable("LazyRandomAccessFileByteReader.close");
    }

    public long length() {
        throw PDFToolkit.notAvailable("LazyRandomAccessFileByteReader.length");
    }
}
