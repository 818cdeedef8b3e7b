// Stand-in for com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdftoolkit.core.exceptions;

public class PDFInvalidDocumentException extends PDFException {

    public PDFInvalidDocumentException(String a0) { super(a0); }

    public PDFInvalidDocumentException(String a0, Throwable a1) { super(a0, a1); }

    public PDFInvalidDocumentException(Throwable a0) { super(a0); }
}
