// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

import java.util.ArrayList;
import java.util.List;
import macromedia.swf.Action;

public class ActionList {
    private final List actions = new ArrayList();
    public ActionList() { }
    public void append(Action a) { actions.add(a); }
    public int size() { return actions.size(); }
    public Action getAction(int i) { return (Action) actions.get(i); }
}
