/*
 * Wraps a remote collection of areas behind IAreas, forwarding each call to one IAreasProxy in the
 * same way as Area. Instances come from the constructor, getActiveObject or bindUsingMoniker. The
 * typed members give enumeration, indexed lookup, count and parent, and each refreshes the trace
 * of an AutomationException before rethrowing it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class Areas implements RemoteObjRef, IAreas {
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Class identifier that getActiveObject uses to find a running collection; it is separate from
     * the one Area uses.
     */
    private static final String CLSID = "af3768d1-6120-4e28-96dd-63fd2dc27b7a";

    private IAreasProxy d_IAreasProxy = null;

    public IAreas getAsIAreas() {
        return d_IAreasProxy;
    }

    /**
     * Identity equality at design time; at run time the proxy's equals is applied to the argument,
     * and a null proxy gives false.
     */
    public boolean equals(Object obj) {
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static Areas getActiveObject() throws AutomationException, IOException {
        return new Areas(Dispatch.getActiveObject(CLSID));
    }

    public static Areas bindUsingMoniker(String str) throws AutomationException, IOException {
        return new Areas(Dispatch.bindUsingMoniker(str));
    }

    public com.linar.jintegra.Dispatch getJintegraDispatch() {
        return d_IAreasProxy;
    }

    public Areas(Object obj) throws IOException {
        d_IAreasProxy = new IAreasProxy(obj);
    }

    public void release() {
        com.linar.jintegra.Cleaner.release(d_IAreasProxy);
    }

    /**
     * Name lookup through the proxy; AutomationException and NoSuchFieldException get their traces
     * refreshed before rethrow, while IOException passes through.
     */
    public Object getPropertyByName(String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IAreasProxy.getPropertyByName(name);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException _e) {
            _e.fillInStackTrace();
            throw _e;
        }
    }

    public Object getPropertyByName(String name, Object args) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IAreasProxy.getPropertyByName(name, args);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException _e) {
            _e.fillInStackTrace();
            throw _e;
        }
    }

    /**
     * Forwards without any catch, so exceptions keep the traces they were thrown with.
     */
    public Object invokeMethodByName(String name, Object args[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        return d_IAreasProxy.invokeMethodByName(name, args);
    }

    /**
     * Returns the proxy's java.util.Enumeration as is.
     */
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        try {
            return d_IAreasProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The index is forwarded unchanged as an Object, and the IArea comes back unwrapped, exactly
     * as the proxy supplies it.
     */
    public IArea getItem(Object index) throws IOException, AutomationException {
        try {
            return d_IAreasProxy.getItem(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The count comes straight from the proxy on each call; it is not cached, so a later call can
     * return a different value.
     */
    public int getCount() throws IOException, AutomationException {
        try {
            return d_IAreasProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The parent report is returned as the proxy's IReport.
     */
    public IReport getParent() throws IOException, AutomationException {
        try {
            return d_IAreasProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
} // Areas
