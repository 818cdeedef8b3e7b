// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFNamedEmbeddedFiles of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASString;


public class PDFNamedEmbeddedFiles {

    public void add(ASString a0, PDFFileSpecification a1) {
        throw PDFToolkit.notAvailable("PDFNamedEmbeddedFiles.add");
    }
}
