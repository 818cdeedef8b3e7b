// Stand-in for com.adobe.internal.pdftoolkit.services.formflattener.FormFlattener of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.formflattener;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class FormFlattener {

    public static void flattenDocument(PDFDocument a0, PDFFontSet a1, ULocale a2) {
        throw PDFToolkit.notAvailable("FormFlattener.flattenDocument");
    }
}
