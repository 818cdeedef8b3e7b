// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

public class GlyphEntry {
    public int advance;
    public Rect bounds;
    public char character;
    private Shape shape;
    public GlyphEntry() { }
    public void setShape(Shape shape) { this.shape = shape; }
    public Shape getShape() { return shape; }
}
