// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript;


public class PDFNamedJavaScripts {

    public void remove(String a0) {
        throw PDFToolkit.notAvailable("PDFNamedJavaScripts.remove");
    }

    public void add(ASString a0, PDFActionJavaScript a1) {
        throw PDFToolkit.notAvailable("PDFNamedJavaScripts.add");
    }
}
