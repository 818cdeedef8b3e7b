// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.actions;

import macromedia.swf.Action;

public class Push extends Action {
    public Object value;
    public Push(Object value) { super(0x96); this.value = value; }
}
