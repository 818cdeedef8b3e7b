/*
 * Event object for a failed export; it holds only its source, and init takes no data.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportExportEventsExportFailedEvent
  extends EventObject
{
  public ICrystalReportExportEventsExportFailedEvent(Object source)
  {
    super(source);
  }
  
  public void init() {}
}
