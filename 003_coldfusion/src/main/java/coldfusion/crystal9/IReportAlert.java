/*
 * Declares the automation interface for one report alert: its name, default message, enabled flag,
 * condition and message formulas, its IReportAlertInstances, and the IReport returned as its
 * parent. DISPID constants tie each member's dispatch id to its Java method name, and every call
 * may throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IReportAlert
  extends Serializable
{
  public static final int IIDaf37685b_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af37685b-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_745_GET_NAME = "getDefaultMessage";
  public static final String DISPID_745_PUT_NAME = "setDefaultMessage";
  /**
   * The setter is named setIsEnabled rather than setEnabled, and the PUT constant holds that exact
   * string, so a rename must change both.
   */
  public static final String DISPID_747_GET_NAME = "isEnabled";
  public static final String DISPID_747_PUT_NAME = "setIsEnabled";
  public static final String DISPID_748_GET_NAME = "getConditionFormula";
  public static final String DISPID_748_PUT_NAME = "setConditionFormula";
  public static final String DISPID_744_GET_NAME = "getMessageFormula";
  public static final String DISPID_744_PUT_NAME = "setMessageFormula";
  public static final String DISPID_743_GET_NAME = "getAlertInstances";
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String name)
    throws IOException, AutomationException;
  
  public abstract String getDefaultMessage()
    throws IOException, AutomationException;
  
  public abstract void setDefaultMessage(String defaultMessage)
    throws IOException, AutomationException;
  
  public abstract boolean isEnabled()
    throws IOException, AutomationException;
  
  public abstract void setIsEnabled(boolean enabled)
    throws IOException, AutomationException;
  
  public abstract String getConditionFormula()
    throws IOException, AutomationException;
  
  public abstract void setConditionFormula(String conditionFormula)
    throws IOException, AutomationException;
  
  public abstract String getMessageFormula()
    throws IOException, AutomationException;
  
  public abstract void setMessageFormula(String messageFormula)
    throws IOException, AutomationException;
  
  /**
   * Returns the instances object; IReportAlertInstance.getParent returns an IReportAlert, leading
   * back here.
   */
  public abstract IReportAlertInstances getAlertInstances()
    throws IOException, AutomationException;
}
