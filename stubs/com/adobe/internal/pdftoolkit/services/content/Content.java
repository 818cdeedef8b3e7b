// Stand-in for com.adobe.internal.pdftoolkit.services.content.Content of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class Content {

    public static Content newInstance(PDFPage a0) {
        throw PDFToolkit.notAvailable("Content.newInstance");
    }

    public Object getContents() {
        throw PDFToolkit.notAvailable("Content.getContents");
    }
}
