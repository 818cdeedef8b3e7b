/*
 * Wraps a COM object that reports print progress for a report, exposing read-only counts of
 * records read, selected and printed, a progress value and a page count. Each wrapper holds one
 * IPrintingStatusProxy, built in the constructor from an object passed in or obtained through
 * getActiveObject or bindUsingMoniker, and every getter forwards to it. AutomationException, and
 * NoSuchFieldException for property lookups, is re-stamped with fillInStackTrace before being
 * rethrown. Equality and hashing follow the proxy, and release hands the proxy to the J-Integra
 * Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class PrintingStatus implements RemoteObjRef, IPrintingStatus {
    /**
     * Returns a fixed version string; nothing in this class reads it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Class identifier used in this class only by getActiveObject to locate a running instance.
     */
    private static final String CLSID = "af3768fc-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * The single proxy every call forwards to; assigned once in the constructor and returned as-is
     * by both getAsIPrintingStatus and getJintegraDispatch, so the two accessors yield the same
     * object under different types.
     */
    private IPrintingStatusProxy d_IPrintingStatusProxy = null;

    public IPrintingStatus getAsIPrintingStatus() {
        return this.d_IPrintingStatusProxy;
    }

    /**
     * At design time, as reported by java.beans.Beans, plain object identity decides; otherwise
     * the proxy's equals is applied to the argument exactly as given, and a missing proxy makes
     * every comparison false.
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
     * Mirrors equals: 0 when there is no proxy, otherwise the proxy's own hash.
     */
    @Override
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        }
        return getJintegraDispatch().hashCode();
    }

    /**
     * Looks up a running instance registered under CLSID and wraps it; lookup errors propagate as
     * AutomationException or IOException without being caught here.
     */
    public static PrintingStatus getActiveObject() throws AutomationException, IOException {
        return new PrintingStatus(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Same wrapping as getActiveObject, but the object is found through the given moniker name
     * rather than the class identifier.
     */
    public static PrintingStatus bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        return new PrintingStatus(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return this.d_IPrintingStatusProxy;
    }

    /**
     * Any IOException from building the proxy escapes the constructor, so no wrapper exists
     * without a proxy.
     */
    public PrintingStatus(Object obj) throws IOException {
        this.d_IPrintingStatusProxy = new IPrintingStatusProxy(obj);
    }

    /**
     * Hands the proxy to Cleaner.release; the field is not cleared here.
     */
    public void release() {
        Cleaner.release(this.d_IPrintingStatusProxy);
    }

    public Object getPropertyByName(String strPropertyName) throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace resets the recorded trace to this point before rethrowing, so callers
        // see this wrapper as the origin; IOException is not caught and keeps its original trace.
        try {
            return this.d_IPrintingStatusProxy.getPropertyByName(strPropertyName);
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
            return this.d_IPrintingStatusProxy.getPropertyByName(strPropertyName, objParameter1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Unlike the property lookups, nothing is caught here, so exceptions keep the trace from
     * inside the proxy.
     */
    public Object invokeMethodByName(String strMethodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IPrintingStatusProxy.invokeMethodByName(strMethodName, args);
    }

    @Override
    public IReport getParent() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getNumberOfRecordRead() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getNumberOfRecordRead();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getNumberOfRecordSelected() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getNumberOfRecordSelected();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getNumberOfRecordPrinted() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getNumberOfRecordPrinted();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The value comes straight from the proxy; no range is checked or clamped here.
     */
    @Override
    public int getProgress() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getProgress();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    @Override
    public int getNumberOfPages() throws IOException, AutomationException {
        try {
            return this.d_IPrintingStatusProxy.getNumberOfPages();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
