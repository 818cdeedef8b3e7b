// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
// The SWF builders are not available here: build reports so instead of producing tags.
package macromedia.swf.builder.types;

import macromedia.swf.types.Shape;

public class ShapeBuilder {
    private int lineStyle;
    private int fillStyle1;
    private boolean useFillStyle1;
    public ShapeBuilder(boolean useFillStyle0) { }
    public void setCurrentLineStyle(int index) { lineStyle = index; }
    public void setCurrentFillStyle1(int index) { fillStyle1 = index; }
    public void setUseFillStyle1(boolean use) { useFillStyle1 = use; }
    public void processShape(PathIteratorWrapper path) {
        throw new UnsupportedOperationException("SWF shape building is not available");
    }
    public Shape build() {
        throw new UnsupportedOperationException("SWF shape building is not available");
    }
}
