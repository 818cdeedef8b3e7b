/*
 * Gives Java code read and write access to one report alert held by a COM object: its descriptive
 * fields, its condition and message formulas, its parent report and its instance collection. All
 * calls pass through one private proxy built by the constructor or by the static factories. Each
 * typed accessor forwards to it and rethrows AutomationException after fillInStackTrace. Setters
 * keep nothing in this wrapper, so a getter after a setter reads the value back through the proxy.
 * Call release after the last use of the alert.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class ReportAlert implements RemoteObjRef, IReportAlert {
	private static final String CLSID = "c9675868-1ac7-4a97-8999-fdbb4fdd092d";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Set once by the constructor and never reassigned; returned both as the IReportAlert view and
	 * as the Dispatch used by equals and hashCode.
	 */
	private IReportAlertProxy d_IReportAlertProxy = null;

	public IReportAlert getAsIReportAlert() {
		return d_IReportAlertProxy;
	}

	/**
	 * Compares the proxy against o itself when not at design time, giving false if no proxy is
	 * set; design time falls back to Object identity.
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

	public static ReportAlert getActiveObject() throws AutomationException,
			IOException {
		return new ReportAlert(Dispatch
				.getActiveObject("c9675868-1ac7-4a97-8999-fdbb4fdd092d"));
	}

	/**
	 * The moniker name goes to Dispatch unchanged; lookup failures arrive as AutomationException
	 * or IOException, and the resulting wrapper should be released after use.
	 */
	public static ReportAlert bindUsingMoniker(String monikerName)
			throws AutomationException, IOException {
		return new ReportAlert(Dispatch.bindUsingMoniker(monikerName));
	}

	public Dispatch getJintegraDispatch() {
		return d_IReportAlertProxy;
	}

	public ReportAlert(Object comObject) throws IOException {
		d_IReportAlertProxy = new IReportAlertProxy(comObject);
	}

	/**
	 * Passes the proxy to J-Integra's Cleaner; the field itself is left as it is, so the wrapper
	 * still refers to the released proxy afterwards.
	 */
	public void release() {
		Cleaner.release(d_IReportAlertProxy);
	}

	/**
	 * Late-bound lookup by property name; an unknown name comes back as NoSuchFieldException,
	 * which, like AutomationException, is rethrown with its stack refilled at this call.
	 */
	public Object getPropertyByName(String propName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportAlertProxy.getPropertyByName(propName);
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
			return d_IReportAlertProxy.getPropertyByName(propName, index);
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
		return d_IReportAlertProxy.invokeMethodByName(methodName, args);
	}

	/**
	 * Returns the parent Report object.
	 * 
	 * @return IReport
	 */
	public IReport getParent() throws IOException, AutomationException {
		try {
			return d_IReportAlertProxy.getParent();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the Alert name
	 * 
	 * @return String
	 */
	public String getName() throws IOException, AutomationException {
		try {
			return d_IReportAlertProxy.getName();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Sets the Alert name
	 * 
	 * @param ppName
	 *            the new name
	 */
	public void setName(String ppName) throws IOException, AutomationException {
		// The name is forwarded as given, with no null or empty check in this class, so how null
		// is treated is decided by the proxy.
		try {
			d_IReportAlertProxy.setName(ppName);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the default message
	 * 
	 * @return String
	 */
	public String getDefaultMessage() throws IOException, AutomationException {
		try {
			return d_IReportAlertProxy.getDefaultMessage();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Sets the default message
	 * 
	 * @param ppMessage
	 *            the default message
	 */
	public void setDefaultMessage(String ppMessage) throws IOException,
			AutomationException {
		try {
			d_IReportAlertProxy.setDefaultMessage(ppMessage);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns whether this alert is enabled or not.
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() throws IOException, AutomationException {
		try {
			return d_IReportAlertProxy.isEnabled();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Sets whether this alert is enabled or not.
	 * 
	 * @param pBool
	 *            true to enable the alert
	 */
	public void setIsEnabled(boolean pBool) throws IOException,
			AutomationException {
		// The flag is passed on as a Java boolean; no conversion or check happens in this wrapper.
		try {
			d_IReportAlertProxy.setIsEnabled(pBool);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the Alert condition formula text.
	 * 
	 * @return String
	 */
	public String getConditionFormula() throws IOException,
			AutomationException {
		try {
			return d_IReportAlertProxy.getConditionFormula();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Sets the Alert condition formula.
	 * 
	 * @param ppText
	 *            the formula text
	 */
	public void setConditionFormula(String ppText) throws IOException,
			AutomationException {
		// Formula text is sent as a plain string and is neither parsed nor checked here, so errors
		// in it are not detected by this class.
		try {
			d_IReportAlertProxy.setConditionFormula(ppText);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the message formula for this alert.
	 * 
	 * @return String
	 */
	public String getMessageFormula() throws IOException, AutomationException {
		try {
			return d_IReportAlertProxy.getMessageFormula();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Sets the message formula for this alert.
	 * 
	 * @param ppText
	 *            the formula text
	 */
	public void setMessageFormula(String ppText) throws IOException,
			AutomationException {
		// Same handling as the condition formula: the text is forwarded unparsed.
		try {
			d_IReportAlertProxy.setMessageFormula(ppText);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the collection of instances for this Alert.
	 * 
	 * @return IReportAlertInstances
	 */
	public IReportAlertInstances getAlertInstances() throws IOException,
			AutomationException {
		// The result is typed only by its interface; its getParent is declared to return an
		// IReportAlert, leading back to an alert.
		try {
			return d_IReportAlertProxy.getAlertInstances();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}
}
