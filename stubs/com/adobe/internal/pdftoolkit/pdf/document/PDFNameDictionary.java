// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFNameDictionary of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts;


public class PDFNameDictionary {

    public PDFNamedEmbeddedFiles procureNamedEmbeddedFiles() {
        throw PDFToolkit.notAvailable("PDFNameDictionary.procureNamedEmbeddedFiles");
    }

    public PDFNamedJavaScripts getNamedJavaScripts() {
        throw PDFToolkit.notAvailable("PDFNameDictionary.getNamedJavaScripts");
    }

    public void removeNamedJavaScripts() {
        throw PDFToolkit.notAvailable("PDFNameDictionary.removeNamedJavaScripts");
    }

    public void removeNamedEmbeddedFiles() {
        throw PDFToolkit.notAvailable("PDFNameDictionary.removeNamedEmbeddedFiles");
    }

    public PDFNamedJavaScripts procureNamedJavaScripts() {
        throw PDFToolkit.notAvailable("PDFNameDictionary.procureNamedJavaScripts");
    }
}
