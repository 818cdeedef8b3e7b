/*
 * Declares the Java view of a report's collection of alerts. Callers can count the alerts, fetch
 * one by index, enumerate them, add one from a name, a message and two formulas, delete one, or
 * reach the owning report. Every call can fail with IOException or AutomationException.
 * IReportAlertsProxy implements it, and each DISPID constant pairs a dispatch number with the
 * method name it stands for.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IReportAlerts
  extends Serializable
{
  public static final int IIDaf37685c_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af37685c-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";
  
  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;
  
  public abstract IReportAlert getItem(Object index)
    throws IOException, AutomationException;
  
  public abstract int getCount()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract IReportAlert add(String name, String defaultMessage, boolean isEnabled, String conditionFormula, String messageFormula)
    throws IOException, AutomationException;
  
  public abstract void delete(Object index)
    throws IOException, AutomationException;
}
