// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFNameDictionary of the PDF toolkit (com.adobe.*, not served by any registry), handing on to PDFBox's
// PDDocumentNameDictionary. Calls off the form-filling path throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;


public class PDFNameDictionary {

    private final PDDocumentNameDictionary names;

    PDFNameDictionary(PDDocumentNameDictionary names) {
        this.names = names;
    }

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

    /** The document's named JavaScripts, made when there are none. */
    public PDFNamedJavaScripts procureNamedJavaScripts() {
        PDJavascriptNameTreeNode scripts = names.getJavaScript();
        if (scripts == null) {
            scripts = new PDJavascriptNameTreeNode();
            names.setJavascript(scripts);
        }
        return new PDFNamedJavaScripts(scripts);
    }
}
