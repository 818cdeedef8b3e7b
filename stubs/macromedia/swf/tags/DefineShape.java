// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.types.Rect;

public class DefineShape extends DefineTag {
    public Rect bounds;
    public DefineShape(int code) { super(code); }
}
