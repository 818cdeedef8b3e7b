// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.types.TagList;

public class DefineSprite extends DefineTag {
    public int framecount;
    public TagList tagList = new TagList();
    public DefineSprite() { super(39); }
}
