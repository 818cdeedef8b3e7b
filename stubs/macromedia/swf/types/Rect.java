// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

public class Rect {
    public int xMin;
    public int xMax;
    public int yMin;
    public int yMax;
    public Rect() { }
    public Rect(int width, int height) { this.xMax = width; this.yMax = height; }
    public Rect(int xMin, int xMax, int yMin, int yMax) { this.xMin = xMin; this.xMax = xMax; this.yMin = yMin; this.yMax = yMax; }
    public int getWidth() { return xMax - xMin; }
    public int getHeight() { return yMax - yMin; }
}
