// Stand-in for com.adobe.internal.pdftoolkit.services.xmp.Metadata of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xmp;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASDate;


public class Metadata {

    public void setTitle(String a0) {
        throw PDFToolkit.notAvailable("Metadata.setTitle");
    }

    public void setAuthor(String a0) {
        throw PDFToolkit.notAvailable("Metadata.setAuthor");
    }

    public void setSubject(String a0) {
        throw PDFToolkit.notAvailable("Metadata.setSubject");
    }

    public void setKeywords(String a0) {
        throw PDFToolkit.notAvailable("Metadata.setKeywords");
    }

    public void setTrapped(String a0) {
        throw PDFToolkit.notAvailable("Metadata.setTrapped");
    }

    public void commit() {
        throw PDFToolkit.notAvailable("Metadata.commit");
    }

    public void removeAuthors() {
        throw PDFToolkit.notAvailable("Metadata.removeAuthors");
    }

    public void removeCreator() {
        throw PDFToolkit.notAvailable("Metadata.removeCreator");
    }

    public void removeKeywords() {
        throw PDFToolkit.notAvailable("Metadata.removeKeywords");
    }

    public void removeProducer() {
        throw PDFToolkit.notAvailable("Metadata.removeProducer");
    }

    public void removeSubject() {
        throw PDFToolkit.notAvailable("Metadata.removeSubject");
    }

    public void removeTitle() {
        throw PDFToolkit.notAvailable("Metadata.removeTitle");
    }

    public void setCreationDate(ASDate a0) {
        throw PDFToolkit.notAvailable("Metadata.setCreationDate");
    }

    public void setModificationDate(ASDate a0) {
        throw PDFToolkit.notAvailable("Metadata.setModificationDate");
    }
}
