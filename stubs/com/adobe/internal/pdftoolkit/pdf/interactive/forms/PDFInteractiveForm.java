// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.Iterator;


public class PDFInteractiveForm extends PDFFieldNode {

    public Iterator iterator(boolean a0) {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.iterator");
    }

    public Iterator iterator() {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.iterator");
    }

    public void setNeedAppearances(boolean a0) {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.setNeedAppearances");
    }

    public boolean hasXFA() {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.hasXFA");
    }

    public PDFFieldList getChildren() {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.getChildren");
    }
}
