/*
 * Wraps a remote Automation collection of summary field definitions in a Java class. Each instance
 * holds one proxy, built by the constructor from the object passed in, and every interface method
 * forwards to that proxy. Instances come from the constructor or from the two static factories,
 * which get the remote object either from a running-instance lookup by class id or from a moniker
 * bind. Every forward except invokeMethodByName catches AutomationException, and property lookups
 * also catch NoSuchFieldException; each caught exception has its stack trace refreshed and is
 * rethrown. release() hands the proxy to Cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ObjectSummaryFieldDefinitions
        implements RemoteObjRef, IObjectSummaryFieldDefinitions {

    /**
     * Class id that getActiveObject passes to Dispatch.getActiveObject to find an instance that is
     * already running.
     */
    private static final String CLSID = "219df98d-c1b6-41e5-8e62-721b7bf31194";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The one proxy behind the wrapper, set once by the constructor.
     * getAsIObjectSummaryFieldDefinitions and getJintegraDispatch both return this same reference,
     * as the typed interface and as the raw Dispatch.
     */
    private IObjectSummaryFieldDefinitionsProxy d_IObjectSummaryFieldDefinitionsProxy = null;

    public IObjectSummaryFieldDefinitions getAsIObjectSummaryFieldDefinitions() {
        return this.d_IObjectSummaryFieldDefinitionsProxy;
    }

    /**
     * At run time, equality is decided by the proxy's equals against obj as given. At design time,
     * Object identity is used instead. The null check gives false rather than a
     * NullPointerException.
     */
    public boolean equals(Object obj) {
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Hashes the proxy so the result agrees with the run-time equals, and returns 0 when the
     * dispatch is null.
     */
    public int hashCode() {
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Each call builds a new wrapper around whatever instance is registered under CLSID. Lookup
     * failures propagate as AutomationException or IOException.
     */
    public static ObjectSummaryFieldDefinitions getActiveObject() throws AutomationException, IOException {
        return new ObjectSummaryFieldDefinitions(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Resolves the remote object from the moniker name, which is passed through unchanged.
     */
    public static ObjectSummaryFieldDefinitions bindUsingMoniker(String monikerName)
            throws AutomationException, IOException {
        return new ObjectSummaryFieldDefinitions(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return d_IObjectSummaryFieldDefinitionsProxy;
    }

    /**
     * If the proxy constructor throws IOException, no wrapper is created, so every other method
     * can rely on the field being set.
     */
    public ObjectSummaryFieldDefinitions(Object proxyObj) throws IOException {
        this.d_IObjectSummaryFieldDefinitionsProxy = new IObjectSummaryFieldDefinitionsProxy(proxyObj);
    }

    public void release() {
        Cleaner.release(this.d_IObjectSummaryFieldDefinitionsProxy);
    }

    public Object getPropertyByName(String prop)
            throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace re-records the caught exception's trace at this call point, and then
        // the same exception object is rethrown with its type and message intact.
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.getPropertyByName(prop);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String prop, Object obj1)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.getPropertyByName(prop, obj1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object invokeMethodByName(String name, Object pssParas[])
            throws NoSuchMethodException, IOException, AutomationException {
        // The only forward without a try block, so its exceptions keep the trace recorded where
        // they were created.
        return this.d_IObjectSummaryFieldDefinitionsProxy.invokeMethodByName(name, pssParas);
    }

    public Enumeration get_NewEnum()
            throws IOException, AutomationException {
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The index reaches the proxy unchanged, and no range check is made in Java.
     */
    public ISummaryFieldDefinition getItem(int index)
            throws IOException, AutomationException {
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.getItem(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getCount()
            throws IOException, AutomationException {
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IReportObject getParent()
            throws IOException, AutomationException {
        try {
            return this.d_IObjectSummaryFieldDefinitionsProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Adds to the remote collection through the proxy, and the argument is forwarded as an untyped
     * Object.
     */
    public void add(Object newObjName)
            throws IOException, AutomationException {
        try {
            this.d_IObjectSummaryFieldDefinitionsProxy.add(newObjName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void delete(int index)
            throws IOException, AutomationException {
        try {
            this.d_IObjectSummaryFieldDefinitionsProxy.delete(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
