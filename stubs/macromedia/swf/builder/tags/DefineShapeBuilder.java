// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
// The SWF builders are not available here: build reports so instead of producing tags.
package macromedia.swf.builder.tags;

import java.awt.Shape;
import macromedia.graphics.g2d.GraphicContext;
import macromedia.swf.tags.DefineBits;
import macromedia.swf.tags.DefineShape;
import macromedia.swf.tags.DefineTag;

public class DefineShapeBuilder {
    public DefineShapeBuilder(Shape shape, GraphicContext graphicContext, boolean draw, boolean fill) { }
    public DefineTag build() {
        throw new UnsupportedOperationException("SWF shape building is not available");
    }
    public static DefineShape buildImage(DefineBits bits, int width, int height) {
        throw new UnsupportedOperationException("SWF shape building is not available");
    }
}
