/*
 * Declares the property accessors and two plain calls of one COM automation interface, identified
 * by the IID string below, as a serializable Java interface. The interface covers an object's
 * name, position and size, borders, colors, page-break flags, cropping and scaling, picture,
 * condition formula and hyperlink settings. The string constants tie each dispatch id, carried in
 * the constant's name, to the Java method that reads, writes or calls it. Each method is abstract
 * and declares IOException and AutomationException, so a caller must handle both even for a plain
 * read.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICROleObject
  extends Serializable
{
  public static final int IIDaf376826_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  /**
   * Hyphenated form of the same identifier whose digits also appear in the int constant's name
   * above; implementations pass this string when they bind to the interface.
   */
  public static final String IID = "af376826-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each GET_NAME and PUT_NAME pair maps one dispatch id to a getter and a setter declared below.
   * An id with only a GET entry, such as the one for getKind, has no setter here, so that property
   * is read-only through this interface.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_102_GET_NAME = "getLeft";
  public static final String DISPID_102_PUT_NAME = "setLeft";
  public static final String DISPID_103_GET_NAME = "getTop";
  public static final String DISPID_103_PUT_NAME = "setTop";
  public static final String DISPID_104_GET_NAME = "getWidth";
  public static final String DISPID_104_PUT_NAME = "setWidth";
  public static final String DISPID_105_GET_NAME = "getHeight";
  public static final String DISPID_105_PUT_NAME = "setHeight";
  public static final String DISPID_106_GET_NAME = "getLeftLineStyle";
  public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
  public static final String DISPID_107_GET_NAME = "getRightLineStyle";
  public static final String DISPID_107_PUT_NAME = "setRightLineStyle";
  public static final String DISPID_108_GET_NAME = "getTopLineStyle";
  public static final String DISPID_108_PUT_NAME = "setTopLineStyle";
  public static final String DISPID_109_GET_NAME = "getBottomLineStyle";
  public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
  /**
   * Boolean properties map to is-prefixed getters, so the read name for HasDropShadow becomes
   * isHasDropShadow rather than getHasDropShadow.
   */
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  /**
   * The parent entry has only a GET name; the object can report its containing section but cannot
   * be moved to another through this interface.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  public static final String DISPID_237_GET_NAME = "getLeftCropping";
  public static final String DISPID_237_PUT_NAME = "setLeftCropping";
  public static final String DISPID_238_GET_NAME = "getRightCropping";
  public static final String DISPID_238_PUT_NAME = "setRightCropping";
  public static final String DISPID_239_GET_NAME = "getTopCropping";
  public static final String DISPID_239_PUT_NAME = "setTopCropping";
  public static final String DISPID_240_GET_NAME = "getBottomCropping";
  public static final String DISPID_240_PUT_NAME = "setBottomCropping";
  public static final String DISPID_241_GET_NAME = "getXScaling";
  public static final String DISPID_241_PUT_NAME = "setXScaling";
  public static final String DISPID_242_GET_NAME = "getYScaling";
  public static final String DISPID_242_PUT_NAME = "setYScaling";
  /**
   * The write side of this property is a PUTREF entry, so its setter carries ByRef in its name,
   * unlike the PUT entries elsewhere in the list.
   */
  public static final String DISPID_311_GET_NAME = "getFormattedPicture";
  public static final String DISPID_311_PUTREF_NAME = "setFormattedPictureByRef";
  /**
   * Entries with neither GET nor PUT in their name map to single methods. One of them still maps
   * to a get-prefixed name, getLinkSource, which has no matching setter.
   */
  public static final String DISPID_475_NAME = "setOleLocation";
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_761_NAME = "getLinkSource";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";
  public static final String DISPID_901_GET_NAME = "getHyperlinkType";
  public static final String DISPID_901_PUT_NAME = "setHyperlinkType";
  public static final String DISPID_902_GET_NAME = "getHyperlinkText";
  public static final String DISPID_902_PUT_NAME = "setHyperlinkText";
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String paramString)
    throws IOException, AutomationException;
  
  /**
   * Kind has no setter; it can be read but never changed through this interface.
   */
  public abstract int getKind()
    throws IOException, AutomationException;
  
  /**
   * Left, top, width and height are plain ints, and nothing here states their unit or allowed
   * range.
   */
  public abstract int getLeft()
    throws IOException, AutomationException;
  
  public abstract void setLeft(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getTop()
    throws IOException, AutomationException;
  
  public abstract void setTop(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getWidth()
    throws IOException, AutomationException;
  
  public abstract void setWidth(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getHeight()
    throws IOException, AutomationException;
  
  public abstract void setHeight(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * Each of the four border sides has its own int style with its own getter and setter. The
   * meaning of each code is not defined in this interface.
   */
  public abstract int getLeftLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setLeftLineStyle(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getRightLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setRightLineStyle(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getTopLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setTopLineStyle(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getBottomLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setBottomLineStyle(int paramInt)
    throws IOException, AutomationException;
  
  public abstract boolean isHasDropShadow()
    throws IOException, AutomationException;
  
  public abstract void setHasDropShadow(boolean paramBoolean)
    throws IOException, AutomationException;
  
  /**
   * A color travels as a single int for both the background and the border.
   */
  public abstract int getBackColor()
    throws IOException, AutomationException;
  
  public abstract void setBackColor(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getBorderColor()
    throws IOException, AutomationException;
  
  public abstract void setBorderColor(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * The one accessor here that returns another typed interface, ISection, rather than a primitive,
   * String or Object.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;
  
  public abstract boolean isSuppress()
    throws IOException, AutomationException;
  
  public abstract void setSuppress(boolean paramBoolean)
    throws IOException, AutomationException;
  
  public abstract boolean isCloseAtPageBreak()
    throws IOException, AutomationException;
  
  public abstract void setCloseAtPageBreak(boolean paramBoolean)
    throws IOException, AutomationException;
  
  public abstract boolean isKeepTogether()
    throws IOException, AutomationException;
  
  public abstract void setKeepTogether(boolean paramBoolean)
    throws IOException, AutomationException;
  
  /**
   * Each crop side is an int, while the two scaling factors further down are doubles.
   */
  public abstract int getLeftCropping()
    throws IOException, AutomationException;
  
  public abstract void setLeftCropping(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getRightCropping()
    throws IOException, AutomationException;
  
  public abstract void setRightCropping(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getTopCropping()
    throws IOException, AutomationException;
  
  public abstract void setTopCropping(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getBottomCropping()
    throws IOException, AutomationException;
  
  public abstract void setBottomCropping(int paramInt)
    throws IOException, AutomationException;
  
  public abstract double getXScaling()
    throws IOException, AutomationException;
  
  public abstract void setXScaling(double paramDouble)
    throws IOException, AutomationException;
  
  public abstract double getYScaling()
    throws IOException, AutomationException;
  
  public abstract void setYScaling(double paramDouble)
    throws IOException, AutomationException;
  
  /**
   * The picture is untyped in both directions: the getter returns Object and the by-reference
   * setter accepts any Object.
   */
  public abstract Object getFormattedPicture()
    throws IOException, AutomationException;
  
  public abstract void setFormattedPictureByRef(Object paramObject)
    throws IOException, AutomationException;
  
  /**
   * Write-only: the interface declares no getter for the OLE location.
   */
  public abstract void setOleLocation(String paramString)
    throws IOException, AutomationException;
  
  /**
   * Unlike the other accessors, both condition formula methods take an extra Object first
   * argument, and the setter passes the formula text as its second argument.
   */
  public abstract String getConditionFormula(Object paramObject)
    throws IOException, AutomationException;
  
  public abstract void setConditionFormula(Object paramObject, String paramString)
    throws IOException, AutomationException;
  
  /**
   * Read-only link source, with no matching setter declared.
   */
  public abstract String getLinkSource()
    throws IOException, AutomationException;
  
  public abstract String getCssClass()
    throws IOException, AutomationException;
  
  public abstract void setCssClass(String paramString)
    throws IOException, AutomationException;
  
  /**
   * The hyperlink type is an int code and the hyperlink text is a String, each with its own getter
   * and setter.
   */
  public abstract int getHyperlinkType()
    throws IOException, AutomationException;
  
  public abstract void setHyperlinkType(int paramInt)
    throws IOException, AutomationException;
  
  public abstract String getHyperlinkText()
    throws IOException, AutomationException;
  
  public abstract void setHyperlinkText(String paramString)
    throws IOException, AutomationException;
}
