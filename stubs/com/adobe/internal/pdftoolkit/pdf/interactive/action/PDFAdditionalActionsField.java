// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFAdditionalActionsField of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.action;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import java.util.Set;


public class PDFAdditionalActionsField {

    public Set keySet() {
        throw PDFToolkit.notAvailable("PDFAdditionalActionsField.keySet");
    }

    public PDFAction getAction(ASName a0) {
        throw PDFToolkit.notAvailable("PDFAdditionalActionsField.getAction");
    }
}
