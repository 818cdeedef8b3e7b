/*
 * Declares the readable and writable properties of a report item, reached through COM automation,
 * whose parent is an ISection. These cover naming, placement and size, border line styles,
 * colours, visibility and pagination flags, and condition formulas keyed by name. Most properties
 * pair a getter with a setter. The DISPID constants tie each dispatch number to the Java method
 * name that serves it. Every method can fail with IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IOlapGridObject
  extends Serializable
{
  /**
   * Its name repeats the IID string below, with underscores in place of hyphens.
   */
  public static final int IIDaf37685f_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final String IID = "af37685f-6120-4e28-96dd-63fd2dc27b7a";
  public static final int xxDummy = 0;
  /**
   * A GET and a PUT constant with the same number belong to one property, such as getLeft and
   * setLeft under 102. Numbers with only a GET constant (101, 104, 105 and 100) have no setter.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_102_GET_NAME = "getLeft";
  public static final String DISPID_102_PUT_NAME = "setLeft";
  public static final String DISPID_103_GET_NAME = "getTop";
  public static final String DISPID_103_PUT_NAME = "setTop";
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
  /**
   * Boolean properties map to is-prefixed getters rather than get-prefixed ones.
   */
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";

  public abstract String getName()
    throws IOException, AutomationException;

  public abstract void setName(String name)
    throws IOException, AutomationException;

  /**
   * Kind can only be read; no setter is declared for it.
   */
  public abstract int getKind()
    throws IOException, AutomationException;

  /**
   * Position and size are ints. Left and top can be set, while width and height below have only
   * getters.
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

  public abstract int getHeight()
    throws IOException, AutomationException;

  /**
   * Each of the four sides has its own line style getter and setter, all taking and returning int.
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

  public abstract boolean isHasDropShadow()
    throws IOException, AutomationException;

  public abstract void setHasDropShadow(boolean hasDropShadow)
    throws IOException, AutomationException;

  /**
   * Colours are passed as single int values in both directions.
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
   * Returns the containing section; this interface offers no way to change it.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;

  /**
   * Suppress, close-at-page-break and keep-together are independent boolean flags, each both
   * readable and writable.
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
   * The formula is selected by formulaName, typed Object, and returned as a String.
   * setConditionFormula takes the same key along with the new formula text.
   */
  public abstract String getConditionFormula(Object formulaName)
    throws IOException, AutomationException;

  public abstract void setConditionFormula(Object formulaName, String formula)
    throws IOException, AutomationException;
}
