// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontSimple of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

public class PDFFontSimple extends PDFFont {
}
