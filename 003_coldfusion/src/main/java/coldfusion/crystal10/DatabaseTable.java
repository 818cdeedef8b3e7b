package coldfusion.crystal10;

/**
 * Jintegra wrapper class implementing IDatabaseTable.
 */
public class DatabaseTable implements com.linar.jintegra.RemoteObjRef, IDatabaseTable {
	/**
	 * CLSID of this class on the server.
	 */
	private static final String CLSID = "68c28342-76cf-4524-92d8-94f530ecd913";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * d_IDatabaseTableProxy is used to invoke methods with an IDatabaseTable type
	 * signature.
	 */
	private IDatabaseTableProxy d_IDatabaseTableProxy = null;

	public IDatabaseTable getAsIDatabaseTable() {
		return d_IDatabaseTableProxy;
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
		// At design time in a bean builder the proxy may not be usable, so identity equality is
		// used instead of delegating.
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		} else {
			// Equality is delegated to the Dispatch proxy so two wrappers over the same COM object
			// compare equal; with no proxy the result is always false.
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
		// Matches equals: hashes through the proxy so equal wrappers share a hash, and yields 0
		// when no proxy is set.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	 * Returns an instance of DatabaseTable connected to the already running instance of this class's CLSID or throws AutomationException.
	 *
	 * @return DatabaseTable The instance of DatabaseTable connected to the already running instance.
	 */
	public static DatabaseTable getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		DatabaseTable result = null;
		// The literal repeats the CLSID constant; both must change together or this binds to a
		// different class.
		result = new DatabaseTable(com.linar.jintegra.Dispatch.getActiveObject("68c28342-76cf-4524-92d8-94f530ecd913"));
		return result;
	}

	/**
	 * Binds to the object named by the given moniker.
	 *
	 * @param moniker The moniker naming the object.
	 *
	 */
	public static DatabaseTable bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,
			java.io.IOException {
		DatabaseTable result = null;
		// Any failure to resolve the moniker surfaces as AutomationException or IOException before
		// a wrapper is built.
		result = new DatabaseTable(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
		return result;
	}

	public com.linar.jintegra.Dispatch getJintegraDispatch() {
		// The same proxy instance backs equals, hashCode and every delegated call, so this is the
		// identity of the wrapper.
		return d_IDatabaseTableProxy;
	}

	/**
	 * DatabaseTable constructor
	 *
	 * @param obj The COM object to wrap.
	 */
	public DatabaseTable(Object obj) throws java.io.IOException {
		// Building the proxy may talk to the COM side, which is why the constructor can throw
		// IOException.
		d_IDatabaseTableProxy = new IDatabaseTableProxy(obj);
	}

	/**
	 * Releases the wrapped COM object through Cleaner.
	 */
	public void release() {
		// After release the proxy field still points at the released object; calls made afterwards
		// go to that released reference.
		com.linar.jintegra.Cleaner.release(d_IDatabaseTableProxy);
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IDatabaseTableProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException ae) {

			// Refilling the stack trace makes it show this wrapper as the call site rather than
			// only the proxy's internals.
			ae.fillInStackTrace();
			throw ae;
		} catch (NoSuchFieldException nsf) {
			// Same treatment as AutomationException, so late-bound lookups report from the
			// wrapper.
			nsf.fillInStackTrace();
			throw nsf;
		}
	}

	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IDatabaseTableProxy.getPropertyByName(name, rhs);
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
		// Unlike the property lookups, exceptions here pass through without their stack traces
		// being refilled.
		return d_IDatabaseTableProxy.invokeMethodByName(name, parameters);
	}

	/**
	 * *Wrap* the IDatabaseTable::getName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			// Every typed accessor below follows this pattern: delegate to the proxy and rethrow
			// AutomationException with a refreshed stack trace; IOException passes through
			// untouched.
			retVal = d_IDatabaseTableProxy.getName();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setName(String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setName(ppName);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getLocation method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getLocation() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getLocation();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setLocation method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setLocation(String ppLocation) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setLocation(ppLocation);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getFields method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IDatabaseFieldDefinitions getFields() throws java.io.IOException, com.linar.jintegra.AutomationException {
		IDatabaseFieldDefinitions retVal = null;
		try {
			// Returns whatever the proxy hands back; no wrapping into a concrete class happens
			// here.
			retVal = d_IDatabaseTableProxy.getFields();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setPrivateData method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setPrivateData(int dataTag, Object data) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			// dataTag and data go across unchanged; no validation happens on the Java side.
			d_IDatabaseTableProxy.setPrivateData(dataTag, data);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getParent method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IDatabase getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
		IDatabase retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getParent();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setDataSource method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setDataSource(Object data, Object dataTag) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setDataSource(data, dataTag);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getDllName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getDllName() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getDllName();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::getDecriptiveName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getDecriptiveName() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getDecriptiveName();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::getLogOnServerName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getLogOnServerName() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getLogOnServerName();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::getLogOnDatabaseName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getLogOnDatabaseName() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getLogOnDatabaseName();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::getLogOnUserID method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getLogOnUserID() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getLogOnUserID();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::getSessionUserID method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getSessionUserID() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getSessionUserID();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::testConnectivity method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public boolean testConnectivity() throws java.io.IOException, com.linar.jintegra.AutomationException {
		boolean retVal = false;
		try {
			// retVal starts false, but it is returned only when the proxy call completes, so false
			// always comes from the proxy.
			retVal = d_IDatabaseTableProxy.testConnectivity();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setLogOnInfo method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setLogOnInfo(String pServerName, Object pDatabaseName, Object pUserID, Object pPassword)
			throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// Database name, user and password are typed Object so optional values can be passed;
			// they go across unchanged.
			d_IDatabaseTableProxy.setLogOnInfo(pServerName, pDatabaseName, pUserID, pPassword);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::setSessionInfo method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setSessionInfo(String pSessionUserID, String pSessionPassword) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setSessionInfo(pSessionUserID, pSessionPassword);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getDatabaseType method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public int getDatabaseType() throws java.io.IOException, com.linar.jintegra.AutomationException {
		int retVal = 0;
		try {
			// The 0 initial value is never returned on failure, since the exception is rethrown.
			retVal = d_IDatabaseTableProxy.getDatabaseType();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::checkDifferences method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void checkDifferences(int[] pDifferences, Object[] reserved) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			// pDifferences is an array so the callee may write results into it.
			d_IDatabaseTableProxy.checkDifferences(pDifferences, reserved);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getSubLocation method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getSubLocation() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getSubLocation();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setTableLocation method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setTableLocation(String pLocation, String pSubLocation, String pConnectBufferSting) throws
			java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// All three strings are passed together in one call rather than set separately.
			d_IDatabaseTableProxy.setTableLocation(pLocation, pSubLocation, pConnectBufferSting);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getConnectBufferString method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public String getConnectBufferString() throws java.io.IOException, com.linar.jintegra.AutomationException {
		String retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getConnectBufferString();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IDatabaseTable::setConnectBufferString method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setConnectBufferString(String ppConnectBufferString) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setConnectBufferString(ppConnectBufferString);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::setDllName method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void setDllName(String ppDllName) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			d_IDatabaseTableProxy.setDllName(ppDllName);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IDatabaseTable::getConnectionProperties method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public INameValuePairs getConnectionProperties() throws java.io.IOException, com.linar.jintegra.AutomationException {
		INameValuePairs retVal = null;
		try {
			retVal = d_IDatabaseTableProxy.getConnectionProperties();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

}
