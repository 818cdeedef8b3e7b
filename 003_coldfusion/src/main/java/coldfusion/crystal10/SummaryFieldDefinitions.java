/*
 * Wraps a COM collection of summary field definitions behind ISummaryFieldDefinitions, using one
 * proxy built in the constructor. Each collection operation (enumeration, indexed access, count,
 * parent, add and delete) is forwarded unchanged to that proxy. The same proxy also backs
 * equality, hashing and the late-bound name lookups. Instances come from the constructor or the
 * static factories, and release frees the proxy through Cleaner.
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
public class SummaryFieldDefinitions implements RemoteObjRef, ISummaryFieldDefinitions {
    /**
     * Class identifier read only by getActiveObject to find a running instance.
     */
    private static final String CLSID = "0cd62d99-62f1-48b3-b576-bed3014820e6";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Sole proxy for this wrapper, set once in the constructor; every method below forwards to it.
     */
    private ISummaryFieldDefinitionsProxy d_ISummaryFieldDefinitionsProxy = null;

    public ISummaryFieldDefinitions getAsISummaryFieldDefinitions() {
        return d_ISummaryFieldDefinitionsProxy;
    }

    /**
     * Outside design time the proxy's equals decides and a null proxy gives false; at design time
     * Object identity is used instead.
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
     * Matches equals by hashing the same proxy, and gives 0 when there is none.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static coldfusion.crystal10.SummaryFieldDefinitions getActiveObject()
            throws AutomationException, java.io.IOException {
        Object d = Dispatch.getActiveObject(CLSID);
        return new coldfusion.crystal10.SummaryFieldDefinitions(d);
    }

    /**
     * Binds the moniker through Dispatch and wraps the result without further checks.
     */
    public static coldfusion.crystal10.SummaryFieldDefinitions bindUsingMoniker(
            String moniker) throws AutomationException, java.io.IOException {
        Object d = Dispatch.bindUsingMoniker(moniker);
        return new coldfusion.crystal10.SummaryFieldDefinitions(d);
    }

    public Dispatch getJintegraDispatch() {
        return d_ISummaryFieldDefinitionsProxy;
    }

    public SummaryFieldDefinitions(Object obj) throws java.io.IOException {
        d_ISummaryFieldDefinitionsProxy = new ISummaryFieldDefinitionsProxy(obj);
    }

    /**
     * Frees the single proxy through Cleaner; the field is not cleared afterwards.
     */
    public void release() {
        Cleaner.release(d_ISummaryFieldDefinitionsProxy);
    }

    /**
     * AutomationException and NoSuchFieldException are rethrown after fillInStackTrace moves their
     * trace to this method; IOException is not caught.
     */
    public Object getPropertyByName(String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.getPropertyByName(name);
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
            return d_ISummaryFieldDefinitionsProxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * No catch here, so every exception keeps its original trace.
     */
    public Object invokeMethodByName(String name, Object[] rhs)
            throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException {
        return d_ISummaryFieldDefinitionsProxy.invokeMethodByName(name, rhs);
    }

    /**
     * The Enumeration is raw, so its elements come back as Object and callers must cast them.
     */
    public java.util.Enumeration get_NewEnum()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.get_NewEnum();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The index is passed on unchanged, and this class checks no bounds against getCount.
     */
    public ISummaryFieldDefinition getItem(int index)
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.getItem(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getCount()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.getCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IReport getParent()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The four arguments go to the proxy in the order received. The last is typed Object, so the
     * caller decides what it holds, and the new definition comes back as the interface type.
     */
    public ISummaryFieldDefinition add(int groupLevel, Object summaryField, int summaryType, Object secondSummarizedFieldOrFactor)
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionsProxy.add(groupLevel, summaryField, summaryType, secondSummarizedFieldOrFactor);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Takes the index as an Object rather than an int, so any argument type compiles here.
     */
    public void delete(Object index)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionsProxy.delete(index);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
