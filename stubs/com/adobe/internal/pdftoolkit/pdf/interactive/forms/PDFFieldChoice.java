// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldChoice of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.List;


public class PDFFieldChoice extends PDFFieldNode {

    public boolean isMultipleSelectionAllowed() {
        throw PDFToolkit.notAvailable("PDFFieldChoice.isMultipleSelectionAllowed");
    }

    public void setListValue(List a0) {
        throw PDFToolkit.notAvailable("PDFFieldChoice.setListValue");
    }

    public void setOptIndex() {
        throw PDFToolkit.notAvailable("PDFFieldChoice.setOptIndex");
    }
}
