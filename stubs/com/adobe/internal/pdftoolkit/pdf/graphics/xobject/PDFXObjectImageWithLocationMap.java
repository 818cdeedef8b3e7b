// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImageWithLocationMap of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import java.util.Set;


public class PDFXObjectImageWithLocationMap {

    public Set keySet() {
        throw PDFToolkit.notAvailable("PDFXObjectImageWithLocationMap.keySet");
    }

    public PDFXObjectImageWithLocation get(ASName a0) {
        throw PDFToolkit.notAvailable("PDFXObjectImageWithLocationMap.get");
    }
}
