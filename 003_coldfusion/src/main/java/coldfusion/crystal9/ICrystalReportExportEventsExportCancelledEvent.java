/*
 * Event for a cancelled export; it carries only its source, and init does nothing.
 */
package coldfusion.crystal9;

public class ICrystalReportExportEventsExportCancelledEvent extends java.util.EventObject
{
	public ICrystalReportExportEventsExportCancelledEvent(Object source)
	{
		super(source);
	}

	public void init()
	{
	}

}
