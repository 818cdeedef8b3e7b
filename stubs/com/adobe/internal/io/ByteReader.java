// Stand-in for com.adobe.internal.io.ByteReader of the PDF toolkit (com.adobe.*, not served by any registry):
// a source of PDF bytes. Each reader keeps what it read, so a document can be opened again from it
// (with a password, after it was opened locked) once the reader is closed.
package com.adobe.internal.io;

public interface ByteReader {

    void close();

    long length();

    /** All bytes of the source; read once and kept. */
    byte[] bytes();
}
