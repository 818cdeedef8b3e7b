// Stand-in for com.adobe.internal.pdfm.util.exceptions.PDFMPageRangeException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdfm.util.exceptions;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;


public class PDFMPageRangeException extends PDFException {

    public PDFMPageRangeException(String a0) { super(a0); }

    public PDFMPageRangeException(String a0, Throwable a1) { super(a0, a1); }

    public PDFMPageRangeException(Throwable a0) { super(a0); }
}
