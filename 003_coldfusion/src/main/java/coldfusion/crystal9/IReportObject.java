/*
 * Declares the property accessors of a report object reached through J-Integra COM automation,
 * where every call can fail with an IOException or AutomationException. String constants link each
 * dispatch id, named in the constant, to the Java method that reads or writes that property.
 * Implementations read or write the object's name, geometry, borders, colours, visibility, paging
 * flags, condition formulas and CSS class, and can return its parent ISection.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extends Serializable, so an implementing proxy can be serialized; any field it adds must allow
 * this too.
 */
public abstract interface IReportObject
  extends Serializable
{
  /**
   * Its name carries the same hex groups as IID below, so the two must be changed together.
   */
  public static final int IIDaf376808_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface identifier in hyphenated GUID form, kept as a string.
   */
  public static final String IID = "af376808-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each GET or PUT constant holds the exact Java method name that its dispatch id maps to, so
   * renaming a method here without editing its constant breaks the mapping.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  /**
   * No PUT constant and no setter go with getKind, so this property can be read but not written
   * through this interface.
   */
  public static final String DISPID_101_GET_NAME = "getKind";
  /**
   * Left, top, width and height are separate int properties with one GET and one PUT constant
   * each.
   */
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
   * The boolean properties use an is prefix in their getter names, and the strings here must keep
   * that prefix.
   */
  public static final String DISPID_110_GET_NAME = "isEnableTightHorizontal";
  public static final String DISPID_110_PUT_NAME = "setEnableTightHorizontal";
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  /**
   * Like getKind, getParent has only a GET constant, so the parent can be read but never set here.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  /**
   * The condition formula pair is the only property whose accessors take an extra argument.
   */
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String name)
    throws IOException, AutomationException;
  
  /**
   * Returns an int code whose values this interface does not define.
   */
  public abstract int getKind()
    throws IOException, AutomationException;
  
  /**
   * Reads the left position; the unit of these int coordinates is not set by this interface.
   */
  public abstract int getLeft()
    throws IOException, AutomationException;
  
  public abstract void setLeft(int left)
    throws IOException, AutomationException;
  
  public abstract int getTop()
    throws IOException, AutomationException;
  
  public abstract void setTop(int top)
    throws IOException, AutomationException;
  
  public abstract int getWidth()
    throws IOException, AutomationException;
  
  public abstract void setWidth(int width)
    throws IOException, AutomationException;
  
  public abstract int getHeight()
    throws IOException, AutomationException;
  
  public abstract void setHeight(int height)
    throws IOException, AutomationException;
  
  /**
   * Each of the four border sides has its own int style, read and written separately.
   */
  public abstract int getLeftLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setLeftLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getRightLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setRightLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getTopLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setTopLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getBottomLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setBottomLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableTightHorizontal()
    throws IOException, AutomationException;
  
  public abstract void setEnableTightHorizontal(boolean enabled)
    throws IOException, AutomationException;
  
  public abstract boolean isHasDropShadow()
    throws IOException, AutomationException;
  
  public abstract void setHasDropShadow(boolean hasDropShadow)
    throws IOException, AutomationException;
  
  /**
   * Colours are passed as plain ints, one for the background and one for the border.
   */
  public abstract int getBackColor()
    throws IOException, AutomationException;
  
  public abstract void setBackColor(int color)
    throws IOException, AutomationException;
  
  public abstract int getBorderColor()
    throws IOException, AutomationException;
  
  public abstract void setBorderColor(int color)
    throws IOException, AutomationException;
  
  /**
   * Returns the ISection that the implementation reports as this object's parent.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;
  
  /**
   * When true, the object is marked as suppressed.
   */
  public abstract boolean isSuppress()
    throws IOException, AutomationException;
  
  public abstract void setSuppress(boolean suppress)
    throws IOException, AutomationException;
  
  public abstract boolean isCloseAtPageBreak()
    throws IOException, AutomationException;
  
  public abstract void setCloseAtPageBreak(boolean closeAtPageBreak)
    throws IOException, AutomationException;
  
  public abstract boolean isKeepTogether()
    throws IOException, AutomationException;
  
  public abstract void setKeepTogether(boolean keepTogether)
    throws IOException, AutomationException;
  
  /**
   * The formula type is typed as Object, so the compiler accepts any value; the caller must supply
   * one that the automation call takes, or an AutomationException may follow.
   */
  public abstract String getConditionFormula(Object formulaType)
    throws IOException, AutomationException;
  
  /**
   * Stores the formula text under the formula type given, which should match the type later passed
   * to getConditionFormula.
   */
  public abstract void setConditionFormula(Object formulaType, String formula)
    throws IOException, AutomationException;
  
  /**
   * Reads the CSS class name held for this object.
   */
  public abstract String getCssClass()
    throws IOException, AutomationException;
  
  public abstract void setCssClass(String cssClass)
    throws IOException, AutomationException;
}
