// Stand-in for com.adobe.internal.pdftoolkit.core.filter.spi.CustomFilterException of the PDF toolkit (com.adobe.*, not served by any registry).
// Unchecked here, so that callers compile whichever calls they wrap.
package com.adobe.internal.pdftoolkit.core.filter.spi;

public class CustomFilterException extends RuntimeException {

    public CustomFilterException(String a0) { super(a0); }

    public CustomFilterException(String a0, Throwable a1) { super(a0, a1); }

    public CustomFilterException(Throwable a0) { super(a0); }
}
