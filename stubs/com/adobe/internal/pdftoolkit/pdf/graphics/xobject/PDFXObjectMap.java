// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectMap of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import java.util.Set;


public class PDFXObjectMap {

    public Set keySet() {
        throw PDFToolkit.notAvailable("PDFXObjectMap.keySet");
    }

    public PDFXObject get(ASName a0) {
        throw PDFToolkit.notAvailable("PDFXObjectMap.get");
    }

    public void set(ASName a0, PDFXObjectImage a1) {
        throw PDFToolkit.notAvailable("PDFXObjectMap.set");
    }
}
