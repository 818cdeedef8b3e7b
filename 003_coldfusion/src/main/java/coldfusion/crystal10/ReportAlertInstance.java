/*
 * Exposes one instance of a report alert, held by a COM object, so Java code can read the message
 * it carries and reach the alert it belongs to. A single proxy made in the constructor or by the
 * static factories serves the calls. The two typed getters rethrow AutomationException after
 * refreshing its stack trace, while the by-name methods give late-bound access to the same object.
 * Call release after the last getter.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class ReportAlertInstance implements RemoteObjRef, IReportAlertInstance {
	private static final String CLSID = "64838fbb-e415-4305-8086-0b9398fe30f0";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Assigned only by the constructor; also the Dispatch behind equals and hashCode.
	 */
	private IReportAlertInstanceProxy d_IReportAlertInstanceProxy = null;

	public IReportAlertInstance getAsIReportAlertInstance() {
		return d_IReportAlertInstanceProxy;
	}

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
	 * Binds to an already running COM object under the class ID string given here, instead of
	 * creating one.
	 */
	public static ReportAlertInstance getActiveObject()
			throws AutomationException, IOException {
		return new ReportAlertInstance(Dispatch
				.getActiveObject("64838fbb-e415-4305-8086-0b9398fe30f0"));
	}

	public static ReportAlertInstance bindUsingMoniker(String monikerName)
			throws AutomationException, IOException {
		return new ReportAlertInstance(Dispatch.bindUsingMoniker(monikerName));
	}

	public Dispatch getJintegraDispatch() {
		return d_IReportAlertInstanceProxy;
	}

	/**
	 * Wraps whatever COM reference it is given; if building the proxy throws IOException, no
	 * wrapper is created.
	 */
	public ReportAlertInstance(Object comObject) throws IOException {
		d_IReportAlertInstanceProxy = new IReportAlertInstanceProxy(comObject);
	}

	public void release() {
		Cleaner.release(d_IReportAlertInstanceProxy);
	}

	public Object getPropertyByName(String propName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertInstanceProxy.getPropertyByName(propName);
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
			return d_IReportAlertInstanceProxy.getPropertyByName(propName,
					index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	/**
	 * Failures here are rethrown without a refilled stack, unlike the typed getters below.
	 */
	public Object invokeMethodByName(String methodName, Object[] args)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IReportAlertInstanceProxy.invokeMethodByName(methodName, args);
	}

	/**
	 * Returns the parent IReportAlert of this instance
	 * 
	 * @return IReportAlert
	 */
	public IReportAlert getParent() throws IOException, AutomationException {
		// Returns the parent as its interface type, the same type ReportAlertInstances.getParent
		// returns.
		try {
			return d_IReportAlertInstanceProxy.getParent();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the message of this alert instance.
	 * 
	 * @return String
	 */
	public String getAlertMessage() throws IOException, AutomationException {
		// The message text comes from the proxy unchanged; this class neither caches nor formats
		// it.
		try {
			return d_IReportAlertInstanceProxy.getAlertMessage();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}
}
