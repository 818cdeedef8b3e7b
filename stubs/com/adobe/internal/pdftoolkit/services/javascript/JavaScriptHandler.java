// Stand-in for com.adobe.internal.pdftoolkit.services.javascript.JavaScriptHandler of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.javascript;

import com.adobe.internal.io.ChainedInputStream;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFJavaScriptEvent;
import java.util.HashMap;


public class JavaScriptHandler {

    public static JavaScriptHandler getRegisteredInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("JavaScriptHandler.getRegisteredInstance");
    }

    public void executeDocumentScript() {
        throw PDFToolkit.notAvailable("JavaScriptHandler.executeDocumentScript");
    }

    public void execute(PDFJavaScriptEvent a0) {
        throw PDFToolkit.notAvailable("JavaScriptHandler.execute");
    }

    public HashMap getFormattedFieldValueMap() {
        throw PDFToolkit.notAvailable("JavaScriptHandler.getFormattedFieldValueMap");
    }

    public JavaScriptField getField(String a0) {
        throw PDFToolkit.notAvailable("JavaScriptHandler.getField");
    }

    public static JavaScriptHandler getInstance(PDFDocument a0, ChainedInputStream a1, Object a2, Object a3, boolean a4) {
        throw PDFToolkit.notAvailable("JavaScriptHandler.getInstance");
    }
}
