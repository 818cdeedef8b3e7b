// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
// The SWF builders are not available here: build reports so instead of producing tags.
package macromedia.swf.builder.tags;

import java.util.Set;
import java.util.TreeSet;
import macromedia.fonts.FontManager;
import macromedia.swf.tags.DefineTag;

public class FontBuilder {
    private final FontManager fontManager;
    private final String family;
    private final String alias;
    private final int style;
    private final Set chars = new TreeSet();
    public FontBuilder(int code, FontManager fontManager, String alias, String family, int style, boolean hasLayout) {
        this.fontManager = fontManager;
        this.alias = alias;
        this.family = family;
        this.style = style;
    }
    public void addCharset(char[] cs) {
        for (int i = 0; i < cs.length; i++) chars.add(new Character(cs[i]));
    }
    public DefineTag build() {
        throw new UnsupportedOperationException("SWF font building is not available");
    }
}
