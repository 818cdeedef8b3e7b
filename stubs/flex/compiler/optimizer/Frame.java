// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package flex.compiler.optimizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.FrameLabel;

public class Frame {
    public List controlTags = new ArrayList();
    public List doActions = new ArrayList();
    public List imports = new ArrayList();
    public FrameLabel label;
    private final Map exports = new LinkedHashMap();
    public Frame() { }
    public void addExport(String name, DefineTag tag) { exports.put(name, tag); }
    public Iterator exportIterator() { return exports.values().iterator(); }
}
