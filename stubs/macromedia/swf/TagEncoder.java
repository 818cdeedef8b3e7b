// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf;

import java.io.IOException;
import java.io.OutputStream;

public class TagEncoder extends TagHandler {
    public TagEncoder() { }
    /** The SWF writer is not available here; reports so instead of encoding. */
    public void writeTo(OutputStream out) throws IOException {
        throw new IOException("SWF encoding is not available");
    }
}
