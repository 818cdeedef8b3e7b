// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldList of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.Iterator;


public class PDFFieldList {

    public Iterator iterator() {
        throw PDFToolkit.notAvailable("PDFFieldList.iterator");
    }
}
