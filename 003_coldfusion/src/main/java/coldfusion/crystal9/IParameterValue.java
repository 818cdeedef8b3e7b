/*
 * Declares the Java view of a COM automation object holding one parameter value, identified by the
 * IID constant. It has a start value, an end value, a flag saying whether the value is a range,
 * and an integer of range information, each exposed as a getter and setter pair. Start and end
 * values are plain Objects, so no type checking happens on the Java side.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IParameterValue
  extends Serializable
{
  public static final int IIDaf376857_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af376857-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each getter and its setter share one dispatch id number in their constant names; for example,
   * 732 is used for both the start-value getter and setter.
   */
  public static final String DISPID_732_GET_NAME = "getStartValue";
  public static final String DISPID_732_PUT_NAME = "setStartValue";
  public static final String DISPID_726_GET_NAME = "getEndValue";
  public static final String DISPID_726_PUT_NAME = "setEndValue";
  public static final String DISPID_727_GET_NAME = "isRangeValue";
  public static final String DISPID_727_PUT_NAME = "setRangeValue";
  public static final String DISPID_728_GET_NAME = "getRangeInfo";
  public static final String DISPID_728_PUT_NAME = "setRangeInfo";
  
  public abstract Object getStartValue()
    throws IOException, AutomationException;
  
  public abstract void setStartValue(Object startValue)
    throws IOException, AutomationException;
  
  public abstract Object getEndValue()
    throws IOException, AutomationException;
  
  public abstract void setEndValue(Object endValue)
    throws IOException, AutomationException;
  
  public abstract boolean isRangeValue()
    throws IOException, AutomationException;
  
  public abstract void setRangeValue(boolean rangeValue)
    throws IOException, AutomationException;
  
  public abstract int getRangeInfo()
    throws IOException, AutomationException;
  
  public abstract void setRangeInfo(int rangeInfo)
    throws IOException, AutomationException;
}
