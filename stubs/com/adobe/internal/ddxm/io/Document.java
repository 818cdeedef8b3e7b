// Stand-in for com.adobe.internal.ddxm.io.Document of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.ddxm.io;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.io.File;


public class Document {

    public Document(String a0, File a1) {}

    public File getFile() {
        throw PDFToolkit.notAvailable("Document.getFile");
    }

    public String getName() {
        throw PDFToolkit.notAvailable("Document.getName");
    }

    public boolean isAByteArray() {
        throw PDFToolkit.notAvailable("Document.isAByteArray");
    }

    public byte[] getBytes() {
        throw PDFToolkit.notAvailable("Document.getBytes");
    }

    public void delete() {
        throw PDFToolkit.notAvailable("Document.delete");
    }
}
