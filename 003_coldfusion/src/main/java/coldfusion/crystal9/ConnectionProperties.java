/*
 * Wraps a COM name-value collection behind INameValuePairs by forwarding every call to one
 * INameValuePairsProxy, which the constructor builds from a raw COM reference. Instances come from
 * that constructor, from getActiveObject, which finds a running instance by CLSID, or from
 * bindUsingMoniker. The proxy also serves as the Dispatch from getJintegraDispatch, so equals,
 * hashCode and release all act on it. Most forwarders catch the proxy's AutomationException, and
 * NoSuchFieldException where it is declared, refresh its stack trace and rethrow the same object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Wrapper class for the ConnectionProperties COM object
 */
public class ConnectionProperties implements RemoteObjRef, INameValuePairs {
    /**
     * Class ID that getActiveObject passes to Dispatch to find a running instance of this COM
     * class.
     */
    private static final String CLSID = "af376910-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed version string, 2.2, for the J-Integra bridge.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The one proxy that every method forwards to; it is set once in the constructor.
     */
    private INameValuePairsProxy d_INameValuePairsProxy = null;

    /**
     * Returns the proxy itself, not this wrapper, as the INameValuePairs view.
     */
    public INameValuePairs getAsINameValuePairs() {
        return d_INameValuePairsProxy;
    }

    /**
     * At design time, falls back to Object identity. Otherwise o is compared against the proxy as
     * given, not unwrapped, and the result is false when there is no proxy.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);
        return getJintegraDispatch() == null ? false : getJintegraDispatch()
                .equals(o);
    }

    /**
     * Hashes the proxy so that it agrees with equals; 0 when there is none.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
                .hashCode();
    }

    public static ConnectionProperties getActiveObject() throws AutomationException,
            IOException {
        return new ConnectionProperties(Dispatch.getActiveObject(CLSID));
    }

    public static ConnectionProperties bindUsingMoniker(String str)
            throws AutomationException, IOException {
        return new ConnectionProperties(Dispatch.bindUsingMoniker(str));
    }

    /**
     * raw COM interface pointer for use by Jintegra
     */
    public Dispatch getJintegraDispatch() {
        return (d_INameValuePairsProxy);
    }

    /**
     * An IOException from building the proxy propagates, so no wrapper is produced.
     */
    public ConnectionProperties(Object iUnknown) throws IOException {
        d_INameValuePairsProxy = new INameValuePairsProxy(iUnknown);
    }

    /**
     * Hands the proxy to Cleaner.release; the field keeps its reference afterwards.
     */
    public void release() {
        Cleaner.release(d_INameValuePairsProxy);
    }

    /**
     * Calling fillInStackTrace in each catch records this method's frame as the throw point before
     * the same exception is rethrown.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException,
            IOException, AutomationException {
        try {

            return d_INameValuePairsProxy.getPropertyByName(name);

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

            return d_INameValuePairsProxy.getPropertyByName(name, property);

        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        } catch (NoSuchFieldException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Unlike the other forwarders, lets exceptions pass through untouched, with the trace the
     * proxy gave them.
     */
    public Object invokeMethodByName(String name, Object[] params)
            throws NoSuchMethodException, IOException, AutomationException {
        return d_INameValuePairsProxy.invokeMethodByName(name, params);
    }

    public Enumeration get_NewEnum() throws IOException, AutomationException {
        try {
            return d_INameValuePairsProxy.get_NewEnum();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Looks up one entry by its string key.
     */
    public Object getItem(String index) throws IOException, AutomationException {
        try {
            return d_INameValuePairsProxy.getItem(index);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public int getCount() throws IOException, AutomationException {
        try {
            return d_INameValuePairsProxy.getCount();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void add(String name, Object value) throws IOException,
            AutomationException {
        try {
            d_INameValuePairsProxy.add(name, value);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Takes either a name or an index as an Object and passes it straight to the proxy to pick the
     * entry to remove.
     */
    public void delete(Object nameOrIndex) throws IOException,
            AutomationException {
        try {
            d_INameValuePairsProxy.delete(nameOrIndex);
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void deleteAll() throws IOException, AutomationException {
        try {
            d_INameValuePairsProxy.deleteAll();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public Object getNameIDs() throws IOException, AutomationException {
        try {
            return d_INameValuePairsProxy.getNameIDs();
        } catch (AutomationException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
    }

}
