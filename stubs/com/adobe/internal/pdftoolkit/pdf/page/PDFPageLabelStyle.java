// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabelStyle of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.page;

public class PDFPageLabelStyle {

    public static final PDFPageLabelStyle Decimal = new PDFPageLabelStyle();

    public static final PDFPageLabelStyle LowercaseLetter = new PDFPageLabelStyle();

    public static final PDFPageLabelStyle LowercaseRoman = new PDFPageLabelStyle();

    public static final PDFPageLabelStyle UppercaseLetter = new PDFPageLabelStyle();

    public static final PDFPageLabelStyle UppercaseRoman = new PDFPageLabelStyle();

    public PDFPageLabelStyle() {}
}
