// Stand-in for com.adobe.internal.io.RandomAccessFileByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.io.RandomAccessFile;


public class RandomAccessFileByteReader implements ByteReader {

    public RandomAccessFileByteReader(RandomAccessFile a0) {}

    public void close() {
        throw PDFToolkit.notAvailable("RandomAccessFileByteReader.close");
    }

    public long length() {
        throw PDFToolkit.notAvailable("RandomAccessFileByteReader.length");
    }
}
