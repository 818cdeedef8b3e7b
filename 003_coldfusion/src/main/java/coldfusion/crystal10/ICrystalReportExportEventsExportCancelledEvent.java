/*
 * Event object for a cancelled export; it holds only its source, and init takes no data.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportExportEventsExportCancelledEvent
  extends EventObject
{
  public ICrystalReportExportEventsExportCancelledEvent(Object source)
  {
    super(source);
  }
  
  public void init() {}
}
