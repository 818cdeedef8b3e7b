// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.fonts;

import macromedia.swf.types.GlyphEntry;

/** A font whose glyphs can be turned into SWF glyph entries. */
public abstract class FontFace {
    public abstract boolean canDisplay(char c);
    public abstract String getFamily();
    public abstract int getFirstChar();
    public abstract GlyphEntry getGlyphEntry(char c);
    public abstract int getAdvance(char c);
    public abstract int getMissingGlyphCode();
    public abstract double getPointSize();
    public abstract int getAscent();
    public abstract int getDescent();
}
