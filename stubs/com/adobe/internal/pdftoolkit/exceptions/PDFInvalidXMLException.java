// Stand-in for com.adobe.internal.pdftoolkit.exceptions.PDFInvalidXMLException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdftoolkit.exceptions;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;


public class PDFInvalidXMLException extends PDFException {

    public PDFInvalidXMLException(String a0) { super(a0); }

    public PDFInvalidXMLException(String a0, Throwable a1) { super(a0, a1); }

    public PDFInvalidXMLException(Throwable a0) { super(a0); }
}
