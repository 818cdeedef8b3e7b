/*
 * Event for a failed export; it carries only its source, and init does nothing.
 */
package coldfusion.crystal9;

public class ICrystalReportExportEventsExportFailedEvent extends java.util.EventObject
{
	public ICrystalReportExportEventsExportFailedEvent(Object source)
	{
		super(source);
	}

	public void init()
	{
	}

}
