/*
 * Maps AWT fonts to iText base fonts for PDF output, in one of three embedding modes chosen in the
 * constructor. awtToPdf first asks FontFactory for the AWT font name in Identity-H encoding. If no
 * base font results, getBaseFont tries the primary property mapper, then the backup mapper, then
 * Times-Roman. If that still yields nothing, awtToPdf falls back to a built-in Helvetica variant.
 * The embed flag bFontembed is instance state that awtToPdf can change, so an earlier font's
 * outcome affects how later, uncached fonts are created. Each result is cached per AWT font.
 */
package coldfusion.document;

import coldfusion.server.SystemInfo;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class DocumentFontMapper extends DefaultFontMapper
{
    static final boolean TurnOnSpecialEncoding          = true;
    private Properties   primaryFontMapper  = null;
    private Properties   backupFontMapper   = null;
    /**
     * Allowed values for the constructor's fontembedmode; any other value makes the constructor
     * throw IllegalArgumentException.
     */
    public static final int EMBED = 0;
    public static final int NON_EMBED = 1;
    public static final int SELECTIVE = 2;

    /**
     * bFontembed is passed as the embed argument to every FontFactory lookup and also sets
     * subsetting on the resulting base fonts; bSelective makes awtToPdf recompute bFontembed for
     * each new font.
     */
    private boolean bFontembed = true;
    private boolean bSelective = false;

    /**
     * Cache of results keyed by java.awt.Font, whose equality covers name, style and size, so each
     * distinct combination is resolved only once.
     */
    private HashMap      fontMap            = null;

    public DocumentFontMapper(int fontembedmode,Properties primaryMapper,Properties backupMapper)
    {
       primaryFontMapper = primaryMapper;
       backupFontMapper = backupMapper;
       switch (fontembedmode) {
       case EMBED:
       {
          bFontembed = true;
          break;
       }
       case NON_EMBED:
       {
          bFontembed = false;
          break;
       }
       case SELECTIVE:
       {
          // bFontembed keeps its default of true here; awtToPdf overwrites it for each font it has
          // to resolve.
          bSelective = true;
          break;
       }
       default:
           throw new IllegalArgumentException();
       }
       fontMap = new HashMap();
    }

    public BaseFont awtToPdf(java.awt.Font font)
    {
        // A cached font skips the whole lookup, including setSubset, so its subset flag stays as
        // it was when it was first stored.
        BaseFont result = (BaseFont)fontMap.get(font);
   
        if(result!=null){
          return result;
        }
        
        com.lowagie.text.Font f = null;
        String baseEncoding = "Identity-H";
        try {
          // isCommonFont returns false for every name, so in selective mode each newly resolved
          // font is requested without embedding.
          if (bSelective)
             bFontembed = isCommonFont(font.getFontName());
          f = FontFactory.getFont(font.getFontName(),baseEncoding, bFontembed, font.getSize2D(), font.getStyle(),null);
          result = getBaseFont(f, font, baseEncoding);
        }catch (Exception ex) {
          // Only ExceptionConverter failures are retried, and each is retried once; any other
          // exception is wrapped, and an unmatched ExceptionConverter is rethrown unchanged.
          if (ex instanceof ExceptionConverter) {
            //  Embed fonts not allowed, could not embed, so we use non embedded
            if (ex.getMessage().indexOf("licensing restrictions")>0 && bFontembed) {
              // Retries without embedding and clears bFontembed, so every later uncached font in
              // this mapper is also created unembedded.
              f = FontFactory.getFont(font.getFontName(),baseEncoding,false, font.getSize2D(), font.getStyle(),null);
              bFontembed = false;
              result = getBaseFont(f, font, baseEncoding);
            }
            else if (ex.getMessage().equals(baseEncoding)) {
              // When the failure message equals the requested encoding name, the font is reloaded
              // unembedded in Cp1252 instead of Identity-H.
              f = FontFactory.getFont(font.getFontName(),"Cp1252", false, font.getSize2D(), font.getStyle(),null);
              result = getBaseFont(f, font, "Cp1252");
            }
            else
              throw (ExceptionConverter)ex;
          }
          else
            throw new ExceptionConverter(ex);
        }
     
        String fontKey=null;
        // Reached when no base font was found. For example, a bold italic AWT font maps to
        // Helvetica-BoldOblique, and a plain one maps to Helvetica, both created in Cp1252 without
        // embedding.
        if(result==null) {
          if(font.isItalic()) {
            if(font.isBold()) {
              fontKey = "Helvetica-BoldOblique";
            }
            else {
              fontKey = "Helvetica-Oblique";
            }
          }
          else if(font.isBold()) {
            fontKey = "Helvetica-Bold";
          }
          else {
            fontKey = "Helvetica";
          }
          //now create a BaseFont with the font
          try {
            result = BaseFont.createFont(fontKey,"Cp1252", false, true, null, null);
          }
          catch(Exception ex) {
            throw new ExceptionConverter(ex);
          }
        }
        // The Helvetica fallback is cached as well, so a font that failed once is not looked up
        // again.
        fontMap.put(font, result);
        
        result.setSubset(bFontembed);
        return result;
    }
  
    /**
     * Returns the base font that FontFactory resolved when there is one. Otherwise it tries the
     * primary mapper's name, then the backup mapper's name, both with the caller's encoding and
     * the current embed flag, and finally Times-Roman.
     */
    private BaseFont getBaseFont(com.lowagie.text.Font f, java.awt.Font font, String baseEncoding) {
      String fontKey;
      BaseFont baseFont = f.getBaseFont();
      if (baseFont == null) {
         fontKey = getAwtToTrueTypeFonts(font, false);
         if(fontKey!=null) {
           baseFont = FontFactory.getFont(fontKey,baseEncoding, bFontembed, font.getSize2D(),font.getStyle(),null).getBaseFont();
         }
         if(baseFont == null) {
           fontKey = getAwtToTrueTypeFontsBak(font);
           if (fontKey!=null){
             baseFont = FontFactory.getFont(fontKey,baseEncoding,bFontembed,font.getSize2D(),font.getStyle(),null).getBaseFont();
           }
         }
      
         if(baseFont == null) {
           // The last resort changes the family of the caller's iText font in place before asking
           // it for a base font.
           f.setFamily("Times-Roman");
           baseFont = f.getCalculatedBaseFont(true, bFontembed);
         }
         baseFont.setSubset(bFontembed);
      }
      return baseFont;
    }
  
  
  /**
   * Convert awt font style and name to trueType font style and name
   */
  private String getAwtToTrueTypeFonts(java.awt.Font font, boolean bUseBackUp) {
    String fontKey = null;
    String logicalName = font.getName().toLowerCase();

    String style = null;
    if(font.isItalic()) {
      if(font.isBold()) {
        style = "bolditalic";
      }
      else {
        style = "italic";
      }
    }
    else if(font.isBold()) {
      style = "bold";
    }
    else {
      style = null;
    }

    Properties awtfontmapper;
    if(bUseBackUp)
     awtfontmapper = backupFontMapper;
    else
     awtfontmapper = primaryFontMapper;

    if(awtfontmapper!=null && !awtfontmapper.isEmpty()){
      if(style==null) {
        fontKey = awtfontmapper.getProperty(logicalName);
      }
      else {
        fontKey = awtfontmapper.getProperty(logicalName + "."+ style);
      }

      // The key "sanserif" is also looked up under the spelling "sansserif", with or without the
      // style suffix.
      if(fontKey==null && logicalName.equals("sanserif")) {
       if(style==null)
         fontKey = awtfontmapper.getProperty("sansserif");
       else
         fontKey = awtfontmapper.getProperty("sansserif." + style);
      }
    }

    String fontName=null;

    // pick the first listed font known to the FontFactory, else the last one listed
    if(fontKey!=null){
      StringTokenizer tokenizer = new StringTokenizer(fontKey.toLowerCase(),",");
      while(tokenizer.hasMoreTokens()){
          fontName=tokenizer.nextToken().trim();
          if(FontFactory.getFontProperties().get(fontName) != null) {
            break;
          }
      }
    }
    return fontName;
  }

  /**
   * Retrieve awt font mapper with system dependent information
   */
  private String getAwtToTrueTypeFontsBak(java.awt.Font font) {
    // Off Windows, the backup mapper is read with the same key format as the primary mapper. On
    // Windows, the keys carry a component index instead, as described below.
    if (SystemInfo.isWindows() == false) {
       return getAwtToTrueTypeFonts(font, true);
    }

    String fontKey = null;
    // Only component 0 is looked up. A plain Dialog font, for example, tries "dialog.0" and then
    // "dialog.plain.0", while a bold one tries only "dialog.bold.0". This path reads
    // backupFontMapper without a null check, so the backup mapper must be set on Windows.
    int componentindex = 0;
    String logicalName = font.getName().toLowerCase();

    String style = null;
    if(font.isItalic()) {
      if(font.isBold()) {
        style = "bolditalic";
      }
      else {
        style = "italic";
      }
    }
    else if(font.isBold()) {
      style = "bold";
    }
    else {
      style = null;
    }

    Properties awtfontmapper = backupFontMapper;

    if(style==null) {
      fontKey = awtfontmapper.getProperty(logicalName + "." + componentindex);
      if(fontKey==null)
        fontKey = awtfontmapper.getProperty(logicalName + ".plain." + componentindex);
    }
    else {
      fontKey = awtfontmapper.getProperty(logicalName + "." + style + "." + componentindex);
    }

    if(fontKey==null && logicalName.equals("sanserif")) {
     if(style==null) {
       fontKey = awtfontmapper.getProperty("sansserif." + componentindex);
       if(fontKey==null)
         fontKey = awtfontmapper.getProperty("sansserif.plain." + componentindex);
     }
     else
       fontKey = awtfontmapper.getProperty("sansserif." + style + "." + componentindex);
    }

    // Keeps only the text before the first comma, trimmed; for example "Arial Bold,ANSI_CHARSET"
    // gives "Arial Bold".
    if(fontKey!=null && fontKey.length() > 0 && fontKey.indexOf(",")>=0 ) {
      fontKey = fontKey.substring(0,fontKey.indexOf(",")).trim();
    }

    return fontKey;
  }
  
    private static boolean isCommonFont(String name){
        return false;
    }
}
