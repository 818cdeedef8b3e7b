// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
// The SWF builders are not available here: build reports so instead of producing tags.
package macromedia.swf.builder.tags;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import macromedia.swf.tags.DefineTag;

public class TextBuilder {
    private final int code;
    public TextBuilder(int code) { this.code = code; }
    public void addWithLayout(FontBuilder font, double height, String text, Color color, int x, int y, Rectangle2D bounds) throws IOException {
        throw new IOException("SWF text building is not available");
    }
    public DefineTag build() {
        throw new UnsupportedOperationException("SWF text building is not available");
    }
}
