// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the presentation tag reads.
package macromedia.swf;

import macromedia.swf.types.Rect;

/** The header of a SWF movie. */
public class Header {
    public boolean compressed;
    public int version;
    public long length;
    /** The stage size in twips. */
    public Rect size;
    /** Frames per second (whole part). */
    public int rate;
    public int framecount;
}
