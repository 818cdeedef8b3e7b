// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;

public class SetTabIndex extends Tag {
    public int depth;
    public int index;
    public SetTabIndex(int depth, int index) { super(66); this.depth = depth; this.index = index; }
}
