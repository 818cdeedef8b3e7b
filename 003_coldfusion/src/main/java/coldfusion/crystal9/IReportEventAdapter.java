/*
 * Gives every IReportEvent callback an empty body, so a listener can extend this class and
 * override only the events it handles; the other events are silently ignored.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class IReportEventAdapter
  implements IReportEvent
{
  public void noData(IReportEventNoDataEvent event)
    throws IOException, AutomationException {}
  
  public void beforeFormatPage(IReportEventBeforeFormatPageEvent event)
    throws IOException, AutomationException {}
  
  public void afterFormatPage(IReportEventAfterFormatPageEvent event)
    throws IOException, AutomationException {}
  
  public void fieldMapping(IReportEventFieldMappingEvent event)
    throws IOException, AutomationException {}
}
