/*
 * Resolves a family name and style to a FontFace through a static soft cache keyed by FontKey. On
 * a miss, the installed system font is tried first. Next comes a registered .ttf or .ttc file,
 * loaded from its path. Otherwise Serif in the requested style is used. Every face is built at
 * FontPointSize points.
 */
package coldfusion.document;

import coldfusion.log.CFLogs;
import coldfusion.util.SoftCache;

import com.lowagie.text.FontFactory;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import macromedia.fonts.FontFace;
import macromedia.fonts.FontManager;

public class CFFontManager extends FontManager {

	public static boolean isUsableFont(String path){
		boolean rc = false;
		if(path != null){
			// The extension is taken from the last dot; a dot at index 0 or a null path is
			// rejected. For example, "fonts/Arial.TTF" gives ".TTF", which is accepted, while
			// "a.otf" is rejected.
			int dotPosition = path.lastIndexOf('.');
			String fileExtension = null;
			if(dotPosition > 0){
				fileExtension = path.substring(dotPosition);
				if(fileExtension.equalsIgnoreCase (".ttf") || fileExtension.equalsIgnoreCase (".ttc")){
					rc = true;
				}
			}
			
		}
		return rc;
		
	}
	
	static class FontFaceCache extends SoftCache {

		protected Object fetch(Object fontKey) {

			FontKey key = (FontKey) fontKey;
			String familyName = key.familyName;
			int style = key.style;
			FontFace face = null;

			Font font = new Font(familyName, style, CFFontManager.FontPointSize);

			// AWT substitutes another family when the requested name is not installed, so a family
			// mismatch means the system lacks the font.
			if (font.getFamily().equalsIgnoreCase(familyName)) {				
				return new CFFontFace(font);
			}

			// check if the font is available in the jar files
			// otherwise use the default

			String path = RegisteredFonts.getFontPath(familyName, style);
			if (path != null) {
				// Cuts a collection path at its first comma. For example, "fonts/a.ttc,Bold"
				// becomes "fonts/a.ttc". A comma at index 0 is left in place.
				int index = path.indexOf(",");
				if (index >0) // path contains 'TTC',indicating that family name and style are part of path
				{
					path=path.substring(0,index);
					}
			}

			// A null path, or any extension other than .ttf or .ttc, falls back to Serif with the
			// requested style.
			if(!CFFontManager.isUsableFont(path)){
				//use the default font
				font = new Font("Serif" , style, CFFontManager.FontPointSize);
				return new CFFontFace(font);
			}
			try {
				File file = new File(path);
				face = getFontFaceEntryFromLocation (file.toURL(),style);
			}
			catch (Exception e) {
				//write out the exception.
				CFLogs.SERVER_LOG.error(e);
				
				// If loading the file throws, the error is logged and Serif is used, so fetch
				// still returns a face.
				font = new Font("Serif" , style, CFFontManager.FontPointSize);
				face = new CFFontFace(font);				
			}

			return face;
		}
		
	}

	static class FontKey {
		String familyName;

		int style;

		FontKey(String family, int style) {
			this.familyName = family;
			this.style = style;
		}

		/**
		 * The hash is built from the same two fields that equals compares, and the comparison is
		 * case-sensitive. For example, "Arial" with style 1 hashes as the string "Arial1".
		 */
		public int hashCode() {
			return (this.familyName + String.valueOf(this.style)).hashCode();
		}

		public boolean equals(Object o) {
			if (o instanceof FontKey) {
				FontKey other = (FontKey) o;
				return this.familyName.equals(other.familyName) && this.style == other.style;
			}
			return false;
		}

	}

	public FontFace getEntryFromSystem(String familyName, int style) {
		return (FontFace) fontCache.get(new FontKey(familyName, style));
	}

	public FontFace getEntryFromLocation(URL location, int style) {
		FontFace ff = getFontFaceEntryFromLocation (location, style);	
		return ff;
	}

	/**
	 * URLs whose protocol contains "file" in any case are opened as local files, and others
	 * through openStream. The font is then derived to the requested style at FontPointSize, and
	 * the stream is closed in finally whether or not loading succeeded.
	 */
	static FontFace getFontFaceEntryFromLocation (URL location, int style) {
		InputStream is = null;
		try {
			if (location != null) {
				if (location.getProtocol().toLowerCase().indexOf("file") > -1) {
					File f = new File(location.getFile());
					is = new FileInputStream(f);
				} else {
					is = location.openStream();
				}
			}
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}
		
		Font font = null;
		try {
			font = Font.createFont(Font.TRUETYPE_FONT, is);
			font = font.deriveFont(style,FontPointSize );
			
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		return new CFFontFace(font);
	}
	
	public void initialize(Properties p) {
	}

	/**
	 * A single cache shared by every CFFontManager instance.
	 */
	static FontFaceCache fontCache = new FontFaceCache();

	/**
	 * The public, mutable point size used for every face created here. With 20, CFFontFace's
	 * emScale is 51.2.
	 */
	static public int FontPointSize=20;
};
