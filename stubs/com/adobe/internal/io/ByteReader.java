// Stand-in for com.adobe.internal.io.ByteReader of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.io;

public interface ByteReader {

    void close();

    long length();
}
