// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.builder.types;

import java.awt.geom.PathIterator;

public class PathIteratorWrapper {
    private final PathIterator iterator;
    public PathIteratorWrapper(PathIterator iterator) { this.iterator = iterator; }
    public PathIterator getIterator() { return iterator; }
}
