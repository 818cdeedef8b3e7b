// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.builder.types;

import java.awt.geom.AffineTransform;
import macromedia.swf.types.Matrix;

/** SWF matrices hold translation in twips (1/20 point). */
public class MatrixBuilder {
    public static Matrix getTranslateInstance(double x, double y) {
        return new Matrix((int) Math.rint(x * 20), (int) Math.rint(y * 20));
    }
    public static Matrix build(AffineTransform at) {
        Matrix m = new Matrix((int) Math.rint(at.getTranslateX() * 20), (int) Math.rint(at.getTranslateY() * 20));
        m.scaleX = at.getScaleX();
        m.scaleY = at.getScaleY();
        m.rotateSkew0 = at.getShearY();
        m.rotateSkew1 = at.getShearX();
        return m;
    }
}
