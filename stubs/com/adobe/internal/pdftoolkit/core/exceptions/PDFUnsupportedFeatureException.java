// Stand-in for com.adobe.internal.pdftoolkit.core.exceptions.PDFUnsupportedFeatureException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdftoolkit.core.exceptions;

public class PDFUnsupportedFeatureException extends PDFException {

    public PDFUnsupportedFeatureException(String a0) { super(a0); }

    public PDFUnsupportedFeatureException(String a0, Throwable a1) { super(a0, a1); }

    public PDFUnsupportedFeatureException(Throwable a0) { super(a0); }
}
