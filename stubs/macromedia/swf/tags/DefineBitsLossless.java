// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.tags;

public class DefineBitsLossless extends DefineBits {
    public int width;
    public int height;
    public DefineBitsLossless(int code) { super(code); }
}
