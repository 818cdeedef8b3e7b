// Stand-in for com.adobe.internal.pdftoolkit.services.content.OperandStack of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class OperandStack {

    public boolean peekTypeIsNumber() {
        throw PDFToolkit.notAvailable("OperandStack.peekTypeIsNumber");
    }

    public Number popNumber() {
        throw PDFToolkit.notAvailable("OperandStack.popNumber");
    }
}
