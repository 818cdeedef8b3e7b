// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import macromedia.swf.types.Rect;

public class TagDecoder {
    private final InputStream in;
    public TagDecoder(InputStream in) { this.in = in; }
    /** The SWF reader is not available here; reports so instead of decoding. */
    public void parse(TagHandler handler) throws IOException {
        throw new IOException("SWF decoding is not available");
    }

    /** Reads the movie header: signature FWS (or CWS, zlib after the first 8 bytes), version, length, stage rectangle, frame rate (8.8), frame count. */
    public Header decodeHeader() throws IOException {
        DataInputStream d = new DataInputStream(in);
        int s0 = d.readUnsignedByte(), s1 = d.readUnsignedByte(), s2 = d.readUnsignedByte();
        if ((s0 != 'F' && s0 != 'C') || s1 != 'W' || s2 != 'S') {
            throw new IOException("Not a SWF movie");
        }
        Header h = new Header();
        h.compressed = s0 == 'C';
        h.version = d.readUnsignedByte();
        h.length = Integer.reverseBytes(d.readInt()) & 0xffffffffL;
        if (h.compressed) {
            d = new DataInputStream(new InflaterInputStream(in));
        }
        // The stage rectangle: 5 bits giving n, then xMin, xMax, yMin, yMax in n signed bits each.
        int cur = 0, left = 0;
        int[] v = new int[5];
        for (int i = 0; i < 5; i++) {
            int n = i == 0 ? 5 : v[0];
            int x = 0;
            for (int k = 0; k < n; k++) {
                if (left == 0) {
                    cur = d.readUnsignedByte();
                    left = 8;
                }
                x = (x << 1) | ((cur >>> --left) & 1);
            }
            if (i > 0 && n > 0 && (x & (1 << (n - 1))) != 0) {
                x -= 1 << n;
            }
            v[i] = x;
        }
        h.size = new Rect(v[1], v[2], v[3], v[4]);
        d.readUnsignedByte(); // fraction of the frame rate
        h.rate = d.readUnsignedByte();
        h.framecount = d.readUnsignedByte() | (d.readUnsignedByte() << 8);
        return h;
    }
}
