package coldfusion.server;

import java.awt.Image;
import java.util.Properties;

import javax.servlet.jsp.tagext.Tag;

/**
 * Document generation (cfdocument): the output formats, the fonts known to the renderer, the
 * watermark image and the office converter's location.
 */
public abstract interface DocumentService
  extends Service
{
  /**
   * Output formats of a document. Tags keep them as Integer and compare them by identity.
   */
  public static final Integer UNKNOWN_FORMAT = Integer.valueOf(0);
  /**
   * Integer.valueOf caches small values, so a format got from valueOf(1) is the same object as
   * this constant. An Integer made any other way may not be.
   */
  public static final Integer PDF_FORMAT = Integer.valueOf(1);
  public static final Integer FLASHPAPER_FORMAT = Integer.valueOf(2);

  public abstract Object getAssemblerFontSet();

  /**
   * Fonts are set up apart from the calls that use them; font queries may follow this call.
   */
  public abstract void waitForFontInitialization();

  public abstract boolean isCommonFont(String fontname);

  public abstract Properties getAwtFontMapper();

  public abstract Properties getAwtFontMapperBak();

  public abstract Image getWmimage();

  public abstract String getOfficeLocation();

  public abstract String getOpenOfficeRemoteHost();

  public abstract String getOpenOfficeRemotePort();

  /**
   * Takes Object so callers can test an instance without depending on this type.
   */
  public abstract boolean isInstanceOfDocumentService(Object obj);

  /**
   * True when the tag is one of the document tags (cfdocument and its children).
   */
  public abstract boolean isInstanceOfDocumentTag(Tag tag);
}
