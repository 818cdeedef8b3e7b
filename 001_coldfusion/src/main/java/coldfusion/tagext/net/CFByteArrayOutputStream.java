package coldfusion.tagext.net;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose toByteArray returns the internal buffer itself without copying,
 * including unused capacity past size(). Callers must therefore use size() to know how many bytes
 * are valid.
 */
class CFByteArrayOutputStream extends ByteArrayOutputStream {

    public CFByteArrayOutputStream(final int initSize) {
        super(initSize);
    }

    @Override
    public byte[] toByteArray() {
        return this.buf;
    }
}
