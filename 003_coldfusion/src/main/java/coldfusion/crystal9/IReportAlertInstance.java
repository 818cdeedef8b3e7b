/*
 * Declares a read-only automation interface for one alert instance: getParent returns its
 * IReportAlert and getAlertMessage returns its message String, both tied to dispatch ids by the
 * DISPID constants.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IReportAlertInstance
  extends Serializable
{
  public static final int IIDaf37685d_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af37685d-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_746_GET_NAME = "getAlertMessage";
  
  public abstract IReportAlert getParent()
    throws IOException, AutomationException;
  
  public abstract String getAlertMessage()
    throws IOException, AutomationException;
}
