/*
 * Wraps one COM sort-field object behind ISortField. A single ISortFieldProxy, built in the
 * constructor, receives every call, and the getters and setters for direction and field forward
 * values unchanged. Automation errors are rethrown after their stack trace is refilled here, and
 * IOException passes through untouched. The static factories wrap a running object found by class
 * id or bound by moniker.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class SortField
implements RemoteObjRef,
ISortField {

 
    private static final String CLSID = "58525595-8b62-4294-865e-6296eb97d466";


    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Assigned once in the constructor and read by every method, including release, which leaves
     * the reference in place.
     */
    private ISortFieldProxy d_ISortFieldProxy = null;

    public ISortField getAsISortField() {
        return d_ISortFieldProxy;
    }

    /**
     * Uses Object identity at design time; otherwise the result is the proxy's equals with o, and
     * hashCode likewise takes the proxy's hash, or 0 when there is none.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);

        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
    }

    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static SortField getActiveObject()
    throws AutomationException, IOException {
        return new SortField(Dispatch.getActiveObject(CLSID));
    }

    public static SortField bindUsingMoniker(String moniker)
    throws AutomationException, IOException {
        return new SortField(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_ISortFieldProxy;
    }

    public SortField(Object obj)
    throws IOException {
        super();
        d_ISortFieldProxy = new ISortFieldProxy(obj);
    }

    public void release() {
        Cleaner.release(d_ISortFieldProxy);
    }

    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_ISortFieldProxy.getPropertyByName(name);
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
            return d_ISortFieldProxy.getPropertyByName(name, rhs);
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
     * There is no try block, so errors from the proxy keep their original traces.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException {
        return d_ISortFieldProxy.invokeMethodByName(name, parameters);
    }

    public IReport getParent()
    throws IOException, AutomationException {
        try {
            return d_ISortFieldProxy.getParent();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Direction is a plain int with no check here; any rejection of a value comes back from the
     * proxy as AutomationException.
     */
    public int getSortDirection()
    throws IOException, AutomationException {
        try {
            return d_ISortFieldProxy.getSortDirection();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setSortDirection(int pSortDirection)
    throws IOException, AutomationException {
        try {
            d_ISortFieldProxy.setSortDirection(pSortDirection);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The field is exchanged as an untyped Object in both directions, so the proxy alone decides
     * what is accepted and returned.
     */
    public Object getField()
    throws IOException, AutomationException {
        try {
            return d_ISortFieldProxy.getField();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setField(Object ppField)
    throws IOException, AutomationException {
        try {
            d_ISortFieldProxy.setField(ppField);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

}
