// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.actions;

import macromedia.swf.Action;

public class ConstantPool extends Action {
    public String[] pool;
    public ConstantPool() { super(0x88); }
}
