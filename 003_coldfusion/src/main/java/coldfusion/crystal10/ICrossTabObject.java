/*
 * Declares the Java side of a report cross-tab object driven through the jintegra automation
 * library, where each accessor reads or writes one property of the remote object. Every call can
 * fail with IOException or AutomationException. The string constants pair a dispatch id with the
 * Java method name for the get or put side of a property. A property with both constants and both
 * methods is writable, and one with only a get constant is read-only. The object links upward to
 * its section and downward to collections for summary fields and for row and column groups.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Every implementation is Serializable through this extension; the interface itself holds only
 * constants and abstract accessors.
 */
public abstract interface ICrossTabObject
  extends Serializable
{
  public static final int IIDaf37682a_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface identifier in GUID form, the same value that is spelled into the int constant's name
   * two lines above.
   */
  public static final String IID = "af37682a-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * In each DISPID constant the digits in the name give the dispatch id and the value is the Java
   * method that serves it; GET and PUT mark the read and write side of one property.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  /**
   * Kind has only a get constant and only a getter below, so it can be read but not set here.
   */
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_102_GET_NAME = "getLeft";
  public static final String DISPID_102_PUT_NAME = "setLeft";
  public static final String DISPID_103_GET_NAME = "getTop";
  public static final String DISPID_103_PUT_NAME = "setTop";
  /**
   * Unlike left and top, width and height have no PUT constant and no setter in this interface.
   */
  public static final String DISPID_104_GET_NAME = "getWidth";
  public static final String DISPID_105_GET_NAME = "getHeight";
  public static final String DISPID_106_GET_NAME = "getLeftLineStyle";
  public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
  public static final String DISPID_107_GET_NAME = "getRightLineStyle";
  public static final String DISPID_107_PUT_NAME = "setRightLineStyle";
  public static final String DISPID_108_GET_NAME = "getTopLineStyle";
  public static final String DISPID_108_PUT_NAME = "setTopLineStyle";
  public static final String DISPID_109_GET_NAME = "getBottomLineStyle";
  public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  /**
   * The constants are not in dispatch id order; id 100, the parent section, is listed after 113.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  /**
   * The three collection properties, ids 578 to 580, have get constants only, so there are no
   * setters for them at this level.
   */
  public static final String DISPID_578_GET_NAME = "getSummaryFields";
  public static final String DISPID_579_GET_NAME = "getRowGroups";
  public static final String DISPID_580_GET_NAME = "getColumnGroups";
  public static final String DISPID_581_GET_NAME = "isEnableShowGrid";
  public static final String DISPID_581_PUT_NAME = "setEnableShowGrid";
  public static final String DISPID_582_GET_NAME = "isEnableShowCellMargins";
  public static final String DISPID_582_PUT_NAME = "setEnableShowCellMargins";
  public static final String DISPID_583_GET_NAME = "isEnableSuppressEmptyRows";
  public static final String DISPID_583_PUT_NAME = "setEnableSuppressEmptyRows";
  public static final String DISPID_584_GET_NAME = "isEnableSuppressEmptyColumns";
  public static final String DISPID_584_PUT_NAME = "setEnableSuppressEmptyColumns";
  public static final String DISPID_585_GET_NAME = "isEnableKeepColumnsTogether";
  public static final String DISPID_585_PUT_NAME = "setEnableKeepColumnsTogether";
  public static final String DISPID_586_GET_NAME = "isEnableSuppressRowGrandTotals";
  public static final String DISPID_586_PUT_NAME = "setEnableSuppressRowGrandTotals";
  public static final String DISPID_587_GET_NAME = "isEnableSuppressColumnGrandTotals";
  public static final String DISPID_587_PUT_NAME = "setEnableSuppressColumnGrandTotals";
  public static final String DISPID_588_GET_NAME = "getRowGrandTotalColor";
  public static final String DISPID_588_PUT_NAME = "setRowGrandTotalColor";
  public static final String DISPID_589_GET_NAME = "getColumnGrandTotalColor";
  public static final String DISPID_589_PUT_NAME = "setColumnGrandTotalColor";
  public static final String DISPID_590_GET_NAME = "isEnableRepeatRowLabels";
  public static final String DISPID_590_PUT_NAME = "setEnableRepeatRowLabels";
  /**
   * Condition formula is the only property here whose accessors take an extra argument, the
   * formula type.
   */
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";
  public static final String DISPID_901_GET_NAME = "getHyperlinkType";
  public static final String DISPID_901_PUT_NAME = "setHyperlinkType";
  public static final String DISPID_902_GET_NAME = "getHyperlinkText";
  public static final String DISPID_902_PUT_NAME = "setHyperlinkText";
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String name)
    throws IOException, AutomationException;
  
  /**
   * Returns the kind as a plain int code; this interface gives no names for its values.
   */
  public abstract int getKind()
    throws IOException, AutomationException;
  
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
  
  public abstract int getHeight()
    throws IOException, AutomationException;
  
  /**
   * The four border line styles each use an int code, with separate get and set pairs per side.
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
  
  /**
   * Boolean properties use an is prefix for the getter, which matches the GET constant names
   * above.
   */
  public abstract boolean isHasDropShadow()
    throws IOException, AutomationException;
  
  public abstract void setHasDropShadow(boolean hasDropShadow)
    throws IOException, AutomationException;
  
  /**
   * Back and border colors are passed as ints, the same form used later by both grand total
   * colors.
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
   * Returns the containing section as an ISection, the only way upward from this object in this
   * interface.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;
  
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
   * Returns the summary field collection object; there is no setter to replace it.
   */
  public abstract IObjectSummaryFieldDefinitions getSummaryFields()
    throws IOException, AutomationException;
  
  /**
   * Row and column groups share the ICrossTabGroups type and differ only in which getter returns
   * them.
   */
  public abstract ICrossTabGroups getRowGroups()
    throws IOException, AutomationException;
  
  public abstract ICrossTabGroups getColumnGroups()
    throws IOException, AutomationException;
  
  /**
   * Each grid option is an enable flag, read with isEnable and written with setEnable, one pair
   * per option.
   */
  public abstract boolean isEnableShowGrid()
    throws IOException, AutomationException;
  
  public abstract void setEnableShowGrid(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableShowCellMargins()
    throws IOException, AutomationException;
  
  public abstract void setEnableShowCellMargins(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSuppressEmptyRows()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressEmptyRows(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSuppressEmptyColumns()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressEmptyColumns(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableKeepColumnsTogether()
    throws IOException, AutomationException;
  
  public abstract void setEnableKeepColumnsTogether(boolean enable)
    throws IOException, AutomationException;
  
  /**
   * Row and column grand totals are suppressed independently, each with its own flag.
   */
  public abstract boolean isEnableSuppressRowGrandTotals()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressRowGrandTotals(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSuppressColumnGrandTotals()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressColumnGrandTotals(boolean enable)
    throws IOException, AutomationException;
  
  /**
   * Grand total colors are also split by row and column, each an int read and written on its own.
   */
  public abstract int getRowGrandTotalColor()
    throws IOException, AutomationException;
  
  public abstract void setRowGrandTotalColor(int color)
    throws IOException, AutomationException;
  
  public abstract int getColumnGrandTotalColor()
    throws IOException, AutomationException;
  
  public abstract void setColumnGrandTotalColor(int color)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableRepeatRowLabels()
    throws IOException, AutomationException;
  
  public abstract void setEnableRepeatRowLabels(boolean enable)
    throws IOException, AutomationException;
  
  /**
   * The formula type is passed as an Object, so the caller picks the value that selects which
   * condition formula to read.
   */
  public abstract String getConditionFormula(Object formulaType)
    throws IOException, AutomationException;
  
  /**
   * Writes the formula text for the formula type given first; the same type read back with
   * getConditionFormula returns the stored text.
   */
  public abstract void setConditionFormula(Object formulaType, String formula)
    throws IOException, AutomationException;
  
  public abstract String getCssClass()
    throws IOException, AutomationException;
  
  public abstract void setCssClass(String cssClass)
    throws IOException, AutomationException;
  
  /**
   * Hyperlink type is an int code and hyperlink text a String, set through separate calls.
   */
  public abstract int getHyperlinkType()
    throws IOException, AutomationException;
  
  public abstract void setHyperlinkType(int hyperlinkType)
    throws IOException, AutomationException;
  
  public abstract String getHyperlinkText()
    throws IOException, AutomationException;
  
  public abstract void setHyperlinkText(String hyperlinkText)
    throws IOException, AutomationException;
}
