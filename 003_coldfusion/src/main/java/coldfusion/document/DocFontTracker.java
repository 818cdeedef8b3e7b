package coldfusion.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import macromedia.fonts.FontManager;
import macromedia.swf.builder.tags.FontBuilder;
import macromedia.swf.tags.DefineTag;

/**
 * DocFontTracker is used to track all the fonts used by a document.
 */
public class DocFontTracker {

    public DocFontTracker(FontManager fontManager) {
        _fontBuilderMap = new HashMap();
        _fontManager = fontManager;
    }

    /**
     * Build font tags for all of the fonts in this document
     * @return A list of font tags.
     */
    public List buildFontTags() {
        // Tags come out in HashMap order, not in the order fonts were first used.
        List TagList = new ArrayList();
        FontBuilder builder;
        DefineTag tag;

        java.util.Set set = _fontBuilderMap.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Map styleMap = (Map) entry.getValue();
            java.util.Set styleMapSet = styleMap.entrySet();
            Iterator sit = styleMapSet.iterator();
            while (sit.hasNext()) {
                Map.Entry styleMapEntry = (Map.Entry) sit.next();
                builder = (FontBuilder) styleMapEntry.getValue();
                tag = builder.build();
                TagList.add(tag);
            }
        }
        return TagList;
    }

    /**
     * Adds a Font Builder object if needed.
     * @param Family The Family to add.
     * @param style The font style.
     * @return The font builder object.
     */
    public FontBuilder getFontBuilder(String Family, int style) {

        // Builders are kept per family and then per style, so each pair is built only once.
        HashMap map = (HashMap) _fontBuilderMap.get(Family);
        if (map == null) {
            map = new HashMap();
            _fontBuilderMap.put(Family, map);
        }

        Integer styleKey = new Integer(style);
        FontBuilder builder = (FontBuilder) map.get(styleKey);
        if (builder == null) {
            // Family is passed for both name arguments; the builder is created once and reused for
            // all later text in that family and style.
            builder = new FontBuilder(48, _fontManager, Family, Family, style, true);
            map.put(styleKey, builder);
        }

        return builder;
    }
    
    public FontManager getFontManager() {
        return _fontManager;
    }

    private HashMap _fontBuilderMap = null;
    private FontManager _fontManager = null;
}
