/*
 * Wraps a COM report alert, letting callers read and change its name, default message, enabled
 * flag, and the condition and message formulas, and reach its parent report and its triggered
 * instances. Each wrapper owns one IReportAlertProxy created in the constructor, either from an
 * object handed in or from getActiveObject or bindUsingMoniker. Every getter and setter forwards
 * to that proxy and rethrows AutomationException after fillInStackTrace, so traces begin at this
 * wrapper. Equality and hashing follow the proxy, and release passes it to the J-Integra Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class ReportAlert implements RemoteObjRef, IReportAlert {
    /**
     * Fixed version string; no method in this class calls it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Class identifier consumed only by getActiveObject within this class.
     */
    private static final String CLSID = "af37690a-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * The one proxy all calls go through; getAsIReportAlert and getJintegraDispatch both return
     * this same reference.
     */
    private IReportAlertProxy d_IReportAlertProxy = null;

    public IReportAlert getAsIReportAlert() {
        return this.d_IReportAlertProxy;
    }

    /**
     * Outside design time the proxy's equals judges the argument as given; with no proxy the
     * result is false, and at design time identity is used.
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
     * Kept in step with equals: 0 without a proxy, else the proxy's hash.
     */
    @Override
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        }
        return getJintegraDispatch().hashCode();
    }

    /**
     * Attaches to a running instance found by CLSID; lookup failures surface as
     * AutomationException or IOException.
     */
    public static ReportAlert getActiveObject() throws AutomationException, IOException {
        return new ReportAlert(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Finds the object by moniker name instead of class identifier, then wraps it like
     * getActiveObject.
     */
    public static ReportAlert bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        return new ReportAlert(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return this.d_IReportAlertProxy;
    }

    public ReportAlert(Object obj) throws IOException {
        this.d_IReportAlertProxy = new IReportAlertProxy(obj);
    }

    /**
     * Passes the proxy to Cleaner.release without clearing the field.
     */
    public void release() {
        Cleaner.release(this.d_IReportAlertProxy);
    }

    public Object getPropertyByName(String strPropertyName) throws NoSuchFieldException, IOException, AutomationException {
        // Re-stamping with fillInStackTrace makes the rethrown exception's trace start here;
        // IOException passes through untouched.
        try {
            return this.d_IReportAlertProxy.getPropertyByName(strPropertyName);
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
            return this.d_IReportAlertProxy.getPropertyByName(strPropertyName, objParameter1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * No catch here, so exceptions keep the proxy's original trace.
     */
    public Object invokeMethodByName(String strMethodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IReportAlertProxy.invokeMethodByName(strMethodName, args);
    }

    @Override
    public IReport getParent() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public String getName() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getName();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void setName(String ppName) throws IOException, AutomationException {
        try {
            this.d_IReportAlertProxy.setName(ppName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public String getDefaultMessage() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getDefaultMessage();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void setDefaultMessage(String ppMessage) throws IOException, AutomationException {
        try {
            this.d_IReportAlertProxy.setDefaultMessage(ppMessage);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public boolean isEnabled() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.isEnabled();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void setIsEnabled(boolean pBool) throws IOException, AutomationException {
        try {
            this.d_IReportAlertProxy.setIsEnabled(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public String getConditionFormula() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getConditionFormula();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void setConditionFormula(String ppText) throws IOException, AutomationException {
        try {
            this.d_IReportAlertProxy.setConditionFormula(ppText);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public String getMessageFormula() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getMessageFormula();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public void setMessageFormula(String ppText) throws IOException, AutomationException {
        try {
            this.d_IReportAlertProxy.setMessageFormula(ppText);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public IReportAlertInstances getAlertInstances() throws IOException, AutomationException {
        try {
            return this.d_IReportAlertProxy.getAlertInstances();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
