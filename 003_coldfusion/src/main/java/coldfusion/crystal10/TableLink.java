/*
 * Wraps one COM table-link object behind ITableLink through a single proxy created in the
 * constructor. Apart from the shared wrapper plumbing, every method is a getter forwarded to that
 * proxy, so the class exposes the link as read-only. The getters cover the parent database, the
 * source and destination tables and their field sets, the join and lookup types, the partial-match
 * flag and the index in use. Equality, hashing and the late-bound lookups all use the same proxy,
 * and release frees it through Cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Jintegra class generated for the Crystal Reports COM object.
 */
public class TableLink implements RemoteObjRef, ITableLink {
    /**
     * Class identifier used only when locating a running instance through getActiveObject.
     */
    private static final String CLSID = "6eef6d03-7c1e-4a75-a48b-c0c2fcd4e634";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Set once by the constructor; each getter below reads through it.
     */
    private ITableLinkProxy d_ITableLinkProxy = null;

    public ITableLink getAsITableLink() {
        return d_ITableLinkProxy;
    }

    /**
     * Outside design time equality is delegated to the proxy, and a null proxy gives false; at
     * design time Object identity applies.
     */
    public boolean equals(Object obj) {
        if (!Beans.isDesignTime()) {
            return getJintegraDispatch() == null ? (false) :
                    getJintegraDispatch().equals(obj);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Uses the proxy's hash so that it agrees with equals; 0 if there is no proxy.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Wraps an already running COM object found by the class identifier; failures surface as
     * AutomationException or IOException.
     */
    public static coldfusion.crystal10.TableLink getActiveObject()
            throws AutomationException, java.io.IOException {
        Object d = Dispatch.getActiveObject(CLSID);
        return new coldfusion.crystal10.TableLink(d);
    }

    /**
     * The moniker is resolved by Dispatch, and the constructor wraps the result without checking
     * its type.
     */
    public static coldfusion.crystal10.TableLink bindUsingMoniker(
            String moniker) throws AutomationException, java.io.IOException {
        Object d = Dispatch.bindUsingMoniker(moniker);
        return new coldfusion.crystal10.TableLink(d);
    }

    public Dispatch getJintegraDispatch() {
        return d_ITableLinkProxy;
    }

    /**
     * Any IOException raised while the proxy is built propagates to the caller.
     */
    public TableLink(Object obj) throws java.io.IOException {
        d_ITableLinkProxy = new ITableLinkProxy(obj);
    }

    public void release() {
        Cleaner.release(d_ITableLinkProxy);
    }

    /**
     * The catch blocks only refresh the stack trace to this frame before rethrowing; IOException
     * passes through as thrown.
     */
    public Object getPropertyByName(String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getPropertyByName(name);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String name, Object rhs)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Forwards directly, so exceptions keep the trace from their original throw site.
     */
    public Object invokeMethodByName(String name, Object[] rhs)
            throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException {
        return d_ITableLinkProxy.invokeMethodByName(name, rhs);
    }

    /**
     * Returns the owning database as the IDatabase interface type.
     */
    public IDatabase getParent()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Source and destination tables are read by separate calls, and nothing is cached between
     * them.
     */
    public IDatabaseTable getSourceTable()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getSourceTable();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IDatabaseTable getDestinationTable()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getDestinationTable();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Join type and lookup type are plain ints handed back from the proxy without translation.
     */
    public int getJoinType()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getJoinType();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getLookupType()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getLookupType();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isPartialMatchEnabled()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.isPartialMatchEnabled();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * A short, matching the indexInUse parameter that TableLinks.add accepts.
     */
    public short getIndexUsed()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getIndexUsed();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Source and destination field sets are separate collections, each fetched on demand through
     * the proxy.
     */
    public IDatabaseFieldDefinitions getSourceFields()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getSourceFields();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IDatabaseFieldDefinitions getDestinationFields()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinkProxy.getDestinationFields();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
