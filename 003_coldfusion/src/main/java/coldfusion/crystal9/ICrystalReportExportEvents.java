/*
 * Declares the three callbacks an export raises (cancelled, failed and complete), each taking its
 * own event object; only the completion event carries data, namely a file name and a file type.
 */
package coldfusion.crystal9;

import java.io.Serializable;
import java.util.EventListener;

public interface ICrystalReportExportEvents extends EventListener, Serializable
{
	static final int IID4d773761_0ad4_11d2_bf01_00a0c95a6a5c = 1;
	static final int xxDummy = 0;
	static final String IID = "4d773761-0ad4-11d2-bf01-00a0c95a6a5c";

	public abstract void exportCancelled( ICrystalReportExportEventsExportCancelledEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void exportFailed( ICrystalReportExportEventsExportFailedEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void exportComplete( ICrystalReportExportEventsExportCompleteEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException;
}
