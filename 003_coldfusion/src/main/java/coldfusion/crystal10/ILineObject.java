/*
 * Declares the operations of a line object in a report: its name, kind, left, top, right and
 * bottom coordinates, color, thickness, style, suppression, extend-to-bottom flag, condition
 * formulas and CSS class, plus the section it belongs to and its end section. Every operation
 * declares IOException and AutomationException. The constants tie numeric dispatch ids to the Java
 * method names that serve them. Ids with only a GET name (kind, parent, end section) have no
 * setter here and are read-only.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ILineObject extends Serializable
{
  public static final int IIDaf376828_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface id string for this type, in the same hyphenated form the proxies pass to Dispatch.
   */
  public static final String IID = "af376828-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID_n_GET_NAME and DISPID_n_PUT_NAME pair names the getter and setter sharing dispatch
   * id n; boolean properties use an "is" getter, as at 186 and 196.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_102_GET_NAME = "getLeft";
  public static final String DISPID_102_PUT_NAME = "setLeft";
  public static final String DISPID_103_GET_NAME = "getTop";
  public static final String DISPID_103_PUT_NAME = "setTop";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_200_GET_NAME = "getLineColor";
  public static final String DISPID_200_PUT_NAME = "setLineColor";
  public static final String DISPID_202_GET_NAME = "getRight";
  public static final String DISPID_202_PUT_NAME = "setRight";
  public static final String DISPID_203_GET_NAME = "getBottom";
  public static final String DISPID_203_PUT_NAME = "setBottom";
  public static final String DISPID_208_GET_NAME = "getLineThickness";
  public static final String DISPID_208_PUT_NAME = "setLineThickness";
  public static final String DISPID_209_GET_NAME = "isExtendToBottomOfSection";
  public static final String DISPID_209_PUT_NAME = "setExtendToBottomOfSection";
  public static final String DISPID_204_GET_NAME = "getLineStyle";
  public static final String DISPID_204_PUT_NAME = "setLineStyle";
  public static final String DISPID_210_GET_NAME = "getEndSection";
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";

  public abstract String getName()
    throws IOException, AutomationException;

  public abstract void setName(String name)
    throws IOException, AutomationException;

  /**
   * Read-only: no setter pairs with dispatch id 101.
   */
  public abstract int getKind()
    throws IOException, AutomationException;

  /**
   * Coordinates are plain ints; left and top pair with right and bottom at 242 and 248 under
   * separate dispatch ids.
   */
  public abstract int getLeft()
    throws IOException, AutomationException;

  public abstract void setLeft(int left)
    throws IOException, AutomationException;

  public abstract int getTop()
    throws IOException, AutomationException;

  public abstract void setTop(int top)
    throws IOException, AutomationException;

  /**
   * Returns the owning section as an ISection; getEndSection at 272 returns the same type under
   * its own read-only id 210.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;

  public abstract boolean isSuppress()
    throws IOException, AutomationException;

  /**
   * Paired with isSuppress through dispatch id 114.
   */
  public abstract void setSuppress(boolean suppress)
    throws IOException, AutomationException;

  public abstract int getLineColor()
    throws IOException, AutomationException;

  public abstract void setLineColor(int lineColor)
    throws IOException, AutomationException;

  public abstract int getRight()
    throws IOException, AutomationException;

  public abstract void setRight(int right)
    throws IOException, AutomationException;

  public abstract int getBottom()
    throws IOException, AutomationException;

  public abstract void setBottom(int bottom)
    throws IOException, AutomationException;

  public abstract int getLineThickness()
    throws IOException, AutomationException;

  public abstract void setLineThickness(int lineThickness)
    throws IOException, AutomationException;

  public abstract boolean isExtendToBottomOfSection()
    throws IOException, AutomationException;

  /**
   * Setter for dispatch id 209, paired with isExtendToBottomOfSection.
   */
  public abstract void setExtendToBottomOfSection(boolean extendToBottomOfSection)
    throws IOException, AutomationException;

  public abstract int getLineStyle()
    throws IOException, AutomationException;

  public abstract void setLineStyle(int lineStyle)
    throws IOException, AutomationException;

  public abstract ISection getEndSection()
    throws IOException, AutomationException;

  /**
   * The formula type is passed untyped as Object, so the caller picks which condition formula to
   * read.
   */
  public abstract String getConditionFormula(Object formulaType)
    throws IOException, AutomationException;

  /**
   * Takes the same formula-type selector first, then the formula text to store.
   */
  public abstract void setConditionFormula(Object formulaType, String formula)
    throws IOException, AutomationException;

  public abstract String getCssClass()
    throws IOException, AutomationException;

  /**
   * Setter for dispatch id 549, paired with getCssClass.
   */
  public abstract void setCssClass(String cssClass)
    throws IOException, AutomationException;
}
