/*
 * Wraps one COM connection property behind IConnectionProperty by forwarding each call to an
 * IConnectionPropertyProxy, which the constructor builds from a raw COM reference. It exposes read
 * and write pairs for the name, localized name, description and value, plus getChildProperties,
 * which returns nested properties as an INameValuePairs collection like the one
 * ConnectionProperties wraps. Instances also come from getActiveObject, which finds a running
 * instance by CLSID, or from bindUsingMoniker. The proxy doubles as the Dispatch, so equals,
 * hashCode and release act on it. Most methods refresh the stack trace of a caught
 * AutomationException, or NoSuchFieldException, before rethrowing the same object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Wrapper class for the connection property COM object
 */
public class ConnectionProperty
        implements RemoteObjRef, IConnectionProperty {
    /**
     * Class ID that getActiveObject hands to Dispatch to find a running instance of this COM
     * class.
     */
    private static final String CLSID = "af376911-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed version string, 2.2, for the J-Integra bridge.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The single proxy every call goes through; it is assigned once in the constructor.
     */
    private IConnectionPropertyProxy d_IConnectionPropertyProxy = null;

    /**
     * Returns the proxy itself rather than this wrapper.
     */
    public IConnectionProperty getAsIConnectionProperty() {
        return d_IConnectionPropertyProxy;
    }

    /**
     * Outside design time, equality is whatever the proxy's equals says about o, which is passed
     * without unwrapping. It is false when no proxy exists.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);
        return getJintegraDispatch() == null ? false : getJintegraDispatch()
                .equals(o);
    }

    /**
     * Hashes the proxy to stay consistent with equals, and gives 0 when there is none.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
                .hashCode();
    }

    /**
     * Attaches to an already running instance of the class named by CLSID and wraps it.
     */
    public static ConnectionProperty getActiveObject() throws AutomationException,
            IOException {
        return new ConnectionProperty(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Binds to the object that the moniker string names and wraps it.
     */
    public static ConnectionProperty bindUsingMoniker(String str)
            throws AutomationException, IOException {
        return new ConnectionProperty(Dispatch.bindUsingMoniker(str));
    }

    /**
     * raw COM interface pointer for use by Jintegra
     */
    public Dispatch getJintegraDispatch() {
        return (d_IConnectionPropertyProxy);
    }

    /**
     * If the proxy constructor throws IOException, no wrapper is created.
     */
    public ConnectionProperty(Object iUnknown) throws IOException {
        d_IConnectionPropertyProxy = new IConnectionPropertyProxy(iUnknown);
    }

    /**
     * Passes the proxy to Cleaner.release; the field still holds it afterwards.
     */
    public void release() {
        Cleaner.release(d_IConnectionPropertyProxy);
    }

    /**
     * Each catch calls fillInStackTrace, so the rethrown exception's trace starts at this method
     * instead of inside the proxy.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException,
            IOException, AutomationException {
        try {

            return d_IConnectionPropertyProxy.getPropertyByName(name);

        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        } catch (NoSuchFieldException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public Object getPropertyByName(String name, Object property)
            throws NoSuchFieldException, IOException, AutomationException {
        try {

            return d_IConnectionPropertyProxy.getPropertyByName(name, property);

        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        } catch (NoSuchFieldException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The one forwarder without catch blocks, so its exceptions keep the trace the proxy gave
     * them.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException {
        return d_IConnectionPropertyProxy.invokeMethodByName(name, parameters);
    }

    public String getName() throws IOException, AutomationException {
        try {
            return d_IConnectionPropertyProxy.getName();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setName(String name) throws IOException, AutomationException {
        try {
            d_IConnectionPropertyProxy.setName(name);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Reads the display form of the name, which is separate from the name that getName returns.
     */
    public String getLocalizedName() throws IOException, AutomationException {
        try {
            return d_IConnectionPropertyProxy.getLocalizedName();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setLocalizedName(String locName) throws IOException,
            AutomationException {
        try {
            d_IConnectionPropertyProxy.setLocalizedName(locName);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public String getDescription() throws IOException, AutomationException {
        try {
            return d_IConnectionPropertyProxy.getDescription();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setDescription(String description) throws IOException,
            AutomationException {
        try {
            d_IConnectionPropertyProxy.setDescription(description);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The value is an untyped Object that is passed back from the proxy as is.
     */
    public Object getValue() throws IOException, AutomationException {
        try {
            return d_IConnectionPropertyProxy.getValue();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Hands any Object to the proxy; this wrapper does no type or null check.
     */
    public void setValue(Object value) throws IOException, AutomationException {
        try {
            d_IConnectionPropertyProxy.setValue(value);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Nested properties come back as an INameValuePairs collection, so they are read and changed
     * with the same collection calls that ConnectionProperties offers.
     */
    public INameValuePairs getChildProperties() throws IOException,
            AutomationException {
        try {
            return d_IConnectionPropertyProxy.getChildProperties();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

}
