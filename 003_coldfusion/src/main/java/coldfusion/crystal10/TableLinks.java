/*
 * Wraps a COM collection of table links behind ITableLinks, using one proxy created in the
 * constructor. Enumeration, count, indexed access, parent lookup, add and delete are each
 * forwarded unchanged to that proxy. The same proxy backs equality, hashing and the late-bound
 * name lookups. Instances come from the constructor or the static factories, and release frees the
 * proxy through Cleaner.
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
public class TableLinks implements RemoteObjRef, ITableLinks {
    /**
     * Class identifier read only by getActiveObject.
     */
    private static final String CLSID = "24ff74e5-b0fc-4181-9944-3a85a2eacff9";

    protected String getJintegraVersion() {
        return "2.2";
    }

    private ITableLinksProxy d_ITableLinksProxy = null;

    public ITableLinks getAsITableLinks() {
        return d_ITableLinksProxy;
    }

    /**
     * Delegates to the proxy outside design time, with false for a null proxy; uses Object
     * identity at design time.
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
     * Hashes the proxy so that the result agrees with equals, or returns 0 without one.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static coldfusion.crystal10.TableLinks getActiveObject()
            throws AutomationException, java.io.IOException {
        Object d = Dispatch.getActiveObject(CLSID);
        return new coldfusion.crystal10.TableLinks(d);
    }

    public static coldfusion.crystal10.TableLinks bindUsingMoniker(
            String moniker) throws AutomationException, java.io.IOException {
        Object d = Dispatch.bindUsingMoniker(moniker);
        return new coldfusion.crystal10.TableLinks(d);
    }

    public Dispatch getJintegraDispatch() {
        return d_ITableLinksProxy;
    }

    /**
     * An IOException from building the proxy aborts construction.
     */
    public TableLinks(Object obj) throws java.io.IOException {
        d_ITableLinksProxy = new ITableLinksProxy(obj);
    }

    /**
     * Frees the proxy through Cleaner; the field keeps its reference afterwards.
     */
    public void release() {
        Cleaner.release(d_ITableLinksProxy);
    }

    /**
     * Refills the stack trace of AutomationException and NoSuchFieldException before rethrowing;
     * IOException passes untouched.
     */
    public Object getPropertyByName(String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.getPropertyByName(name);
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
            return d_ITableLinksProxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Nothing is caught here, so exceptions keep their original traces.
     */
    public Object invokeMethodByName(String name, Object[] rhs)
            throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException {
        return d_ITableLinksProxy.invokeMethodByName(name, rhs);
    }

    /**
     * Raw Enumeration: elements come back as Object and must be cast by the caller.
     */
    public java.util.Enumeration get_NewEnum()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getCount()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Passes the index straight to the proxy, with no bounds check against getCount.
     */
    public ITableLink getItem(int index)
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.getItem(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IDatabase getParent()
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * All eight arguments are forwarded in the order given. Both join fields are typed Object, and
     * indexInUse is a short, like TableLink.getIndexUsed; the new link comes back as ITableLink.
     */
    public ITableLink add(IDatabaseTable psrcTable, IDatabaseTable pDestTable, Object srcField, Object destField, int joinType, int lookupType, boolean partialMatchEnabled, short indexInUse)
            throws java.io.IOException, AutomationException {
        try {
            return d_ITableLinksProxy.add(psrcTable, pDestTable, srcField, destField, joinType, lookupType, partialMatchEnabled, indexInUse);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Deletes by int position, unlike SummaryFieldDefinitions.delete, which takes an Object; the
     * index is forwarded unchecked.
     */
    public void delete(int index)
            throws java.io.IOException, AutomationException {
        try {
            d_ITableLinksProxy.delete(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
