// Stand-in for com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityAuthorizationException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
// A wrong or missing password: a kind of PDFSecurityException, as the callers' catch order takes it.
package com.adobe.internal.pdftoolkit.core.exceptions;

public class PDFSecurityAuthorizationException extends PDFSecurityException {

    public PDFSecurityAuthorizationException(String a0) { super(a0); }

    public PDFSecurityAuthorizationException(String a0, Throwable a1) { super(a0, a1); }

    public PDFSecurityAuthorizationException(Throwable a0) { super(a0); }
}
