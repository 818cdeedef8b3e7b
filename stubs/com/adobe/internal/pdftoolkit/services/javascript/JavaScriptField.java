// Stand-in for com.adobe.internal.pdftoolkit.services.javascript.JavaScriptField of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.javascript;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldNode;


public class JavaScriptField {

    public PDFFieldNode getNode() {
        throw PDFToolkit.notAvailable("JavaScriptField.getNode");
    }
}
