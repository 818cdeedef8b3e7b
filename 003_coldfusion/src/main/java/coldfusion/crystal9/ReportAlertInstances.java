/*
 * Wraps a COM collection of alert instances, offering an Enumeration over them, indexed access, a
 * count and the owning IReportAlert. One IReportAlertInstancesProxy is built in the constructor,
 * from a given object or via getActiveObject or bindUsingMoniker, and every method forwards to it.
 * AutomationException, and NoSuchFieldException for property lookups, is re-stamped with
 * fillInStackTrace before being rethrown. Equality and hashing follow the proxy, and release
 * passes it to the J-Integra Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ReportAlertInstances implements RemoteObjRef, IReportAlertInstances {
    /**
     * Constant version string, unread within this class.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Read in this class only by getActiveObject.
     */
    private static final String CLSID = "af37690d-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Single forwarding target; getAsIReportAlertInstances and getJintegraDispatch return this
     * same object.
     */
    private IReportAlertInstancesProxy d_IReportAlertInstancesProxy = null;

    public IReportAlertInstances getAsIReportAlertInstances() {
        return this.d_IReportAlertInstancesProxy;
    }

    /**
     * Identity at design time; otherwise the proxy's equals on the argument as given, false when
     * no proxy exists.
     */
    @Override
    public boolean equals(Object obj) {
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        if (getJintegraDispatch() == null) {
            return false;
        }
        return getJintegraDispatch().equals(obj);
    }

    /**
     * Follows equals: 0 without a proxy, otherwise the proxy's hash.
     */
    @Override
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        }
        return getJintegraDispatch().hashCode();
    }

    public static ReportAlertInstances getActiveObject() throws AutomationException, IOException {
        return new ReportAlertInstances(Dispatch.getActiveObject(CLSID));
    }

    public static ReportAlertInstances bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        return new ReportAlertInstances(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return this.d_IReportAlertInstancesProxy;
    }

    public ReportAlertInstances(Object obj) throws IOException {
        this.d_IReportAlertInstancesProxy = new IReportAlertInstancesProxy(obj);
    }

    /**
     * Cleaner.release receives the proxy; the reference stays in the field.
     */
    public void release() {
        Cleaner.release(this.d_IReportAlertInstancesProxy);
    }

    public Object getPropertyByName(String strPropertyName) throws NoSuchFieldException, IOException, AutomationException {
        // The catch blocks only refresh the trace with fillInStackTrace and rethrow; IOException
        // keeps its first trace.
        try {
            return this.d_IReportAlertInstancesProxy.getPropertyByName(strPropertyName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String strPropertyName, Object objParameter1) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return this.d_IReportAlertInstancesProxy.getPropertyByName(strPropertyName, objParameter1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * No catch, so the proxy's trace is kept.
     */
    public Object invokeMethodByName(String strMethodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IReportAlertInstancesProxy.invokeMethodByName(strMethodName, args);
    }

    @Override
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstancesProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReportAlertInstance getItem(int iIndex) throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstancesProxy.getItem(iIndex);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getCount() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstancesProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReportAlert getParent() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstancesProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
