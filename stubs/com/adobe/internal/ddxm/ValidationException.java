// Stand-in for com.adobe.internal.ddxm.ValidationException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.ddxm;

public class ValidationException extends RuntimeException {

    public ValidationException(String a0) { super(a0); }

    public ValidationException(String a0, Throwable a1) { super(a0, a1); }

    public ValidationException(Throwable a0) { super(a0); }
}
