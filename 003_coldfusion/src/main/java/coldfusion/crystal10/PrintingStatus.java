/*
 * Wraps a COM printing-status object so Java code can read a report job's progress figures through
 * the IPrintingStatus interface. A single private proxy, created by the constructor or by the two
 * static factories, carries the calls: the typed getters forward to it, and the by-name methods
 * give late-bound access to the same object. equals and hashCode also defer to it. Failures reach
 * callers as AutomationException or IOException. Call release only after the last getter, since
 * the getters all go through that same proxy.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class PrintingStatus implements RemoteObjRef, IPrintingStatus {
	private static final String CLSID = "0d82a067-d833-44e4-8e4c-91b64bf8e155";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * The only instance state; it is handed out both as an IPrintingStatus and as a J-Integra
	 * Dispatch, so the proxy type must be both.
	 */
	private IPrintingStatusProxy d_IPrintingStatusProxy = null;

	public IPrintingStatus getAsIPrintingStatus() {
		return d_IPrintingStatusProxy;
	}

	/**
	 * Outside design time the answer is the proxy's equals applied to o itself, or false when no
	 * proxy is set; at design time plain Object identity is used.
	 */
	public boolean equals(Object o) {
		if (Beans.isDesignTime())
			return super.equals(o);
		else
			return getJintegraDispatch() == null ? false
					: getJintegraDispatch().equals(o);
	}

	/**
	 * Proxy's hash, or 0 when no proxy is set; unlike equals this ignores design time.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
				.hashCode();
	}

	/**
	 * Attaches to a COM object already running under the class ID string given here, rather than
	 * creating a new one.
	 */
	public static PrintingStatus getActiveObject() throws AutomationException,
			IOException {
		return new PrintingStatus(Dispatch
				.getActiveObject("0d82a067-d833-44e4-8e4c-91b64bf8e155"));
	}

	public static PrintingStatus bindUsingMoniker(String monikerName)
			throws AutomationException, IOException {
		return new PrintingStatus(Dispatch.bindUsingMoniker(monikerName));
	}

	public Dispatch getJintegraDispatch() {
		return d_IPrintingStatusProxy;
	}

	public PrintingStatus(Object comObject) throws IOException {
		d_IPrintingStatusProxy = new IPrintingStatusProxy(comObject);
	}

	public void release() {
		Cleaner.release(d_IPrintingStatusProxy);
	}

	public Object getPropertyByName(String propName)
			throws NoSuchFieldException, IOException, AutomationException {
		// Each catch rethrows the same exception object after fillInStackTrace, which replaces its
		// recorded stack with the current one, so the trace starts in this wrapper rather than
		// inside the proxy.
		try {
			return d_IPrintingStatusProxy.getPropertyByName(propName);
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
			return d_IPrintingStatusProxy.getPropertyByName(propName, index);
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		} catch (NoSuchFieldException nsfe) {
			nsfe.fillInStackTrace();
			throw nsfe;
		}
	}

	/**
	 * Unlike the property lookups, failures here are not refilled, so their traces keep the
	 * proxy's own frames.
	 */
	public Object invokeMethodByName(String methodName, Object[] args)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IPrintingStatusProxy.invokeMethodByName(methodName, args);
	}

	/**
	 * Returns the parent Report object
	 * 
	 * @return IReport
	 */
	public IReport getParent() throws IOException, AutomationException {
		try {
			return d_IPrintingStatusProxy.getParent();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the current number of records read.
	 * 
	 * @return int
	 */
	public int getNumberOfRecordRead() throws IOException, AutomationException {
		// The int comes straight from the proxy; this wrapper caches nothing, so repeated calls
		// during a job each go through the proxy again.
		try {
			return d_IPrintingStatusProxy.getNumberOfRecordRead();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the current number of records selected.
	 * 
	 * @return int
	 */
	public int getNumberOfRecordSelected() throws IOException,
			AutomationException {
		try {
			return d_IPrintingStatusProxy.getNumberOfRecordSelected();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the current number of records printed.
	 * 
	 * @return int
	 */
	public int getNumberOfRecordPrinted() throws IOException,
			AutomationException {
		try {
			return d_IPrintingStatusProxy.getNumberOfRecordPrinted();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the current progress of the job.
	 * 
	 * @return int
	 */
	public int getProgress() throws IOException, AutomationException {
		try {
			return d_IPrintingStatusProxy.getProgress();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}

	/**
	 * Returns the current number of pages.
	 * 
	 * @return int
	 */
	public int getNumberOfPages() throws IOException, AutomationException {
		try {
			return d_IPrintingStatusProxy.getNumberOfPages();
		} catch (com.linar.jintegra.AutomationException aex) {
			aex.fillInStackTrace();
			throw aex;
		}
	}
}
