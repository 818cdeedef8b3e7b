package coldfusion.crystal10;

/**
 * Jintegra wrapper class implementing IDatabaseTables.
 * Used for collection of DatabaseTable objects
 */
public class DatabaseTables implements com.linar.jintegra.RemoteObjRef, IDatabaseTables {
	/**
	 * CLSID of this class on the server.
	 */
	private static final String CLSID = "80a89788-677d-4f22-895d-a6626dd440ca";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * d_IDatabaseTablesProxy is used to invoke methods with an IDatabaseTables type
	 * signature.
	 */
	private IDatabaseTablesProxy d_IDatabaseTablesProxy = null;

	public IDatabaseTables getAsIDatabaseTables() {
		return d_IDatabaseTablesProxy;
	}

	/**
	 * The equals method should be used when comparing JIntegra objects.
	 * <p>
	 * Since JIntegra supports <em>interface delegation</em>, simply using the
	 * <tt>==</tt> operator on JIntegra Java objects will sometimes lead to
	 * the wrong answer. For example:
	 * <p>
	 * <code>
	 * Object ref1 = iIE2;<br>
	 * Object ref2 = iIE3;<br>
	 * System.out.println(ref1 == ref2);<br>
	 * </code>
	 * <p>
	 * produces the output <tt>false</tt> since the JVM is unaware that iIE2
	 * and iIE3 delegate to the same IE object.
	 * <p>
	 * The correct way to compare two JIntegra objects is to use the equals
	 * method:
	 * <code>
	 * Object ref1 = iIE2;<br>
	 * Object ref2 = iIE3;<br>
	 * System.out.println(ref1.equals(ref2));<br>
	 * </code>
	 * <p>
	 * produces the output <tt>true</tt> as expected.
	 *
	 * @param o The object to check equality with.
	 *
	 * @return boolean True if this is the same object.
	 */
	public boolean equals(Object o) {
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		} else {
			// Equality goes through the proxy so wrappers over one COM collection compare equal;
			// false when no proxy exists.
			return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
		}

	}

	/**
	 * Overrides Object.hashCode().
	 * Returns an hashcode suitable for use with java.util.Hashtable.
	 *
	 * @return an hash code value for this object.
	 */
	public int hashCode() {
		// Kept consistent with equals; 0 when no proxy is set.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	 * Returns an instance of DatabaseTables connected to the already running instance of this class's CLSID or throws AutomationException.
	 *
	 * @return DatabaseTables The instance of DatabaseTables connected to the already running instance.
	 */
	public static DatabaseTables getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		DatabaseTables result = null;
		// Literal duplicates the CLSID constant; keep them in step.
		result = new DatabaseTables(com.linar.jintegra.Dispatch.getActiveObject("80a89788-677d-4f22-895d-a6626dd440ca"));
		return result;
	}

	/**
	 * Binds to the object named by the given moniker.
	 *
	 * @param moniker The moniker naming the object.
	 *
	 */
	public static DatabaseTables bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,
			java.io.IOException {
		DatabaseTables result = null;
		result = new DatabaseTables(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
		return result;
	}

	public com.linar.jintegra.Dispatch getJintegraDispatch() {
		return d_IDatabaseTablesProxy;
	}

	/**
	 * DatabaseTables constructor
	 *
	 * @param obj The COM object to wrap.
	 */
	public DatabaseTables(Object obj) throws java.io.IOException {
		// Proxy creation may contact the COM side, hence the IOException.
		d_IDatabaseTablesProxy = new IDatabaseTablesProxy(obj);
	}

	/**
	 * Releases the wrapped COM object through Cleaner.
	 */
	public void release() {
		// The proxy field is not cleared, so later calls reach a released object.
		com.linar.jintegra.Cleaner.release(d_IDatabaseTablesProxy);
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IDatabaseTablesProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException ae) {

			// Stack trace is refilled so it points at this wrapper.
			ae.fillInStackTrace();
			throw ae;
		} catch (NoSuchFieldException nsf) {
			nsf.fillInStackTrace();
			throw nsf;
		}
	}

	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IDatabaseTablesProxy.getPropertyByName(name, rhs);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		} catch (NoSuchFieldException nsf) {
			nsf.fillInStackTrace();
			throw nsf;
		}
	}

	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		// Exceptions pass through as thrown by the proxy, without a refilled trace.
		return d_IDatabaseTablesProxy.invokeMethodByName(name, parameters);
	}

	/**
	 * *Wrap* the IDatabaseTables::_NewEnum method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException {
		java.util.Enumeration retVal = null;
		try {
			// The returned Enumeration comes straight from the proxy; this class adds no caching
			// or copying.
			retVal = d_IDatabaseTablesProxy.get_NewEnum();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTables::getItem method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IDatabaseTable getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException {
		IDatabaseTable retVal = null;
		try {
			// The index is forwarded as is; range checks, if any, happen on the COM side.
			retVal = d_IDatabaseTablesProxy.getItem(index);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTables::getCount method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException {
		int retVal = 0;
		try {
			retVal = d_IDatabaseTablesProxy.getCount();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTables::getParent method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IDatabase getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
		IDatabase retVal = null;
		try {
			retVal = d_IDatabaseTablesProxy.getParent();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTables::add method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void add(String pLocation, Object pSubLocation, Object pConnectInfo, Object tableType, Object pDllName,
			Object pServerName, Object pServerType, Object pDatabaseName, Object pUserID, Object pPassword)
			throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// Every argument after pLocation is Object so optional arguments can be passed; order
			// must match the proxy signature exactly.
			d_IDatabaseTablesProxy.add(pLocation, pSubLocation, pConnectInfo, tableType, pDllName, pServerName,
					pServerType, pDatabaseName, pUserID, pPassword);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTables::delete method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTablesProxy.delete(index);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTables::addStoredProcedure method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void addStoredProcedure(String pLocation, Object pSubLocation, Object pConnectInfo, Object tableType,
			Object pDllName, Object pServerName, Object pServerType, Object pDatabaseName, Object pUserID,
			Object pPassword, Object paramValueInfos) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			// Same argument order as add plus paramValueInfos last; a swap would silently
			// misassign values.
			d_IDatabaseTablesProxy.addStoredProcedure(pLocation, pSubLocation, pConnectInfo, tableType, pDllName,
					pServerName, pServerType, pDatabaseName, pUserID, pPassword, paramValueInfos);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

}
