// Stand-in for com.adobe.internal.pdftoolkit.core.exceptions.PDFFontException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdftoolkit.core.exceptions;

public class PDFFontException extends PDFException {

    public PDFFontException(String a0) { super(a0); }

    public PDFFontException(String a0, Throwable a1) { super(a0, a1); }

    public PDFFontException(Throwable a0) { super(a0); }
}
