package coldfusion.document;

import org.jpedal.PdfDecoder;
import org.jpedal.fonts.FontMappings;

/**
 * Font set-up of the JPedal decoders that render PDF pages to images. JPedal keeps its font
 * substitution tables (the system font directories that stand in for fonts a PDF does not embed)
 * for all decoders at once, so they are filled once, when the first decoder is set up.
 */
public class JPedalFontRegistry {

	private static boolean fontReplacementsSet = false;

	public static synchronized void init(PdfDecoder decoder) {
		if (!fontReplacementsSet) {
			FontMappings.setFontReplacements();
			fontReplacementsSet = true;
		}
	}
}
