// Stand-in for com.adobe.internal.pdftoolkit.services.rcg.RichTextContentGenerator of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.rcg;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectForm;
import com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectUseOptions;
import java.io.ByteArrayInputStream;


public class RichTextContentGenerator {

    public static PDFXObjectForm generateXObject(PDFDocument a0, ByteArrayInputStream a1, PDFFontSet a2, RCGOptions a3, XObjectUseOptions a4) {
        throw PDFToolkit.notAvailable("RichTextContentGenerator.generateXObject");
    }
}
