// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package flex.compiler.optimizer;

import java.util.ArrayList;
import java.util.List;
import macromedia.swf.types.Rect;

public class Movie {
    public int version;
    public Rect size;
    public int framerate;
    public macromedia.swf.tags.SetBackgroundColor bgcolor;
    public boolean enableDebugger;
    public boolean isLibrary;
    public boolean protect;
    public Object scriptLimits;
    public String uuid;
    public List frames = new ArrayList();
    public Movie() { }
}
