// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFJavaScriptEvent of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.action;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFField;


public class PDFJavaScriptEvent {

    public PDFJavaScriptEvent(PDFField a0, PDFActionJavaScript a1, Object a2) {}

    public String getEventName() {
        throw PDFToolkit.notAvailable("PDFJavaScriptEvent.getEventName");
    }

    public PDFActionJavaScript getPdfJSAction() {
        throw PDFToolkit.notAvailable("PDFJavaScriptEvent.getPdfJSAction");
    }
}
