// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.types.Rect;

public class DefineText extends DefineTag {
    public Rect bounds;
    public DefineText(int code) { super(code); }
}
