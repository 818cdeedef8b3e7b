// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

import java.util.ArrayList;
import java.util.List;

public class Shape {
    public List shapeRecords = new ArrayList();
    public Shape() { }
}
