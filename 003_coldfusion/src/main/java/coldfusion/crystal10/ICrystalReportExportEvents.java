/*
 * Listener for the three outcomes of an export, cancelled, failed and complete, each delivered as
 * its own event object. The adapter and the proxy in this package implement it.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public abstract interface ICrystalReportExportEvents
  extends EventListener, Serializable
{
  public static final int IID4d773761_0ad4_11d2_bf01_00a0c95a6a5c = 1;
  public static final int xxDummy = 0;
  public static final String IID = "4d773761-0ad4-11d2-bf01-00a0c95a6a5c";
  
  public abstract void exportCancelled(ICrystalReportExportEventsExportCancelledEvent theEvent)
    throws IOException, AutomationException;
  
  public abstract void exportFailed(ICrystalReportExportEventsExportFailedEvent theEvent)
    throws IOException, AutomationException;
  
  /**
   * Only the complete event carries data, the output file name and file type.
   */
  public abstract void exportComplete(ICrystalReportExportEventsExportCompleteEvent theEvent)
    throws IOException, AutomationException;
}
