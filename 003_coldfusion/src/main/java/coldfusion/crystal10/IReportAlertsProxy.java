/*
 * Implements the alert collection contract as a J-Integra dispatch proxy. A static block first
 * initializes the bridge and then registers a descriptor for the interface identifier that lists
 * each method with its parameter layout. Typed calls then go through vtblInvoke with a fixed slot
 * number, and each result comes back through a one-element array that the call fills. Name-based
 * helpers let callers read properties or invoke methods by string, wrapping arguments as Variants
 * and resolving the dispatch id on every call.
 */
package coldfusion.crystal10;

public class IReportAlertsProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.IReportAlerts, java.io.Serializable
{

	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	static
	{
		// Runs before InterfaceDesc.add, so the bridge is set up by the time the descriptor is
		// registered.
		JIntegraInit.init();
		targetClass = coldfusion.crystal10.IReportAlerts.class;
		// Member descriptors are listed in the same order as the slot numbers used below,
		// get_NewEnum at 7 through delete at 12, and the 7 passed here equals the first of those
		// slots; keep both sides aligned when editing.
		com.linar.jintegra.InterfaceDesc.add
		(
			"af37685c-6120-4e28-96dd-63fd2dc27b7a", 
			coldfusion.crystal10.IReportAlertsProxy.class, 
			null, 
			7, 
			new com.linar.jintegra.MemberDesc[] {
				new com.linar.jintegra.MemberDesc(
					"get_NewEnum",
					new java.lang.Class[] {
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("ppNewEnum", 13, 20, 8, null, null)
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getItem",
					new java.lang.Class[] {
						java.lang.Object.class
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("index", 12, 2, 8, null, null),
						new com.linar.jintegra.Param("ppReportAlert", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal10.IReportAlertProxy.class)
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getCount",
					new java.lang.Class[] {
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("pCount", 3, 20, 8, null, null)
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getParent",
					new java.lang.Class[] {
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal10.IReportProxy.class)
					}
				),
				new com.linar.jintegra.MemberDesc(
					"add",
					new java.lang.Class[] {
						java.lang.String.class,
						java.lang.String.class,
						java.lang.Boolean.TYPE,
						java.lang.String.class,
						java.lang.String.class
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("name", 8, 2, 8, null, null),
						new com.linar.jintegra.Param("defaultMessage", 8, 2, 8, null, null),
						new com.linar.jintegra.Param("isEnabled", 11, 2, 8, null, null),
						new com.linar.jintegra.Param("conditionFormula", 8, 2, 8, null, null),
						new com.linar.jintegra.Param("messageFormula", 8, 10, 8, null, null),
						new com.linar.jintegra.Param("ppAlert", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal10.IReportAlertProxy.class)
					}
				),
				new com.linar.jintegra.MemberDesc(
					"delete",
					new java.lang.Class[] {
						java.lang.Object.class
					},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param("index", 12, 2, 8, null, null),
						new com.linar.jintegra.Param("", 24, 0, 8, null, null)
					}
				)
			}
		);
	} // static

	protected java.lang.String getJintegraVersion()
	{
		return "2.2";
	} // getJintegraVersion()

	/**
	 * Creates the object from a class identifier, optionally on a remote host with the given
	 * credentials, and binds it to this interface's identifier; resolving the host can fail with
	 * UnknownHostException.
	 */
	public IReportAlertsProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		super(CLSID, "af37685c-6120-4e28-96dd-63fd2dc27b7a" , host, authInfo);
	} // constructor

	public IReportAlertsProxy()
	{
	} // constructor

	public IReportAlertsProxy(java.lang.Object obj) throws java.io.IOException
	{
		super(obj, "af37685c-6120-4e28-96dd-63fd2dc27b7a" );
	} // constructor

	/**
	 * These protected variants take the interface identifier explicitly instead of using this
	 * interface's own.
	 */
	protected IReportAlertsProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException
	{
		super(obj, iid);
	} // constructor

	protected IReportAlertsProxy(java.lang.String CLSID, java.lang.String iid, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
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
	 * Reads a property by name: the dispatch id is looked up from the name on every call, then
	 * invoked with no arguments and flag 2L.
	 */
	public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	} // getPropertyByName()

	public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// A null rhs is sent as a fixed type-10 Variant instead of a type-12 wrapper, so null
		// never reaches the wrapping constructor.
		com.linar.jintegra.Variant[] parameters =
		{
			(rhs == null ? new com.linar.jintegra.Variant("rhs", 10, 2147614724L) : new com.linar.jintegra.Variant("rhs", 12, rhs))
		};
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	} // getPropertyByName()

	/**
	 * Invokes with flag 1L; a null parameters array throws NullPointerException at the length
	 * read, and an empty one sends no arguments.
	 */
	public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++)
		{
			// Each argument is named p0, p1 and so on by position; null elements get the same
			// fixed type-10 Variant as a null rhs.
			variantParameters[i] = (parameters[i] == null ? new com.linar.jintegra.Variant("p" + i, 10, 2147614724L) : new com.linar.jintegra.Variant("p" + i, 12, parameters[i]));
		}
		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
		}
		catch (java.lang.NoSuchFieldException nsfe)
		{
			// A failed name lookup is reported as a missing method, e.g. name "foo" gives "There
			// is no method called foo"; the caught exception is not chained.
			throw new java.lang.NoSuchMethodException("There is no method called " + name);
		}
	} // invokeMethodByName()

	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// The one-element array is an out slot: it is the last entry handed to vtblInvoke and the
		// result is read from element 0 afterwards, so null comes back if nothing was written.
		java.util.Enumeration zz_retVal[] = new java.util.Enumeration[] {null};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			zz_retVal
		};
		this.vtblInvoke("get_NewEnum" , 7, zz_parameters);
		return zz_retVal[0];
	} // get_NewEnum()

	public coldfusion.crystal10.IReportAlert getItem(java.lang.Object index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		coldfusion.crystal10.IReportAlert zz_retVal[] = new coldfusion.crystal10.IReportAlert[] {null};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			index,
			zz_retVal
		};
		this.vtblInvoke("getItem" , 8, zz_parameters);
		return zz_retVal[0];
	} // getItem()

	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Starts at 0, so an unwritten slot yields a count of zero rather than an error.
		int zz_retVal[] = new int[] {0};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			zz_retVal
		};
		this.vtblInvoke("getCount" , 9, zz_parameters);
		return zz_retVal[0];
	} // getCount()

	public coldfusion.crystal10.IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		coldfusion.crystal10.IReport zz_retVal[] = new coldfusion.crystal10.IReport[] {null};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			zz_retVal
		};
		this.vtblInvoke("getParent" , 10, zz_parameters);
		return zz_retVal[0];
	} // getParent()

	public coldfusion.crystal10.IReportAlert add(java.lang.String name, java.lang.String defaultMessage, boolean isEnabled, java.lang.String conditionFormula, java.lang.String messageFormula) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		coldfusion.crystal10.IReportAlert zz_retVal[] = new coldfusion.crystal10.IReportAlert[] {null};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			name,
			defaultMessage,
			new java.lang.Boolean(isEnabled),
			conditionFormula,
			messageFormula,
			zz_retVal
		};
		this.vtblInvoke("add" , 11, zz_parameters);
		return zz_retVal[0];
	} // add()

	public void delete(java.lang.Object index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// An out slot is still passed, so the array has one entry per descriptor Param, including
		// delete's trailing unnamed one; nothing is read back from it.
		java.lang.Object zz_retVal[] = new java.lang.Object[] {null};
		java.lang.Object[] zz_parameters = new java.lang.Object[] {
			index,
			zz_retVal
		};
		this.vtblInvoke("delete" , 12, zz_parameters);
	} // delete()

} // class
