// Stand-in for com.adobe.internal.pdftoolkit.services.fdf.FDFDocument of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.fdf;

import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class FDFDocument {

    public static FDFDocument newInstance(ByteReader a0) {
        throw PDFToolkit.notAvailable("FDFDocument.newInstance");
    }

    public void close() {
        throw PDFToolkit.notAvailable("FDFDocument.close");
    }

    public void save(ByteWriter a0) {
        throw PDFToolkit.notAvailable("FDFDocument.save");
    }
}
