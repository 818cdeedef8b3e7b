// Stand-in for com.adobe.internal.io.ByteWriter of the PDF toolkit (com.adobe.*, not served by any registry):
// the target a document is saved to.
package com.adobe.internal.io;

public interface ByteWriter {

    void close();

    /** Writes the whole saved document, replacing what the target held. */
    void write(byte[] bytes);
}
