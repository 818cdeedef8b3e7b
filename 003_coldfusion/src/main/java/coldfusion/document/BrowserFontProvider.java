package coldfusion.document;

import coldfusion.log.Logger;
import coldfusion.server.DocumentService;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BrowserFontProvider implements FontProvider {
   
      private static DocumentService _service = null;
      // used to convert com.lowagie.text.Font.getFamily() result (always a lowercase
      // font face name) to the user-specified font face name.
      private static Map _fontCaseMap = null;
      
      public static BrowserFontProvider _fontProvider = null; 
      
      public static Graphics2D _graphics = null;
      
      /**
       * Cache of loaded TTF fonts
       */
      private static HashMap fontCache = new HashMap();
      
       
      public BrowserFontProvider() {
        if ( _service == null ) {
            _service = (DocumentService)ServiceFactory.getDocumentService();
        }
        // The case map is replaced on every construction, so names recorded by an earlier instance
        // are dropped.
        _fontCaseMap = Collections.synchronizedMap(new HashMap());
      }
      
      private boolean isValid(){
    	    boolean rc = false;
    	    if ( _service != null ){ 
    	        rc = true;
    	    } else {
    	        rc = false;
    	    }
    	    return rc;
      }
      
      /**
       * Lazily creates a shared instance; the null check is not synchronized, so two threads can
       * each create one.
       */
      public BrowserFontProvider getInstance()
      {
    	  if ( _fontProvider == null ) {
    		  _fontProvider = new BrowserFontProvider();  
    	  }
    	  return _fontProvider;
      }
      
      
      
      /*
       * FontProvider methods
       */

    /**
      * See FontProvider#getFont
      */
     public Font getFont(String fontFamilyName, int fontstyle, int size) {
    	 
    	 Font font = null;
    	 // try to find the font using Java's routine first
    	 font = new Font(fontFamilyName, fontstyle, size);
    	 // Java substitutes a default family for unknown names, so the result is accepted only
    	 // when the family matches the requested name.
    	 if (font != null && font.getFamily().equalsIgnoreCase(fontFamilyName) ) {
    		 return font;
    	 }
    	 
    	 String path = FontFactory.getFontPath(fontFamilyName, fontstyle);
    	 
    	 // The lookup retries with the original casing only when it has been recorded by
    	 // getTrueTypeFontFamiliesAsList.
    	 if ( path == null ) {
    		 // retry with the family name as originally registered (mixed case)
    		 String MixedCaseName = (String) _fontCaseMap.get(fontFamilyName);
    		 if ( MixedCaseName != null ) {
    			 path  = FontFactory.getFontPath(MixedCaseName, fontstyle);
    		 }
    	 }
    	 
    	
    	 Font awtFont = null;
    	 if ( path != null){
    		 try{
    			 // filter out the case where the font path is followed by a style
    			 // like this: C:\WINDOWS\Fonts\times.ttf,Bold
    			 // otherwise the java.io.File() constructor will fail
    			 int index = path.indexOf(",");
    			 if ( index > 0 ) {
    				 path = path.substring(0,index);
    			 }
    			 
    			 // Try to get the font from cache, if available
    			 synchronized (fontCache) {
					awtFont = (Font)fontCache.get(path);
					if (awtFont != null)
						return awtFont.deriveFont(fontstyle, size);
    			 }
    			 File file = new File(path);
    			 // An unreadable file is not an error; the method then returns null.
    			 if (file.canRead()) {
    				 InputStream is = new FileInputStream(file);
    		         awtFont = Font.createFont(Font.TRUETYPE_FONT, is);
    		         // Added to cache so we don't have to create the Font again
	                synchronized (fontCache) {
	                    fontCache.put(path, awtFont);
	                }
    		         // derive the requested style and size from the loaded font
    		         awtFont = awtFont.deriveFont(fontstyle, size);
	             }
	         } catch (Exception e) {
	        	 Logger serverLog = Logger.getLogger("coldfusion.server");
	        	 serverLog.error(e);
				 // Throw a CF specific exception, so we know this is a code exception
				 throw new DocumentFontException(path, e);
	          }
	       } else {
	    	  // no font file was found for this family
	    	  Logger serverLog = Logger.getLogger("coldfusion.server");
	    	  // With no font file the method logs the name and returns null rather than throwing.
	    	  serverLog.applog("information", "BrowserFontProvider", "Can't find font file for " + fontFamilyName);
	       }
    	   
    	
    	 return awtFont;
     }
     
     
     
     
    /** 
     * This helper method gets all of the Font Families that
     * are based on TrueType or openType rendering technology. 
     * @return arraylist of font family names
     */
    private ArrayList getTrueTypeFontFamiliesAsList(){
    	 Map map = _service.getAvailableFontFamiles();
    	 java.util.Set set = map.entrySet();
         Iterator it = set.iterator();
         ArrayList list = new ArrayList();
         while ( it.hasNext() ) {
        	Map.Entry entry = (Map.Entry)it.next();
        	String key = (String) entry.getKey();
            // Get the nested map and look up the familyname
            Map value = (Map) entry.getValue();
            String path = (String) value.get(key);
            // Families whose nested-map value is missing or equal to the name itself are left out;
            // every added name is lowercase.
            if (path != null && !path.equalsIgnoreCase(key))  {
            	// remember the original case of the family name
            	_fontCaseMap.put(key.toLowerCase(), key);
                list.add(key.toLowerCase());
            }
        }
        return list; 
    }
    
      
    /**
     * Returns the lowercase names of the installed font families.
     * @return array of font family names
     */
    public String[] getFontFamilies() {
    	ArrayList list = this.getTrueTypeFontFamiliesAsList();
    	String[] strArray = new String[list.size()];
    	for ( int i = 0; i < strArray.length; i++ ) {
    		strArray[i] = (String) list.get(i);
    	}
    	return strArray;
    }
    
    /**
     * This method is called to determine if the specified font is used by the
     * Installed Fonts. It converts the family name to lowercase to 
     * compare.
     * @param fontFamily name of font being checked
     * @return boolean, true if supported, false if not.
     */
    public boolean isFamilySupported(String  fontFamily) {
    	boolean rc = false;
    	ArrayList list = this.getTrueTypeFontFamiliesAsList();
        //Return true if the family is in this list
    	if ( list.contains(fontFamily.toLowerCase()) ) {
    	   rc = true;
    	} else {
    		rc = false;
    	}
    	return rc;
    }
     
    
    /**
     * Gets a font metrics.
     * @param font The font.
     * @return A font metrics.
     */
    public FontMetrics getFontMetrics(Font font) {
    	
    	// Lazily creates one shared 50x50 graphics context for measuring; the null check is not
    	// synchronized.
    	if (_graphics == null) {
        	BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        	_graphics = bi.createGraphics();
			// enable antialiasing
			_graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			_graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
        return _graphics.getFontMetrics(font);
      
    }
}
