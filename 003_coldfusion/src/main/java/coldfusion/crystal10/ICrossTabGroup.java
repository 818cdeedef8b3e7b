/*
 * Declares a serializable Java view of a COM cross-tab group interface, with dispatch-id constants
 * mapped to Java method names. The interface covers its parent cross-tab object, field, condition,
 * sort direction, background color, two suppress flags and a specified-groups value. Every method
 * may throw IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrossTabGroup
  extends Serializable
{
  public static final int IIDaf376850_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af376850-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * The parent has only a GET entry, so a group cannot be re-parented through this interface.
   */
  public static final String DISPID_571_GET_NAME = "getParent";
  public static final String DISPID_572_GET_NAME = "getField";
  public static final String DISPID_572_PUT_NAME = "setField";
  public static final String DISPID_573_GET_NAME = "getCondition";
  public static final String DISPID_573_PUT_NAME = "setCondition";
  public static final String DISPID_574_GET_NAME = "getSortDirection";
  public static final String DISPID_574_PUT_NAME = "setSortDirection";
  public static final String DISPID_575_GET_NAME = "getBackColor";
  public static final String DISPID_575_PUT_NAME = "setBackColor";
  public static final String DISPID_576_GET_NAME = "isEnableSuppressSubtotal";
  public static final String DISPID_576_PUT_NAME = "setEnableSuppressSubtotal";
  public static final String DISPID_577_GET_NAME = "isEnableSuppressLabel";
  public static final String DISPID_577_PUT_NAME = "setEnableSuppressLabel";
  public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";
  public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
  
  /**
   * Returns the enclosing ICrossTabObject.
   */
  public abstract ICrossTabObject getParent()
    throws IOException, AutomationException;
  
  /**
   * The getter and setter types differ: getField returns an IFieldDefinition, but setField accepts
   * any Object.
   */
  public abstract IFieldDefinition getField()
    throws IOException, AutomationException;
  
  public abstract void setField(Object paramObject)
    throws IOException, AutomationException;
  
  /**
   * Condition and sort direction are int codes whose meanings are not defined in this interface.
   */
  public abstract int getCondition()
    throws IOException, AutomationException;
  
  public abstract void setCondition(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getSortDirection()
    throws IOException, AutomationException;
  
  public abstract void setSortDirection(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getBackColor()
    throws IOException, AutomationException;
  
  public abstract void setBackColor(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * Boolean flags use is-prefixed getters, matching the names in the dispatch constants.
   */
  public abstract boolean isEnableSuppressSubtotal()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressSubtotal(boolean paramBoolean)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSuppressLabel()
    throws IOException, AutomationException;
  
  public abstract void setEnableSuppressLabel(boolean paramBoolean)
    throws IOException, AutomationException;
  
  /**
   * Specified groups are untyped in both directions, so callers must know the expected shape
   * before casting or passing a value.
   */
  public abstract Object getSpecifiedGroups()
    throws IOException, AutomationException;
  
  public abstract void setSpecifiedGroups(Object paramObject)
    throws IOException, AutomationException;
}
