// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.graphics.g2d;

import java.awt.geom.Point2D;

/** Graphic state of a drawing surface, kept by the xmlgraphics GraphicContext, plus the pen position. */
public class GraphicContext extends org.apache.xmlgraphics.java2d.GraphicContext {
    protected int width;
    protected int height;
    protected Point2D pen = new Point2D.Double();

    public GraphicContext(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    protected GraphicContext(GraphicContext template) {
        super(template);
        this.width = template.width;
        this.height = template.height;
        this.pen = (Point2D) template.pen.clone();
    }

    public Object clone() {
        return new GraphicContext(this);
    }

    public Point2D getPen() {
        return pen;
    }

    /** Sets the pen and returns the previous position. */
    public Point2D setPen(Point2D p) {
        Point2D old = pen;
        pen = p;
        return old;
    }
}
