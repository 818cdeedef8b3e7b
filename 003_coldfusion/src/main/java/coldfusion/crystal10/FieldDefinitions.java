package coldfusion.crystal10;

/**
 * Jintegra wrapper class implementing IFieldDefinitions.
 * Used for collection of FieldDefinition objects
 */
public class FieldDefinitions implements com.linar.jintegra.RemoteObjRef, IFieldDefinitions {
	/**
	 * CLSID of this class on the server.
	 */
	private static final String CLSID = "57c93f36-c684-4539-9b75-5ad18d77e396";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * d_IFieldDefinitionsProxy is used to invoke methods with an IFieldDefinitions type
	 * signature.
	 */
	private IFieldDefinitionsProxy d_IFieldDefinitionsProxy = null;

	public IFieldDefinitions getAsIFieldDefinitions() {
		return d_IFieldDefinitionsProxy;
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
			// Delegates to the proxy so wrappers of one COM object are equal; false when no proxy
			// exists.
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
		// Matches equals by hashing the proxy; 0 without one.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	 * Returns an instance of FieldDefinitions connected to the already running instance of this class's CLSID or throws AutomationException.
	 *
	 * @return FieldDefinitions The instance of FieldDefinitions connected to the already running instance.
	 */
	public static FieldDefinitions getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		FieldDefinitions result = null;
		// This literal must stay identical to the CLSID constant.
		result = new FieldDefinitions(com.linar.jintegra.Dispatch.getActiveObject("57c93f36-c684-4539-9b75-5ad18d77e396"));
		return result;
	}

	/**
	 * Binds to the object named by the given moniker.
	 *
	 * @param moniker The moniker naming the object.
	 *
	 */
	public static FieldDefinitions bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,
			java.io.IOException {
		FieldDefinitions result = null;
		result = new FieldDefinitions(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
		return result;
	}

	public com.linar.jintegra.Dispatch getJintegraDispatch() {
		return d_IFieldDefinitionsProxy;
	}

	/**
	 * FieldDefinitions constructor
	 *
	 * @param obj The COM object to wrap.
	 */
	public FieldDefinitions(Object obj) throws java.io.IOException {
		// Proxy construction may reach the COM side, so IOException can escape the constructor.
		d_IFieldDefinitionsProxy = new IFieldDefinitionsProxy(obj);
	}

	/**
	 * Releases the wrapped COM object through Cleaner.
	 */
	public void release() {
		// The proxy reference is kept after release; using the wrapper later targets a released
		// object.
		com.linar.jintegra.Cleaner.release(d_IFieldDefinitionsProxy);
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IFieldDefinitionsProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException ae) {

			// Refilling the trace marks this wrapper as the throw site.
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
			return d_IFieldDefinitionsProxy.getPropertyByName(name, rhs);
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
		// No trace refill here, unlike the property lookups.
		return d_IFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	}

	/**
	 * *Wrap* the IFieldDefinitions::_NewEnum method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException {
		java.util.Enumeration retVal = null;
		try {
			retVal = d_IFieldDefinitionsProxy.get_NewEnum();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldDefinitions::getItem method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IFieldDefinition getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException {
		IFieldDefinition retVal = null;
		try {
			// index goes to the proxy unchecked; bounds are enforced only on the COM side, if at
			// all.
			retVal = d_IFieldDefinitionsProxy.getItem(index);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldDefinitions::getCount method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException {
		int retVal = 0;
		try {
			retVal = d_IFieldDefinitionsProxy.getCount();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldDefinitions::getParent method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IReportObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
		IReportObject retVal = null;
		try {
			retVal = d_IFieldDefinitionsProxy.getParent();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldDefinitions::add method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void add(Object field) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// field is an untyped Object handed straight to the proxy.
			d_IFieldDefinitionsProxy.add(field);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IFieldDefinitions::delete method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void delete(Object field) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// Deletion is by field object here, not by index as in the other collections.
			d_IFieldDefinitionsProxy.delete(field);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

}
