/*
 * Wraps the COM collection of a report's alerts, supporting enumeration, lookup by an index
 * object, counting, adding a new alert from five values and deleting one. One IReportAlertsProxy,
 * created in the constructor from a supplied object or via getActiveObject or bindUsingMoniker,
 * receives every call. AutomationException is rethrown after fillInStackTrace so traces begin in
 * this wrapper. Equality and hashing delegate to the proxy, and release hands it to the J-Integra
 * Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ReportAlerts implements RemoteObjRef, IReportAlerts {
    /**
     * Returns a constant that no method here reads.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Consulted in this class only by getActiveObject.
     */
    private static final String CLSID = "af37690b-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * The forwarding target for every method, returned directly by getAsIReportAlerts and
     * getJintegraDispatch.
     */
    private IReportAlertsProxy d_IReportAlertsProxy = null;

    public IReportAlerts getAsIReportAlerts() {
        return this.d_IReportAlertsProxy;
    }

    /**
     * Uses identity at design time, else the proxy's equals with the argument as given; false if
     * no proxy.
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
     * In step with equals: 0 with no proxy, else the proxy's hash.
     */
    @Override
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        }
        return getJintegraDispatch().hashCode();
    }

    public static ReportAlerts getActiveObject() throws AutomationException, IOException {
        return new ReportAlerts(Dispatch.getActiveObject(CLSID));
    }

    public static ReportAlerts bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        return new ReportAlerts(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return this.d_IReportAlertsProxy;
    }

    public ReportAlerts(Object obj) throws IOException {
        this.d_IReportAlertsProxy = new IReportAlertsProxy(obj);
    }

    /**
     * Passes the proxy to Cleaner.release and does not null the field.
     */
    public void release() {
        Cleaner.release(this.d_IReportAlertsProxy);
    }

    public Object getPropertyByName(String strPropertyName) throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace makes the trace start at this wrapper; IOException is not caught.
        try {
            return this.d_IReportAlertsProxy.getPropertyByName(strPropertyName);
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
            return this.d_IReportAlertsProxy.getPropertyByName(strPropertyName, objParameter1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Exceptions propagate uncaught with the proxy's trace.
     */
    public Object invokeMethodByName(String strMethodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IReportAlertsProxy.invokeMethodByName(strMethodName, args);
    }

    @Override
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertsProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReportAlert getItem(Object index) throws IOException, AutomationException {
        try {
            return this.d_IReportAlertsProxy.getItem(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getCount() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertsProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReport getParent() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertsProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReportAlert add(String alertName, String defaultMsg, boolean bActive, String condition, String alertMessage) throws IOException, AutomationException {
        try {
            return this.d_IReportAlertsProxy.add(alertName, defaultMsg, bActive, condition, alertMessage);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void delete(Object index) throws IOException, AutomationException {
        try {
            this.d_IReportAlertsProxy.delete(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
