/*
 * Supplies fonts, font family names and font metrics to the HTML renderer through the FontProvider
 * interface, backed by the font files registered with iText's FontFactory. getFont first tries the
 * platform font of the given name. Otherwise it loads the registered TrueType file, caches the
 * base font per path, and derives the requested style and size. The family list is built once from
 * FontFactory's faces and properties, lowercased, and shared by getFontFamilies and
 * isFamilySupported. Metrics come from one shared antialiased Graphics2D.
 */
package coldfusion.document;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;

import com.lowagie.text.FontFactory;

import ice.pilots.html4.FontProvider;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrowserFontProvider implements FontProvider {
	
	private static BrowserFontProvider _fontProvider = null;
	private static Graphics2D _graphics = null;
	private static ArrayList fontFamilies = null;
	private static final HashMap fontCache = new HashMap();
	private static final boolean isMac = System.getProperty("os.name").equals("Mac OS X");
    private static final String ARIAL_UNICODE = "arial unicode ms";

	/**
	 * Waits until the document service reports that fonts are initialized. Any Throwable is
	 * swallowed, so construction still succeeds.
	 */
	public BrowserFontProvider() {
		try {
			ServiceFactory.getDocumentService().waitForFontInitialization();
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static BrowserFontProvider getInstance() {
		if (_fontProvider == null)
			_fontProvider = new BrowserFontProvider();		
		return _fontProvider;
	}
	
	public java.awt.Font getFont(String fontFamilyName, int fontstyle, int size) {
		
		Font font = new Font(fontFamilyName, fontstyle, size);
		// AWT substitutes a default family when the name is unknown. A case-insensitive family
		// match therefore means the platform font exists and can be used directly.
		if (font.getFamily().equalsIgnoreCase(fontFamilyName)) {
			return font;
		}

		Font awtFont = null;
		String path = FontFactory.getFontPath(fontFamilyName, fontstyle);
		
		if (path != null) {
			try {
				int index = path.indexOf(",");
				// For a path such as fonts/x.ttc,1 only fonts/x.ttc is kept. The index is dropped,
				// and the file itself is what gets loaded and cached.
				if (index > 0) {
					// true type collections define more than one font in a single file;
					// the part after the comma is the font index
					path = path.substring(0, index);
				}
	
				// The cache is keyed by file path only and holds the base font, which is derived
				// to the requested style and point size on each request.
				synchronized (fontCache) {
					awtFont = (Font) fontCache.get(path);
					if (awtFont != null)
						return awtFont.deriveFont(fontstyle, (float) size);
				}
	
				File file = new File(path);
                String filename = file.getName().toLowerCase();
                if (filename.endsWith(".otf")) {
                    // OpenType font files are not loaded
                    return null;
				}
				// An unreadable file skips loading, and because awtFont is still null the method
				// returns null.
				if (file.canRead()) {
					try (InputStream fontStream = new FileInputStream(file)) {
						awtFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
					}
					synchronized (fontCache) {
						fontCache.put(path, awtFont);
					}
					awtFont = awtFont.deriveFont(fontstyle, (float) size);
					return awtFont;
				}
			} catch (Exception e) {
			    CFLogs.SERVER_LOG.error(e);
				// Any load error is logged and rethrown with the font path, so callers get a
				// DocumentFontException instead of a fallback font.
				throw new DocumentFontException(path, e);
			}
		} else {						
		    // With no registered path, the method logs and returns null.
		    CFLogs.SERVER_LOG.info("BrowserFontProvider: Can't find font file for " + fontFamilyName);
		}

		return awtFont;
	}
	
	/**
	 * Rebuilds the shared family list. A family is listed, lowercased, only when its face map has
	 * an entry keyed by the family name exactly as given, and that entry's value is not null and
	 * differs from the name ignoring case.
	 */
	public static synchronized void initializeFontFamilies() {
		fontFamilies = new ArrayList();
		final Map map = BrowserFontProvider.getAvailableFontFamilies();
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			String key = (String)entry.getKey();
			Map value = (Map)entry.getValue();
			String path = (String)value.get(key);
			// skip families whose path is just the family name
			if (path != null) {
				if (!path.equalsIgnoreCase(key)) {
					fontFamilies.add(key.toLowerCase());
				}
			}
		}		
		// Arial Unicode MS is moved to index 0 only when it is present, so on Mac it comes first
		// in getFontFamilies.
		if (isMac) {
			// on Mac, list Arial Unicode MS first
			if (fontFamilies.remove(ARIAL_UNICODE)) {
				fontFamilies.add(0, ARIAL_UNICODE);
			}
		}
	}			
	
	/**
	 * Builds the list on first use. Both methods are static synchronized on the class, so the
	 * build and this check cannot interleave.
	 */
	private static synchronized ArrayList getTrueTypeFontFamiliesAsList() {
		if (fontFamilies != null) {
			return fontFamilies;
		}
		initializeFontFamilies();
		return fontFamilies;
	}

	public String[] getFontFamilies() {
		ArrayList list = getTrueTypeFontFamiliesAsList();
		return (String[])(String[])list.toArray(new String[list.size()]);
	}

	public boolean isFamilySupported(String fontFamily) {
		final ArrayList list = getTrueTypeFontFamiliesAsList();
        // The query is lowercased to match the lowercased list entries, and a null name throws.
        return list.contains(fontFamily.toLowerCase());
	}	
	
	/**
	 * Returns a map from family name to a map of lowercased face name to its FontFactory property.
	 * Faces without a property are left out, but a family with none still appears with an empty
	 * map.
	 */
	public static Map getAvailableFontFamilies() {
		final HashMap FontFamilyMap = new HashMap();
		final Map FontMap = FontFactory.getFontFaces();
		final Map FontProp = FontFactory.getFontProperties();

		Iterator it = FontMap.keySet().iterator();
		
		while(it.hasNext()) {
			final String fontFamilyName = (String)it.next();
			final List list = (List)FontMap.get(fontFamilyName);
			Iterator faceIterator = list.iterator();
			HashMap FontFaceMap = new HashMap();
			while (faceIterator.hasNext()) {
				final String fontface = ((String) faceIterator.next()).toLowerCase();
				if(FontProp.containsKey(fontface))
				{
					FontFaceMap.put(fontface, FontProp.get(fontface));
				}
			}
			FontFamilyMap.put(fontFamilyName, FontFaceMap);
		}
		return FontFamilyMap;
	}

	public FontMetrics getFontMetrics(Font font) {
		// The graphics context is created once from a 50 by 50 image with text antialiasing and
		// fractional metrics turned on. Every call measures through it, so the metrics reflect
		// those hints.
		if (_graphics == null) {
			BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
			_graphics = bi.createGraphics();
			_graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_ON);
			_graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		return _graphics.getFontMetrics(font);
	}
}
