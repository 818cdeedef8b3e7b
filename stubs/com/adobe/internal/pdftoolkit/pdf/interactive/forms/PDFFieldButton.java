// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldButton of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFFieldButton extends PDFFieldNode {

    public boolean isCheckBox() {
        throw PDFToolkit.notAvailable("PDFFieldButton.isCheckBox");
    }

    public boolean isRadioButton() {
        throw PDFToolkit.notAvailable("PDFFieldButton.isRadioButton");
    }

    public void setStateFromValue() {
        throw PDFToolkit.notAvailable("PDFFieldButton.setStateFromValue");
    }
}
