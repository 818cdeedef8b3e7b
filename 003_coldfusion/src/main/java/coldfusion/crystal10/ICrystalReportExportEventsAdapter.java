/*
 * Supplies empty bodies for all three export events, so a subclass overrides only the outcome it
 * handles and the other calls do nothing.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class ICrystalReportExportEventsAdapter
  implements ICrystalReportExportEvents
{
  public void exportCancelled(ICrystalReportExportEventsExportCancelledEvent theEvent)
    throws IOException, AutomationException
  {}
  
  public void exportFailed(ICrystalReportExportEventsExportFailedEvent theEvent)
    throws IOException, AutomationException
  {}
  
  public void exportComplete(ICrystalReportExportEventsExportCompleteEvent theEvent)
    throws IOException, AutomationException
  {}
}
