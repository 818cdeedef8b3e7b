/*
 * Wraps a remote COM collection of summary field definitions behind
 * IObjectSummaryFieldDefinitions, forwarding enumeration, indexed lookup, count, add and delete to
 * one proxy built in the constructor. Identity, factory and release handling match the other
 * wrappers in this package, and typed calls rethrow AutomationException with a refreshed stack
 * trace.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ObjectSummaryFieldDefinitions implements RemoteObjRef,
		IObjectSummaryFieldDefinitions {
	private static final String CLSID = "af376902-6120-4e28-96dd-63fd2dc27b7a";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Set once in the constructor; both getJintegraDispatch and
	 * getAsIObjectSummaryFieldDefinitions return this same object.
	 */
	private IObjectSummaryFieldDefinitionsProxy d_IObjectSummaryFieldDefinitionsProxy = null;

	public IObjectSummaryFieldDefinitions getAsIObjectSummaryFieldDefinitions() {
		return d_IObjectSummaryFieldDefinitionsProxy;
	}

	/**
	 * Design-time equality is identity; at run time the comparison is left to the proxy's equals.
	 */
	public boolean equals(Object comObject) {
		if (Beans.isDesignTime()) {
			return super.equals(comObject);
		} else {
			return getJintegraDispatch() == null ? false : getJintegraDispatch()
					.equals(comObject);
		}
	}

	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	 * Wraps whatever Dispatch returns for CLSID; lookup failures propagate unchanged.
	 */
	public static ObjectSummaryFieldDefinitions getActiveObject()
			throws AutomationException, IOException {
		return new ObjectSummaryFieldDefinitions(Dispatch.getActiveObject(CLSID));
	}

	public static ObjectSummaryFieldDefinitions bindUsingMoniker(String moniker)
			throws AutomationException, IOException {
		return new ObjectSummaryFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
	}

	public Dispatch getJintegraDispatch() {
		return d_IObjectSummaryFieldDefinitionsProxy;
	}

	public ObjectSummaryFieldDefinitions(Object remoteObject) throws IOException {
		d_IObjectSummaryFieldDefinitionsProxy = new IObjectSummaryFieldDefinitionsProxy(
				remoteObject);
	}

	/**
	 * Releases the proxy through Cleaner without clearing the field.
	 */
	public void release() {
		Cleaner.release(d_IObjectSummaryFieldDefinitionsProxy);
	}

	public Object getPropertyByName(String propertyName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy
					.getPropertyByName(propertyName);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		} catch (NoSuchFieldException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public Object getPropertyByName(String propertyName, Object index)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy.getPropertyByName(
					propertyName, index);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		} catch (NoSuchFieldException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Has no catch, so exceptions keep their original stack trace.
	 */
	public Object invokeMethodByName(String methodName, Object[] arguments)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IObjectSummaryFieldDefinitionsProxy.invokeMethodByName(methodName,
				arguments);
	}

	/**
	 * Returns the proxy's Enumeration directly, without wrapping its elements.
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy.get_NewEnum();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * The index is passed through unchanged; whether it counts from 0 or 1 and what happens out of
	 * range are left to the proxy.
	 */
	public ISummaryFieldDefinition getItem(int index) throws IOException,
			AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy.getItem(index);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Reads the count live from the proxy on each call, so it reflects any add or delete made
	 * earlier.
	 */
	public int getCount() throws IOException, AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy.getCount();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public IReportObject getParent() throws IOException, AutomationException {
		try {
			return d_IObjectSummaryFieldDefinitionsProxy.getParent();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * summaryField is an untyped Object forwarded as is; no type check happens in this class.
	 */
	public void add(Object summaryField) throws IOException, AutomationException {
		try {
			d_IObjectSummaryFieldDefinitionsProxy.add(summaryField);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Removes by the same index scheme that getItem uses, passing the int straight to the proxy.
	 */
	public void delete(int index) throws IOException, AutomationException {
		try {
			d_IObjectSummaryFieldDefinitionsProxy.delete(index);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}
}
