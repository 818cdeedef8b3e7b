// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;

public abstract class DefineTag extends Tag {
    public String name;
    protected DefineTag(int code) { super(code); }
}
