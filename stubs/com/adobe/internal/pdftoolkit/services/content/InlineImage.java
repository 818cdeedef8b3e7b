// Stand-in for com.adobe.internal.pdftoolkit.services.content.InlineImage of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImage;


public class InlineImage extends PDFXObjectImage {
}
