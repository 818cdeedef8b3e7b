/*
 * Declares the callbacks a report raises: no data, before and after each page is formatted, and
 * field mapping, each of which receives an event object. Because it extends EventListener, an
 * implementation can be registered as a listener. IReportEventProxy forwards these calls out, and
 * IReportEventAdapter supplies empty defaults. The DISPID constants pair each dispatch number with
 * its callback, and the proxy uses the same numbers.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public abstract interface IReportEvent
  extends EventListener, Serializable
{
  public static final int IIDaf376802_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "00020400-0000-0000-C000-000000000046";
  public static final String DISPID_1_NAME = "noData";
  public static final String DISPID_2_NAME = "beforeFormatPage";
  public static final String DISPID_3_NAME = "afterFormatPage";
  public static final String DISPID_484_NAME = "fieldMapping";
  
  public abstract void noData(IReportEventNoDataEvent event)
    throws IOException, AutomationException;
  
  public abstract void beforeFormatPage(IReportEventBeforeFormatPageEvent event)
    throws IOException, AutomationException;
  
  public abstract void afterFormatPage(IReportEventAfterFormatPageEvent event)
    throws IOException, AutomationException;
  
  public abstract void fieldMapping(IReportEventFieldMappingEvent event)
    throws IOException, AutomationException;
}
