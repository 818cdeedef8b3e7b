/*
 * Declares the callback contract for report events delivered through the bridge: no data, before
 * and after a page is formatted, and field mapping. Each callback gets an event object carrying
 * that notification's values.
 */
package coldfusion.crystal10;

public abstract interface IReportEvent extends java.util.EventListener, java.io.Serializable
{

	static final int IIDaf376802_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
	/**
	 * This identifier differs from the one in the constant name above; the proxy's constructors
	 * bind to this string.
	 */
	static final java.lang.String IID = "00020400-0000-0000-C000-000000000046";

	static final java.lang.String DISPID_1_NAME = "noData";
	static final java.lang.String DISPID_2_NAME = "beforeFormatPage";
	static final java.lang.String DISPID_3_NAME = "afterFormatPage";
	static final java.lang.String DISPID_484_NAME = "fieldMapping";

	public abstract void noData(coldfusion.crystal10.IReportEventNoDataEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void beforeFormatPage(coldfusion.crystal10.IReportEventBeforeFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void afterFormatPage(coldfusion.crystal10.IReportEventAfterFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void fieldMapping(coldfusion.crystal10.IReportEventFieldMappingEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
