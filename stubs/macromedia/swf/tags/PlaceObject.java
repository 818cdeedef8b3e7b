// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

import macromedia.swf.Tag;
import macromedia.swf.types.Matrix;

public class PlaceObject extends Tag {
    public DefineTag ref;
    public int depth;
    public Matrix matrix;
    public String name;
    public PlaceObject(int code) { super(code); }
    public PlaceObject(DefineTag ref, int depth) { super(26); this.ref = ref; this.depth = depth; }
    public PlaceObject(Matrix matrix, DefineTag ref, int depth, String name) { this(ref, depth); this.matrix = matrix; this.name = name; }
    public void setMatrix(Matrix matrix) { this.matrix = matrix; }
    public void setName(String name) { this.name = name; }
    public void setRef(DefineTag ref) { this.ref = ref; }
}
