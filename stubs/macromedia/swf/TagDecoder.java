// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf;

import java.io.IOException;
import java.io.InputStream;

public class TagDecoder {
    private final InputStream in;
    public TagDecoder(InputStream in) { this.in = in; }
    /** The SWF reader is not available here; reports so instead of decoding. */
    public void parse(TagHandler handler) throws IOException {
        throw new IOException("SWF decoding is not available");
    }
}
