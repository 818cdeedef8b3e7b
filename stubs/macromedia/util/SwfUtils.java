// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.util;

public class SwfUtils {
    /** The colour as 0xRRGGBB. */
    public static int colorToInt(int red, int green, int blue) {
        return ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }
}
