// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosDocument of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.cos;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class CosDocument {

    public int getNumObjects() {
        throw PDFToolkit.notAvailable("CosDocument.getNumObjects");
    }

    public CosObject getIndirectObjectByNumber(int a0) {
        throw PDFToolkit.notAvailable("CosDocument.getIndirectObjectByNumber");
    }

    public CosOpenOptions getOptions() {
        throw PDFToolkit.notAvailable("CosDocument.getOptions");
    }
}
