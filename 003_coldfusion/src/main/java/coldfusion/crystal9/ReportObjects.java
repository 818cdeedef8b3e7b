/*
 * Gives Java code access to a remote collection of report objects through the IReportObjects
 * interface, holding one IReportObjectsProxy built from a connection object. An instance comes
 * from the constructor, from getActiveObject (looked up by CLSID) or from bindUsingMoniker. Count,
 * Item, Parent and the enumeration are then read through that proxy, and release hands it to
 * Cleaner once the caller is done.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class ReportObjects implements RemoteObjRef, IReportObjects {
    /**
     * Class id given to Dispatch.getActiveObject; only getActiveObject reads it.
     */
    private static final String CLSID = "af3768d5-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The only link to the remote object; the forwarding methods, equals, hashCode and release all
     * go through it.
     */
    private IReportObjectsProxy d_IReportObjectsProxy = null;

    public IReportObjects getAsIReportObjects() {
        return d_IReportObjectsProxy;
    }

    public boolean equals(Object obj) {
        if (java.beans.Beans.isDesignTime()) {
            return super.equals(obj);
        }
        // Outside design time the answer is the proxy's own equals applied to obj as passed in,
        // and false when no proxy is held.
        return ((getJintegraDispatch() == null) ? false : (getJintegraDispatch().equals(obj)));
    }

    public int hashCode() {
        return ((getJintegraDispatch() == null) ? 0 : (getJintegraDispatch().hashCode()));
    }

    public static ReportObjects getActiveObject() throws AutomationException, IOException {
        return new ReportObjects(Dispatch.getActiveObject(CLSID));
    }

    public static ReportObjects bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return new ReportObjects(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_IReportObjectsProxy;
    }

    //Constructor

    public ReportObjects(Object conn) throws IOException {
        d_IReportObjectsProxy = new IReportObjectsProxy(conn);
    }

    public void release() {
        // The field is not cleared afterwards, so getJintegraDispatch still returns the same
        // proxy.
        Cleaner.release(d_IReportObjectsProxy);
    }

    public java.lang.Object getPropertyByName(java.lang.String name) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.getPropertyByName(name);
		}
		catch (AutomationException e) {
			// fillInStackTrace resets the exception's recorded trace to this point before the
			// rethrow, so the trace starts in this wrapper.
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object i1) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.getPropertyByName(name, i1);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] params) throws NoSuchMethodException, IOException, AutomationException {
		// No catch here, so NoSuchMethodException and the other exceptions reach the caller with
		// their original traces.
		return d_IReportObjectsProxy.invokeMethodByName(name, params);
    }

    public java.util.Enumeration get_NewEnum() throws IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.get_NewEnum();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    /**
     * The index goes through as an untyped Object; the remote side decides which index forms it
     * accepts.
     */
    public java.lang.Object getItem(java.lang.Object index) throws IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.getItem(index);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getCount() throws IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.getCount();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public ISection getParent() throws IOException, AutomationException {
		try {
			return d_IReportObjectsProxy.getParent();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }
}
