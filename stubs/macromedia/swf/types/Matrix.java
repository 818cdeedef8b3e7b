// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

public class Matrix {
    public double scaleX = 1;
    public double scaleY = 1;
    public double rotateSkew0;
    public double rotateSkew1;
    public int translateX;
    public int translateY;
    public Matrix() { }
    public Matrix(int translateX, int translateY) { this.translateX = translateX; this.translateY = translateY; }
}
