package coldfusion.vfs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The output stream that VFile.getOutputStream hands out: writes through to the content stream
 * of the virtual file, whose bytes reach the file when the stream is closed.
 */
public class VFileOutputStream extends FilterOutputStream {

    public VFileOutputStream(OutputStream out) {
        super(out);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // FilterOutputStream would write the block byte by byte; this passes it through in one
        // call.
        out.write(b, off, len);
    }
}
