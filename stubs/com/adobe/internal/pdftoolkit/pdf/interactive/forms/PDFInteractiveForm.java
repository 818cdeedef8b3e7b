// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm of the PDF toolkit (com.adobe.*, not served by any registry).
// It holds PDFBox's PDAcroForm and tells whether the form has XFA; other calls throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.Iterator;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;


public class PDFInteractiveForm extends PDFFieldNode {

    private final PDAcroForm form;

    public PDFInteractiveForm(PDAcroForm form) {
        this.form = form;
    }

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
        return form.hasXFA();
    }

    public PDFFieldList getChildren() {
        throw PDFToolkit.notAvailable("PDFInteractiveForm.getChildren");
    }
}
