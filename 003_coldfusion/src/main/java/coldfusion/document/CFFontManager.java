package coldfusion.document;

import coldfusion.log.Logger;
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

public class CFFontManager extends FontManager{
	
	public CFFontManager(){
	}	
	
    /**
     * static utility to recognize a font extension
     */
    public static boolean isUsableFont(String path) {
		boolean rc = false;
	    if (path != null){
	    	int dotPosition = path.lastIndexOf('.');
		    String fileExtension = null;
		    if ( dotPosition > 0 ) {
		    	fileExtension = path.substring(dotPosition);
		    	if (   fileExtension.equalsIgnoreCase(".ttf")
		    		|| fileExtension.equalsIgnoreCase(".ttc")
		    		|| fileExtension.equalsIgnoreCase(".otf")	
		    	)
		    	{
		    	    rc = true;
		    	} 		    	
		    }
		} 
		return rc;
    }
    
    /**
     * Cache of font faces.
     */
	static class FontFaceCache extends SoftCache{
        /**
         * Builds a face at the fixed FontPointSize; families Java cannot resolve fall back to a
         * font file, and then to Serif.
         */
        protected Object fetch(Object fontKey) {
    		FontKey key = (FontKey)fontKey;
    		String familyName = key.familyName;
	        int style  = key.style;
    	    Font font = new Font(familyName, style, FontPointSize);
    	    // Java substitutes a default font if the requested font name can't be found in the
    	    // system. However, that is not what we want. Explicitly getting the font path
    	    // will force the creation of a font if we can get it.
    	    if ( font.getFamily().equalsIgnoreCase(familyName) ) {
    	    	FontFace fontFaceEntry = new CFFontFace(font);
    	 		return fontFaceEntry;
    	    }
    	    String path = FontFactory.getFontPath(familyName, style);
			if ( path != null ) {
				// A path may end with a style such as ",Bold", which is cut off before the file is
				// used.
				int index = path.indexOf(",");
				if ( index > 0 ) {
					 path = path.substring(0,index);
				}
			}
			
			if ( !isUsableFont(path) ) {
				// We will return Serif font for this font name
				font = new Font("Serif", style, FontPointSize);
		 		FontFace fontFaceEntry = new CFFontFace(font);
		    	return fontFaceEntry;
			}
			FontFace face = null;
			try{
				File file = new File(path);
				// A failure here is logged and replaced with Serif rather than propagated.
				face = getFontFaceEntryFromLocation(file.toURL(), style);
			} catch (Exception e){
				Logger serverLog = Logger.getLogger("coldfusion.server");
				serverLog.error(e);
			    // fall back to the Serif font
				font = new Font("Serif", style, FontPointSize);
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
    	 * Consistent with equals, since both use only family name and style; a null family name
    	 * fails in equals.
    	 */
    	public int hashCode(){
    		return new StringBuffer().append(familyName).append(String.valueOf(style)).toString().hashCode();
    	}
  	
    	public boolean equals(Object o) {
    		if (o instanceof FontKey) {
    			FontKey other = (FontKey)o;
    			return this.familyName.equals(other.familyName) &&  this.style == other.style;
    		}
    		return false;
    	}
    }
    
    static FontFaceCache fontCache = new FontFaceCache();

	public FontFace getEntryFromSystem(String familyName, int style) {
		return (FontFace) fontCache.get(new FontKey(familyName, style));
    }
    
	public FontFace getEntryFromLocation(URL location, int style){
		return getFontFaceEntryFromLocation(location, style);
	}
	/**
	 * Get FontFace from url
	 */
	static FontFace getFontFaceEntryFromLocation(URL location, int style) {
		// Get the InputStream from this location.
		
		InputStream is=null;
		try{
			if (location !=null && location instanceof URL){
				URL url = (URL)location;
				// Any protocol containing "file" is read directly from disk; others are opened as
				// a stream.
				if (url.getProtocol().toLowerCase().indexOf("file") > -1){
					File f = new File(url.getFile());
					is = new FileInputStream(f);
				}else{
					is = url.openStream();
				}
			}			
		} catch (Exception e) {
			Logger serverLog = Logger.getLogger("coldfusion.server");
			serverLog.error(e);
		}
		
		Font font =null;
		
		try{
			// If the stream could not be opened it is null here; the error is logged and rethrown
			// so no face is built around a null font.
			font = Font.createFont(Font.TRUETYPE_FONT, is);
            font=font.deriveFont(style, FontPointSize);						
		} catch(Exception e){
			Logger serverLog = Logger.getLogger("coldfusion.server");
			serverLog.error(e);
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		CFFontFace face=new CFFontFace(font);
		return face;
	}
	
	// no initialization needed
	public void initialize(Properties properties){
	}

	/**
	 * Every face is created at this size, so the em scale of all cached faces depends on it.
	 */
	public static int FontPointSize = 20;
}
