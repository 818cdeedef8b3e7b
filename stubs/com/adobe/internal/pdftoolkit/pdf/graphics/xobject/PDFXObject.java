// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObject of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

public class PDFXObject extends PDFXObjectImage {
}
