/*
 * Declares the calls a proxy for the IReportAlertInstances COM interface must provide:
 * enumerating, indexing and counting IReportAlertInstance objects, and returning an IReportAlert
 * through getParent.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IReportAlertInstances extends Serializable
{
  public static final int IIDaf37685e_6120_4e28_96dd_63fd2dc27b7a = 1;

  public static final int xxDummy = 0;
  /**
   * Same interface id string that IReportAlertInstancesProxy binds in its constructors and
   * registers in its static block.
   */
  public static final String IID = "af37685e-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";

  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;

  public abstract IReportAlertInstance getItem(int index)
    throws IOException, AutomationException;

  public abstract int getCount()
    throws IOException, AutomationException;

  public abstract IReportAlert getParent()
    throws IOException, AutomationException;
}
