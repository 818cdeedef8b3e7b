/*
 * Wraps a single COM alert instance, giving read access to its alert message and to the
 * IReportAlert it belongs to. The wrapper keeps one IReportAlertInstanceProxy, built in the
 * constructor from a supplied object or via getActiveObject or bindUsingMoniker, and each accessor
 * forwards to it. AutomationException is rethrown after fillInStackTrace so its trace starts in
 * this class. Equality and hashing delegate to the proxy, and release hands it to the J-Integra
 * Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class ReportAlertInstance implements RemoteObjRef, IReportAlertInstance {
    /**
     * Returns a constant; nothing in this class uses it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Used within this class only by getActiveObject.
     */
    private static final String CLSID = "af37690c-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Shared by every method; getAsIReportAlertInstance and getJintegraDispatch hand out this same
     * reference.
     */
    private IReportAlertInstanceProxy d_IReportAlertInstanceProxy = null;

    public IReportAlertInstance getAsIReportAlertInstance() {
        return this.d_IReportAlertInstanceProxy;
    }

    /**
     * Design time uses identity; otherwise the proxy's equals decides, and a missing proxy yields
     * false.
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
     * 0 with no proxy, else the proxy's hash, matching equals.
     */
    @Override
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        }
        return getJintegraDispatch().hashCode();
    }

    public static ReportAlertInstance getActiveObject() throws AutomationException, IOException {
        return new ReportAlertInstance(Dispatch.getActiveObject(CLSID));
    }

    public static ReportAlertInstance bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        return new ReportAlertInstance(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return this.d_IReportAlertInstanceProxy;
    }

    public ReportAlertInstance(Object obj) throws IOException {
        this.d_IReportAlertInstanceProxy = new IReportAlertInstanceProxy(obj);
    }

    /**
     * Releases through Cleaner but leaves the field set.
     */
    public void release() {
        Cleaner.release(this.d_IReportAlertInstanceProxy);
    }

    public Object getPropertyByName(String strPropertyName) throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace moves the trace origin to this wrapper before rethrowing; IOException
        // is not intercepted.
        try {
            return this.d_IReportAlertInstanceProxy.getPropertyByName(strPropertyName);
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
            return this.d_IReportAlertInstanceProxy.getPropertyByName(strPropertyName, objParameter1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Exceptions are not caught here and keep the proxy's trace.
     */
    public Object invokeMethodByName(String strMethodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IReportAlertInstanceProxy.invokeMethodByName(strMethodName, args);
    }

    @Override
    public IReportAlert getParent() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstanceProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public String getAlertMessage() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertInstanceProxy.getAlertMessage();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
