// Stand-in for com.adobe.internal.io.ChainedInputStream of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.io;

import java.io.InputStream;


public class ChainedInputStream {

    public ChainedInputStream(InputStream[] a0) {}
}
