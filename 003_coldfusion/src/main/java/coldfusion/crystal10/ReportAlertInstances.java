/*
 * Presents a COM collection of alert instances to Java code: its size, indexed items, an
 * Enumeration over them and the alert that owns them. Calls go through one private proxy set up by
 * the constructor or by the static factories. Typed getters rethrow AutomationException after
 * refreshing its stack trace. Items from getItem are typed as IReportAlertInstance, the interface
 * ReportAlertInstance implements. Release the collection after the last use.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ReportAlertInstances implements RemoteObjRef, IReportAlertInstances {
	private static final String CLSID = "333e68cd-8948-46ef-b6ef-81db9102ccaf";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * The only state; it doubles as this wrapper's IReportAlertInstances view and its Dispatch.
	 */
	private IReportAlertInstancesProxy d_IReportAlertInstancesProxy = null;

	public IReportAlertInstances getAsIReportAlertInstances() {
		return d_IReportAlertInstancesProxy;
	}

	/**
	 * Outside design time, equality is decided by the proxy's equals against o, or false without a
	 * proxy; design time uses Object identity.
	 */
	public boolean equals(Object o) {
		if (Beans.isDesignTime())
			return super.equals(o);
		else
			return getJintegraDispatch() == null ? false
					: getJintegraDispatch().equals(o);
	}

	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
				.hashCode();
	}

	/**
	 * Attaches to an already running object under the class ID string given here.
	 */
	public static ReportAlertInstances getActiveObject()
			throws AutomationException, IOException {
		return new ReportAlertInstances(Dispatch
				.getActiveObject("333e68cd-8948-46ef-b6ef-81db9102ccaf"));
	}

	public static ReportAlertInstances bindUsingMoniker(String monikerName)
			throws AutomationException, IOException {
		return new ReportAlertInstances(Dispatch.bindUsingMoniker(monikerName));
	}

	public Dispatch getJintegraDispatch() {
		return d_IReportAlertInstancesProxy;
	}

	public ReportAlertInstances(Object comObject) throws IOException {
		d_IReportAlertInstancesProxy = new IReportAlertInstancesProxy(comObject);
	}

	public void release() {
		Cleaner.release(d_IReportAlertInstancesProxy);
	}

	public Object getPropertyByName(String propName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertInstancesProxy.getPropertyByName(propName);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	/**
	 * Indexed variant of the property lookup; the index is passed as an Object without conversion,
	 * with errors rethrown as in the single-argument form.
	 */
	public Object getPropertyByName(String propName, Object index)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertInstancesProxy.getPropertyByName(propName,
					index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	public Object invokeMethodByName(String methodName, Object[] args)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IReportAlertInstancesProxy
				.invokeMethodByName(methodName, args);
	}

	/**
	 * Returns the _NewEnum property
	 * 
	 * @return Enumeration
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException {
		// The Enumeration is raw, so callers must cast each element themselves.
		try {
			return d_IReportAlertInstancesProxy.get_NewEnum();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the instance at index
	 * 
	 * @param index
	 *            position of the instance
	 * 
	 * @return IReportAlertInstance
	 */
	public IReportAlertInstance getItem(int index) throws IOException,
			AutomationException {
		// Takes an int position, unlike ReportAlerts.getItem, which accepts any Object; the
		// position is passed on unchecked, so its valid range is not enforced here.
		try {
			return d_IReportAlertInstancesProxy.getItem(index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the count of instances in the collection
	 * 
	 * @return int
	 */
	public int getCount() throws IOException, AutomationException {
		// Fetched through the proxy on every call, as this wrapper stores no count.
		try {
			return d_IReportAlertInstancesProxy.getCount();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the parent alert object that owns this collection
	 * 
	 * @return IReportAlert
	 */
	public IReportAlert getParent() throws IOException, AutomationException {
		try {
			return d_IReportAlertInstancesProxy.getParent();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}
}
