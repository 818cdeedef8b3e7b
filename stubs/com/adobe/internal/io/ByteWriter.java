// Stand-in for com.adobe.internal.io.ByteWriter of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.io;

public interface ByteWriter {

    void close();
}
