/*
 * Wraps a remote automation collection of database field definitions behind one
 * IDatabaseFieldDefinitionsProxy, which every method here uses. Callers can walk it with
 * get_NewEnum, by position with getCount and getItem, or by name with getItemByName, and getParent
 * returns the owning table. Items come back as IDatabaseFieldDefinition references made by the
 * proxy; this class creates no DatabaseFieldDefinition wrappers. AutomationException is rethrown
 * after its trace is refilled, and release hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class DatabaseFieldDefinitions implements RemoteObjRef, IDatabaseFieldDefinitions {
    /**
     * Class identifier that only getActiveObject uses.
     */
    private static final String CLSID = "af3768e4-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Assigned once in the constructor; getAsIDatabaseFieldDefinitions and getJintegraDispatch
     * both return this same object.
     */
    private IDatabaseFieldDefinitionsProxy d_IDatabaseFieldDefinitionsProxy = null;

    public IDatabaseFieldDefinitions getAsIDatabaseFieldDefinitions() {
        return d_IDatabaseFieldDefinitionsProxy;
    }

    /**
     * Outside design time, o is compared by the proxy's equals, not against this wrapper.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime()) {
            return super.equals(o);
        } else {
            if (getJintegraDispatch() == null) {
                return false;
            }

            return getJintegraDispatch().equals(o);
        }
    }

    /**
     * Proxy hash, or 0 when there is no proxy, matching what equals consults.
     */
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        } else {
            return getJintegraDispatch().hashCode();
        }
    }

    public static DatabaseFieldDefinitions getActiveObject()
            throws AutomationException, IOException {

        return new DatabaseFieldDefinitions(Dispatch.getActiveObject(CLSID));
    }

    public static DatabaseFieldDefinitions bindUsingMoniker(String moniker)
            throws AutomationException, IOException {

        return new DatabaseFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_IDatabaseFieldDefinitionsProxy;
    }

    public DatabaseFieldDefinitions(Object obj) throws IOException {
        d_IDatabaseFieldDefinitionsProxy = new IDatabaseFieldDefinitionsProxy(obj);
    }

    /**
     * The field is not cleared after release, so later calls still reach the same proxy.
     */
    public void release() {
        Cleaner.release(d_IDatabaseFieldDefinitionsProxy);
    }

    /**
     * The trace of a caught exception is reset to start here before the same object is rethrown.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getPropertyByName(name);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getPropertyByName(name, rhs);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Catches nothing, so exceptions keep their original traces.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException {
        return d_IDatabaseFieldDefinitionsProxy.invokeMethodByName(name, parameters);
    }

    /**
     * Returns the proxy's Enumeration directly; nothing is cached, so each call asks the proxy
     * again.
     */
    public Enumeration get_NewEnum()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.get_NewEnum();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The index is passed on unchecked; its base and out-of-range behaviour are whatever the proxy
     * and remote object do.
     */
    public IDatabaseFieldDefinition getItem(int index)
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getItem(index);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Count as reported by the proxy, read again on each call rather than stored.
     */
    public int getCount()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getCount();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IDatabaseTable getParent()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getParent();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Name matching happens entirely in the proxy; there is no null check or lookup logic here.
     */
    public IDatabaseFieldDefinition getItemByName(String name)
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionsProxy.getItemByName(name);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
}
