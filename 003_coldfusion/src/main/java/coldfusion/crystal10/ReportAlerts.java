/*
 * Lets Java code list, look up, add and delete the alerts of a report held by a COM object. One
 * private proxy built by the constructor or by the static factories carries the calls. Typed
 * methods rethrow AutomationException after refreshing its stack trace, and the by-name methods
 * give late-bound access to the same object. Items from getItem and add are typed as IReportAlert,
 * the interface ReportAlert implements, and getParent leads back to the report. Release the
 * collection after the last use.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ReportAlerts implements RemoteObjRef, IReportAlerts {
	private static final String CLSID = "1b0912db-42e4-46e4-8ecd-2fa35090aa74";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Set by the constructor alone; serves as the IReportAlerts view and as the Dispatch used for
	 * equality.
	 */
	private IReportAlertsProxy d_IReportAlertsProxy = null;

	public IReportAlerts getAsIReportAlerts() {
		return d_IReportAlertsProxy;
	}

	public boolean equals(Object o) {
		if (Beans.isDesignTime())
			return super.equals(o);
		else
			return getJintegraDispatch() == null ? false
					: getJintegraDispatch().equals(o);
	}

	/**
	 * Zero when no proxy is set, else the proxy's hash.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
				.hashCode();
	}

	public static ReportAlerts getActiveObject() throws AutomationException,
			IOException {
		return new ReportAlerts(Dispatch
				.getActiveObject("1b0912db-42e4-46e4-8ecd-2fa35090aa74"));
	}

	/**
	 * The moniker name is forwarded unchanged; binding errors arrive as AutomationException or
	 * IOException.
	 */
	public static ReportAlerts bindUsingMoniker(String monikerName)
			throws AutomationException, IOException {
		return new ReportAlerts(Dispatch.bindUsingMoniker(monikerName));
	}

	public Dispatch getJintegraDispatch() {
		return d_IReportAlertsProxy;
	}

	public ReportAlerts(Object comObject) throws IOException {
		d_IReportAlertsProxy = new IReportAlertsProxy(comObject);
	}

	public void release() {
		Cleaner.release(d_IReportAlertsProxy);
	}

	public Object getPropertyByName(String propName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertsProxy.getPropertyByName(propName);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	public Object getPropertyByName(String propName, Object index)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertsProxy.getPropertyByName(propName, index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	/**
	 * Forwarded without catching, so errors keep the proxy's stack trace.
	 */
	public Object invokeMethodByName(String methodName, Object[] args)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IReportAlertsProxy.invokeMethodByName(methodName, args);
	}

	/**
	 * Property _NewEnum
	 * 
	 * @return Enumeration
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException {
		// Raw Enumeration: elements come back as Object and need a cast.
		try {
			return d_IReportAlertsProxy.get_NewEnum();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Property Item
	 * 
	 * @param index
	 *            index of the alert
	 * 
	 * @return IReportAlert
	 */
	public IReportAlert getItem(Object index) throws IOException,
			AutomationException {
		// The index is an Object passed through untouched, so its type and range are not checked
		// in this class.
		try {
			return d_IReportAlertsProxy.getItem(index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Property Count
	 * 
	 * @return int
	 */
	public int getCount() throws IOException, AutomationException {
		try {
			return d_IReportAlertsProxy.getCount();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Property Parent
	 * 
	 * @return IReport
	 */
	public IReport getParent() throws IOException, AutomationException {
		try {
			return d_IReportAlertsProxy.getParent();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Method Add: Adds a IReportAlert object to the report.
	 * 
	 * @param pName
	 *            name of the alert
	 * @param pDefaultMessage
	 *            default message of the alert
	 * @param pIsEnabled
	 *            whether the alert is enabled
	 * @param pConditionFormula
	 *            condition formula of the alert
	 * @param pMessageFormula
	 *            message formula of the alert
	 * 
	 * @return IReportAlert
	 */
	public IReportAlert add(String pName, String pDefaultMessage,
			boolean pIsEnabled, String pConditionFormula,
			String pMessageFormula) throws IOException, AutomationException {
		// The five arguments go to the proxy in the order declared, with nothing validated or
		// defaulted in this class; the returned IReportAlert is whatever the proxy gives back.
		try {
			return d_IReportAlertsProxy.add(pName, pDefaultMessage,
					pIsEnabled, pConditionFormula, pMessageFormula);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Method Delete: Deletes a report alert.
	 * 
	 * @param index
	 *            index of the alert
	 */
	public void delete(Object index) throws IOException, AutomationException {
		// Takes the same Object index as getItem and passes it on unchecked; a failed delete
		// surfaces as AutomationException with a refilled stack.
		try {
			d_IReportAlertsProxy.delete(index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}
}
