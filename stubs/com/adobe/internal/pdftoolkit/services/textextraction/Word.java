// Stand-in for com.adobe.internal.pdftoolkit.services.textextraction.Word of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.textextraction;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.List;


public class Word {

    public int getPageNumber() {
        throw PDFToolkit.notAvailable("Word.getPageNumber");
    }

    public List getBoundingQuads() {
        throw PDFToolkit.notAvailable("Word.getBoundingQuads");
    }
}
