package coldfusion.crystal10;

/**
 * Jintegra wrapper class implementing IFieldElements.
 * A collection of FieldElement objects
 */
public class FieldElements implements com.linar.jintegra.RemoteObjRef, IFieldElements {
	/**
	 * CLSID of this class on the server.
	 */
	private static final String CLSID = "d26f5e21-2771-4a24-a3e5-e7d18e4d0f0b";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * d_IFieldElementsProxy is used to invoke methods with an IFieldElements type
	 * signature.
	 */
	private IFieldElementsProxy d_IFieldElementsProxy = null;

	public IFieldElements getAsIFieldElements() {
		return d_IFieldElementsProxy;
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
			// Delegates to the proxy so wrappers over one COM object compare equal; false with no
			// proxy.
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
		// Consistent with equals; 0 when the proxy is absent.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	 * Returns an instance of FieldElements connected to the already running instance of this class's CLSID or throws AutomationException.
	 *
	 * @return FieldElements The instance of FieldElements connected to the already running instance.
	 */
	public static FieldElements getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		FieldElements result = null;
		// Literal must match the CLSID constant.
		result = new FieldElements(com.linar.jintegra.Dispatch.getActiveObject("d26f5e21-2771-4a24-a3e5-e7d18e4d0f0b"));
		return result;
	}

	/**
	 * Binds to the object named by the given moniker.
	 *
	 * @param moniker The moniker naming the object.
	 *
	 */
	public static FieldElements bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,
			java.io.IOException {
		FieldElements result = null;
		result = new FieldElements(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
		return result;
	}

	public com.linar.jintegra.Dispatch getJintegraDispatch() {
		return d_IFieldElementsProxy;
	}

	/**
	 * FieldElements constructor
	 *
	 * @param obj The COM object to wrap.
	 */
	public FieldElements(Object obj) throws java.io.IOException {
		// Proxy creation may contact the COM side, hence the IOException.
		d_IFieldElementsProxy = new IFieldElementsProxy(obj);
	}

	/**
	 * Releases the wrapped COM object through Cleaner.
	 */
	public void release() {
		// The field still holds the released proxy afterwards.
		com.linar.jintegra.Cleaner.release(d_IFieldElementsProxy);
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		try {
			return d_IFieldElementsProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException ae) {

			// Trace refilled so it shows this wrapper as the call site.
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
			return d_IFieldElementsProxy.getPropertyByName(name, rhs);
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
		// Exceptions propagate without a refilled trace.
		return d_IFieldElementsProxy.invokeMethodByName(name, parameters);
	}

	/**
	 * *Wrap* the IFieldElements::_NewEnum method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException {
		java.util.Enumeration retVal = null;
		try {
			retVal = d_IFieldElementsProxy.get_NewEnum();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldElements::getItem method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public IFieldElement getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException {
		IFieldElement retVal = null;
		try {
			// index is forwarded unchecked to the proxy.
			retVal = d_IFieldElementsProxy.getItem(index);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldElements::getCount method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException {
		int retVal = 0;
		try {
			retVal = d_IFieldElementsProxy.getCount();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldElements::getParent method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public ITextObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
		ITextObject retVal = null;
		try {
			retVal = d_IFieldElementsProxy.getParent();
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}
		return retVal;
	}

	/**
	 * *Wrap* the IFieldElements::add method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void add(int position, Object field) throws java.io.IOException,
			com.linar.jintegra.AutomationException {

		try {
			// position and field go to the proxy as given; no range check is done in Java.
			d_IFieldElementsProxy.add(position, field);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

	/**
	 * *Wrap* the IFieldElements::delete method in order to delegate all call to the
	 * encapsulated inner member object.
	 * <p>
	 */
	public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException {

		try {
			// Deletion here is by index, unlike FieldDefinitions which deletes by field object.
			d_IFieldElementsProxy.delete(index);
		} catch (com.linar.jintegra.AutomationException ae) {

			ae.fillInStackTrace();
			throw ae;
		}

	}

}
