/*
 * Wraps a COM collection of sections behind the ISections interface. The constructor builds one
 * ISectionsProxy, and every collection call forwards its argument unchanged to it, rethrowing
 * automation errors with a stack trace refilled in this class. The static factories obtain a
 * running object by class id or moniker and pass it to the same constructor. Unlike Section, it
 * offers no event listener methods.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class Sections
implements RemoteObjRef,
ISections {

 
    private static final String CLSID = "fe9d9b24-6476-4928-9f3c-d26971f0e58c";


    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The sole state. The constructor sets it once, and equals, hashCode, release and every
     * forwarding method use it.
     */
    private ISectionsProxy d_ISectionsProxy = null;

    public ISections getAsISections() {
        return d_ISectionsProxy;
    }

    /**
     * Uses Object identity at design time; otherwise it takes the proxy's own equals against o,
     * and hashCode likewise follows the proxy's hash or returns 0.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);

        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
    }

    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static Sections getActiveObject()
    throws AutomationException, IOException {
        return new Sections(Dispatch.getActiveObject(CLSID));
    }

    public static Sections bindUsingMoniker(String moniker)
    throws AutomationException, IOException {
        return new Sections(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_ISectionsProxy;
    }

    public Sections(Object obj)
    throws IOException {
        super();
        d_ISectionsProxy = new ISectionsProxy(obj);
    }

    public void release() {
        Cleaner.release(d_ISectionsProxy);
    }

    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_ISectionsProxy.getPropertyByName(name);
        }
        catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_ISectionsProxy.getPropertyByName(name, rhs);
        }
        catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * There is no try block, so NoSuchMethodException and AutomationException keep the traces
     * recorded where they were thrown.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException {
        return d_ISectionsProxy.invokeMethodByName(name, parameters);
    }

    /**
     * The Enumeration comes straight from the proxy, which decides its order and contents.
     */
    public Enumeration get_NewEnum()
    throws IOException, AutomationException {
        try {
            return d_ISectionsProxy.get_NewEnum();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * index is an untyped Object passed as given, so whether it means a position or a name is
     * settled by the proxy. getItem, add and delete all take it the same way.
     */
    public ISection getItem(Object index)
    throws IOException, AutomationException {
        try {
            return d_ISectionsProxy.getItem(index);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The count is not cached here; each call asks the proxy again, so it reflects adds and
     * deletes made through this wrapper.
     */
    public int getCount()
    throws IOException, AutomationException {
        try {
            return d_ISectionsProxy.getCount();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public Object getParent()
    throws IOException, AutomationException {
        try {
            return d_ISectionsProxy.getParent();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ISection add(Object index)
    throws IOException, AutomationException {
        try {
            return d_ISectionsProxy.add(index);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void delete(Object index)
    throws IOException, AutomationException {
        try {
            d_ISectionsProxy.delete(index);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

}
