/*
 * Every callback body is empty, so an unhandled event leaves its event object unchanged; for
 * example, noData keeps the caller's cancel flag as it was.
 */
package coldfusion.crystal10;

// Deriving from this class saves having to implement listener methods you don't use.
public class IReportEventAdapter implements coldfusion.crystal10.IReportEvent
{

	public void noData(coldfusion.crystal10.IReportEventNoDataEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}
	public void beforeFormatPage(coldfusion.crystal10.IReportEventBeforeFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}
	public void afterFormatPage(coldfusion.crystal10.IReportEventAfterFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}
	public void fieldMapping(coldfusion.crystal10.IReportEventFieldMappingEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
	}
} // class
