// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;
import macromedia.swf.types.ActionList;

public class DoAction extends Tag {
    public ActionList actionList;
    public DoAction() { super(12); }
    public DoAction(ActionList actionList) { super(12); this.actionList = actionList; }
}
