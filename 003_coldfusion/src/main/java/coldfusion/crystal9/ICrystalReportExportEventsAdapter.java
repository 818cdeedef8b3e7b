/*
 * Implements every export callback with an empty body, so a listener can subclass it and override
 * only the events it needs, while the other events do nothing.
 */
package coldfusion.crystal9;

public class ICrystalReportExportEventsAdapter implements ICrystalReportExportEvents
{
	public void exportCancelled( ICrystalReportExportEventsExportCancelledEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}

	public void exportFailed( ICrystalReportExportEventsExportFailedEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}

	public void exportComplete( ICrystalReportExportEventsExportCompleteEvent theEvent)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}

}
