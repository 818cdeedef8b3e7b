// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;

public class FrameLabel extends Tag {
    public String label;
    public FrameLabel() { super(43); }
}
