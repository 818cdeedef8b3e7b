/*
 * Implements the report event callbacks as a J-Integra dispatch proxy that forwards each
 * notification by a fixed dispatch number. The static block initializes the bridge and registers
 * the class with no member descriptors, so the callbacks use invoke with explicit dispatch ids
 * rather than vtable slots. Each callback unpacks its event object's fields into Variants, passing
 * array fields whole rather than their element 0.
 */
package coldfusion.crystal10;

public class IReportEventProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.IReportEvent, java.io.Serializable
{

	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	static
	{
		JIntegraInit.init();
		targetClass = coldfusion.crystal10.IReportEvent.class;
		// Registered with member count 0 and a null descriptor list, under an identifier other
		// than the one the constructors pass.
		com.linar.jintegra.InterfaceDesc.add
		(
			"af376802-6120-4e28-96dd-63fd2dc27b7a", 
			coldfusion.crystal10.IReportEventProxy.class, 
			null, 
			0, 
			null
		);
	} // static

	protected java.lang.String getJintegraVersion()
	{
		return "2.2";
	} // getJintegraVersion()

	public IReportEventProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		// Binds to the same identifier string as IReportEvent.IID.
		super(CLSID, "00020400-0000-0000-C000-000000000046" , host, authInfo);
	} // constructor

	public IReportEventProxy()
	{
	} // constructor

	public IReportEventProxy(java.lang.Object obj) throws java.io.IOException
	{
		super(obj, "00020400-0000-0000-C000-000000000046" );
	} // constructor

	protected IReportEventProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException
	{
		super(obj, iid);
	} // constructor

	protected IReportEventProxy(java.lang.String CLSID, java.lang.String iid, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
	{
		super(CLSID, iid, host, authInfo);
	} // constructor

	public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException
	{
		super.addListener(iidStr, theListener, theSource);
	} // addListener()

	public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException
	{
		super.removeListener(iidStr, theListener);
	} // removeListener()

	/**
	 * Same name-based property read as in the alerts proxy: the dispatch id is resolved from the
	 * name on each call, with flag 2L and no arguments.
	 */
	public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	} // getPropertyByName()

	public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] parameters =
		{
			(rhs == null ? new com.linar.jintegra.Variant("rhs", 10, 2147614724L) : new com.linar.jintegra.Variant("rhs", 12, rhs))
		};
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	} // getPropertyByName()

	public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// A null parameters array throws NullPointerException here; each null element becomes the
		// fixed type-10 Variant instead of a type-12 wrapper.
		com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++)
		{
			variantParameters[i] = (parameters[i] == null ? new com.linar.jintegra.Variant("p" + i, 10, 2147614724L) : new com.linar.jintegra.Variant("p" + i, 12, parameters[i]));
		}
		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
		}
		catch (java.lang.NoSuchFieldException nsfe)
		{
			// A failed name lookup is rethrown as NoSuchMethodException with the name in its
			// message and without the cause.
			throw new java.lang.NoSuchMethodException("There is no method called " + name);
		}
	} // invokeMethodByName()

	public void noData(coldfusion.crystal10.IReportEventNoDataEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Dispatch ids 1, 2, 3 and 484 in these callbacks match the DISPID constants that
		// IReportEvent declares for the same names; a null event throws NullPointerException when
		// its fields are read.
		int zz_dispid = 1;
		// The event's cancel array itself is passed with type code 16395, not the boolean held in
		// its element 0.
		com.linar.jintegra.Variant[] parameters =
		{
			new com.linar.jintegra.Variant("theEvent.pCancel", 16395, theEvent.pCancel)
		};
		// The value invoke returns is ignored, so these callbacks report nothing back by return.
		this.invoke("noData", zz_dispid, 1L, parameters);
		return;
	} // noData()

	public void beforeFormatPage(coldfusion.crystal10.IReportEventBeforeFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		int zz_dispid = 2;
		// The page number is sent by value as type 3.
		com.linar.jintegra.Variant[] parameters =
		{
			new com.linar.jintegra.Variant("theEvent.pageNumber", 3, theEvent.pageNumber)
		};
		this.invoke("beforeFormatPage", zz_dispid, 1L, parameters);
		return;
	} // beforeFormatPage()

	public void afterFormatPage(coldfusion.crystal10.IReportEventAfterFormatPageEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		int zz_dispid = 3;
		com.linar.jintegra.Variant[] parameters =
		{
			new com.linar.jintegra.Variant("theEvent.pageNumber", 3, theEvent.pageNumber)
		};
		this.invoke("afterFormatPage", zz_dispid, 1L, parameters);
		return;
	} // afterFormatPage()

	public void fieldMapping(coldfusion.crystal10.IReportEventFieldMappingEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		int zz_dispid = 484;
		// Sends three arguments in order: report field array, database field array and use-default
		// array. A null database array becomes the fixed type-10 Variant, while the other two are
		// passed as they are even when null.
		com.linar.jintegra.Variant[] parameters =
		{
			new com.linar.jintegra.Variant("theEvent.reportFieldArray", 16396, theEvent.reportFieldArray),
			(theEvent.databaseFieldArray == null ? new com.linar.jintegra.Variant("theEvent.databaseFieldArray", 10, 2147614724L) : new com.linar.jintegra.Variant("theEvent.databaseFieldArray", 12, theEvent.databaseFieldArray)),
			new com.linar.jintegra.Variant("theEvent.useDefault", 16395, theEvent.useDefault)
		};
		this.invoke("fieldMapping", zz_dispid, 1L, parameters);
		return;
	} // fieldMapping()

} // class
