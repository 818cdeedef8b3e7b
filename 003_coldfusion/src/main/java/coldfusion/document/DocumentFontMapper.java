/*
 * Maps AWT fonts to iText BaseFonts for PDF output and decides for each font whether it is
 * embedded. awtToPdf first asks FontFactory for the face name. If that yields no base font,
 * getBaseFont tries keys from the document service's primary and backup mapping properties and
 * then Times-Roman, and a Helvetica variant is the final fallback. The embed flag is instance
 * state: it is set from the fontembed option and changed by selective mode and by the licensing
 * retry, so later calls on the same mapper see those changes.
 */
package coldfusion.document;

import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.util.Properties;

public class DocumentFontMapper extends DefaultFontMapper
{

  /**
   * Because this is always true, Identity-H is requested first; Cp1252 is used only by the
   * encoding retry and by the Helvetica fallback.
   */
  final static boolean TurnOnSpecialEncoding = true;

	private boolean bFontembed = true;
	private boolean bSelective = false;
	
	/**
	 * "selective", in any case, defers the embed decision to each font; any other value goes
	 * through Cast._boolean, and a failure there propagates out of the constructor.
	 */
	public DocumentFontMapper(String fontembed)
	{
		if (fontembed.equalsIgnoreCase("selective")) //selective
		{
			bSelective = true;
		}
		else
		{
			bFontembed = Cast._boolean(fontembed);
		}
	}
	
  public BaseFont awtToPdf(Font font)
  {
  	BaseFont baseFont = null;
  	com.lowagie.text.Font itextFont = null;
  	String encoding = TurnOnSpecialEncoding ? "Identity-H" : "Cp1252";
  	
    try
		{
    	//if selective fontembedding, then ...
    	if (bSelective)
    	{
    		//determine fontembedding
      	if (ServiceFactory.getDocumentService().isCommonFont(font.getFontName()))     		
      	{
      		bFontembed = false;
      	}
      	else
      	{
      		bFontembed = true;
      	}
    	}
    	
  		itextFont = FontFactory.getFont(font.getFontName(), encoding, bFontembed,
  				font.getSize2D(), font.getStyle(), null);
			baseFont = getBaseFont(itextFont, font, encoding);
		}
    catch(Exception _ex)
    {
    	// Only ExceptionConverter failures get a retry; any other exception is wrapped and thrown
    	// at once.
    	if (!(_ex instanceof ExceptionConverter))
    		throw new ExceptionConverter(_ex);
    	//try to recover one more time
    	if (_ex.getMessage().indexOf("licensing restrictions") > 0 && bFontembed)
    	{
    		itextFont = FontFactory.getFont(font.getFontName(), encoding, false,
    				font.getSize2D(), font.getStyle(), null);
    		bFontembed = false;
    		baseFont = getBaseFont(itextFont, font, encoding);
    	}
    	else if (_ex.getMessage().equals(encoding))
    	{
    		itextFont = FontFactory.getFont(font.getFontName(), "Cp1252", false,
    				font.getSize2D(), font.getStyle(), null);
    		baseFont = getBaseFont(itextFont, font, "Cp1252");
    	}
    	else
      {
      	throw (ExceptionConverter) _ex;
      }
    }

    // The last resort is a built-in Helvetica face matching bold and italic, unembedded and in
    // Cp1252; for example, a bold italic font gets HELVETICA_BOLDOBLIQUE.
    if (baseFont == null)
		{
			String fontKey = null;
			if (font.isItalic())
			{
				if (font.isBold())
				{
					fontKey = BaseFont.HELVETICA_BOLDOBLIQUE;
				}
				else
				{
					fontKey = BaseFont.HELVETICA_OBLIQUE;
				}
			}
			else
			{
				if (font.isBold())
				{
					fontKey = BaseFont.HELVETICA_BOLD;
				}
				else
				{
					fontKey = BaseFont.HELVETICA;
				}
			}
			
			try
			{
				baseFont	= BaseFont.createFont(fontKey, "Cp1252", false, true, null, null);
			}
			catch(Exception e)
			{
				throw new ExceptionConverter(e);
			}
		}
    
    return baseFont;
  }//awtToPdf
  

  /**
   * Tries, in order: the font iText resolved, a key from the primary mapping, a key from the
   * backup mapping (used when the primary has no key or its key yields nothing), and then
   * Times-Roman.
   */
  private BaseFont getBaseFont(com.lowagie.text.Font itextFont, Font awtfont, String encoding)
  {
  	BaseFont baseFont = itextFont.getBaseFont();
  	if (baseFont == null)
		{
			String fontkey = getAwtToTrueTypeFonts(awtfont, false);
			if (fontkey == null)
			{
				fontkey = getAwtToTrueTypeFontsBak(awtfont);
				if (fontkey != null)
				{
					baseFont = FontFactory.getFont(fontkey, encoding, bFontembed,
							awtfont.getSize2D(), awtfont.getStyle(), null).getBaseFont();
				}
			}
			else
			{
				baseFont = FontFactory.getFont(fontkey, encoding, bFontembed,
						awtfont.getSize2D(), awtfont.getStyle(), null).getBaseFont();
				if (baseFont == null)
				{
					fontkey = getAwtToTrueTypeFontsBak(awtfont);
					if (fontkey != null)
					{
						baseFont = FontFactory.getFont(fontkey, encoding, bFontembed,
								awtfont.getSize2D(), awtfont.getStyle(), null).getBaseFont();
					}
				}
			}

			if (baseFont == null)
			{
				itextFont.setFamily(BaseFont.TIMES_ROMAN);
				baseFont = itextFont.getCalculatedBaseFont(true); // Times-Roman is a built-in font: never embedded, so bFontembed does not change it
			}
		}
  	
  	return baseFont;
  }

  /**
   * The key is the lowercased logical name plus a style suffix, with none for plain: a bold italic
   * "Serif" looks up "serif.bolditalic". A null or empty table gives null.
   */
  private String getAwtToTrueTypeFonts(Font awtfont, boolean bUseBackUp)
  {
		String fontKey = null;
		String logicalName = awtfont.getName().toLowerCase();
		String style = null;
		if (awtfont.isItalic())
		{
			if (awtfont.isBold())
			{
				style = "bolditalic";
			}
			else
			{
				style = "italic";
			}
		}
		else
		{
			if (awtfont.isBold())
			{
				style = "bold";
			}
			else
			{
				style = null;
			}
		}

		Properties awtfontmapper = null;
		
		if (!bUseBackUp)
		{
			awtfontmapper =	ServiceFactory.getDocumentService().getAwtFontMapper();
		}
		else
		{
			awtfontmapper =	ServiceFactory.getDocumentService().getAwtFontMapperBak();		
		}
		
		if (awtfontmapper != null && !awtfontmapper.isEmpty())
		{
			if (style == null)
			{
				fontKey = awtfontmapper.getProperty(logicalName);
			}
			else
			{
				fontKey = awtfontmapper.getProperty(logicalName + "." + style);
			}

			if (fontKey == null)
			{
				// A "sanserif" name that finds no key is retried as "sansserif" with the same
				// suffix.
				if (logicalName.equals("sanserif"))
				{
					if (style == null)
					{
						fontKey = awtfontmapper.getProperty("sansserif");
					}
					else
					{
						fontKey = awtfontmapper.getProperty("sansserif" + "." + style);
					}
				}
			}
		}
		
		return fontKey;
  }

  private String getAwtToTrueTypeFontsBak(Font awtfont)
  {
  	// Outside Windows, the backup table uses the primary key scheme; on Windows, keys also carry a
  	// component index.
  	String osname = System.getProperty("os.name");
  	if (!osname.startsWith("Windows"))
  	{
  		return getAwtToTrueTypeFonts(awtfont, true);
  	}

  	//Windows properties from now on
		String fontKey = null;
		String logicalName = awtfont.getName().toLowerCase();
		String style = null;
		//determine style
		if (awtfont.isItalic())
		{
			if (awtfont.isBold())
			{
				style = "bolditalic";
			}
			else
			{
				style = "italic";
			}
		}
		else
		{
			if (awtfont.isBold())
			{
				style = "bold";
			}
			else
			{
				style = null;
			}
		}

		// Only component 0 is read: a plain "Serif" tries "serif.0" and then "serif.plain.0", and
		// a bold one tries "serif.bold.0".
		int componentindex = 0;
		Properties awtfontmapper = ServiceFactory.getDocumentService().getAwtFontMapperBak();
		if (style == null)
		{
			fontKey = awtfontmapper.getProperty(logicalName + "." + componentindex);

			if (fontKey == null)
			{
				fontKey = awtfontmapper.getProperty(logicalName + "." + "plain" + "." + componentindex);
			}
		}
		else
		{
			fontKey = awtfontmapper.getProperty(logicalName + "." + style + "." + componentindex);
		}

		if (fontKey == null)
		{
			if (logicalName.equals("sanserif"))
			{
				if (style == null)
				{
					fontKey = awtfontmapper.getProperty("sansserif" + "." + componentindex);
					if (fontKey == null)
					{
						fontKey = awtfontmapper.getProperty("sansserif" + "." + "plain" + "." + componentindex);
					}
				}
				else
				{
					fontKey = awtfontmapper.getProperty("sansserif" + "." + style + "." + componentindex);
				}
			}
		}

		// A comma-separated value keeps only its first entry, trimmed, so "A , B" gives "A".
		if (fontKey != null && fontKey.length() > 0)
		{
			if (fontKey.indexOf(",") >= 0)
			{
				fontKey = fontKey.substring(0, fontKey.indexOf(",")).trim();
			}
		}

		return fontKey;
  }

}
