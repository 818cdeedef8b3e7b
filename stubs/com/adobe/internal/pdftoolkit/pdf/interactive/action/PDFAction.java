// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFAction of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.interactive.action;

public class PDFAction extends PDFActionJavaScript {
}
