// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationLink of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.interactive.annotation;

public class PDFAnnotationLink extends PDFAnnotation {
}
