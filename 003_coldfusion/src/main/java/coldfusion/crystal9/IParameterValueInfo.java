/*
 * Declares the Java view of a COM automation object that pairs a parameter name with an
 * IParameterValues collection, both readable and writable; IParameterValueInfoProxy implements it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IParameterValueInfo
  extends Serializable
{
  public static final int IIDaf376859_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af376859-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Getter and setter constants share a dispatch id number: 729 for the values and 730 for the
   * name.
   */
  public static final String DISPID_729_GET_NAME = "getParameterValues";
  public static final String DISPID_729_PUT_NAME = "setParameterValues";
  public static final String DISPID_730_GET_NAME = "getParameterName";
  public static final String DISPID_730_PUT_NAME = "setParameterName";
  
  public abstract IParameterValues getParameterValues()
    throws IOException, AutomationException;
  
  public abstract void setParameterValues(IParameterValues values)
    throws IOException, AutomationException;
  
  public abstract String getParameterName()
    throws IOException, AutomationException;
  
  public abstract void setParameterName(String parameterName)
    throws IOException, AutomationException;
}
