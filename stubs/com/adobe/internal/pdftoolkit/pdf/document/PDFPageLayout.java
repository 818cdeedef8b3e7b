// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFPageLayout of the PDF toolkit (com.adobe.*, not served by any registry): the catalog's PageLayout name.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.types.ASName;


public class PDFPageLayout {

    private final ASName name;

    public PDFPageLayout(String name) {
        this.name = ASName.create(name);
    }

    public ASName getName() {
        return name;
    }
}
