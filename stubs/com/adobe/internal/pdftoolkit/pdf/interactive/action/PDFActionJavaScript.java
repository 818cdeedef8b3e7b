// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript of the PDF toolkit (com.adobe.*, not served by any registry), handing on to
// PDFBox's PDActionJavaScript. Calls off the form-filling path throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.interactive.action;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFText;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;


public class PDFActionJavaScript {

    private final PDActionJavaScript action;

    PDFActionJavaScript() {
        this(null);
    }

    private PDFActionJavaScript(PDActionJavaScript action) {
        this.action = action;
    }

    public PDActionJavaScript getAction() {
        return action;
    }

    public void removeJavaScript() {
        throw PDFToolkit.notAvailable("PDFActionJavaScript.removeJavaScript");
    }

    public static PDFActionJavaScript newInstance(PDFDocument a0, PDFText a1) {
        return new PDFActionJavaScript(new PDActionJavaScript(a1.toString()));
    }
}
