// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;

/** The SetBackgroundColor tag (code 9): the movie's background as 0xRRGGBB. */
public class SetBackgroundColor extends Tag {
    public int color;
    public SetBackgroundColor(int color) { super(9); this.color = color; }
}
