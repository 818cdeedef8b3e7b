/*
 * A byte output stream whose toByteArray returns the internal buffer itself, unused capacity
 * included.
 */
package coldfusion.tagext.net;

import java.io.ByteArrayOutputStream;

class CFByteArrayOutputStream extends ByteArrayOutputStream {
    public CFByteArrayOutputStream(int size) {
        super(size);
    }

    public synchronized byte[] toByteArray() {
        return buf;
    }
}
