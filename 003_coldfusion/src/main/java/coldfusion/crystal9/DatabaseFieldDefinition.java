/*
 * Wraps a remote automation object for a database field definition behind two proxies built from
 * the same obj reference. Every forwarding call in this class goes through
 * IDatabaseFieldDefinitionProxy, which is also the Dispatch that equals and hashCode consult.
 * IFieldDefinitionProxy is only returned by getAsIFieldDefinition and freed by release. Instances
 * come from the constructor, getActiveObject or bindUsingMoniker. Each getter returns the proxy's
 * value and, on AutomationException, refills the stack trace before rethrowing.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class DatabaseFieldDefinition implements RemoteObjRef, IDatabaseFieldDefinition {
    /**
     * Class identifier that only getActiveObject uses.
     */
    private static final String CLSID = "af3768d9-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Primary proxy: the target of all forwarded calls and of getJintegraDispatch.
     */
    private IDatabaseFieldDefinitionProxy d_IDatabaseFieldDefinitionProxy = null;
    /**
     * Second interface view of the same remote object; no method here calls through it, it is only
     * exposed and released.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    public IDatabaseFieldDefinition getAsIDatabaseFieldDefinition() {
        return d_IDatabaseFieldDefinitionProxy;
    }

    public IFieldDefinition getAsIFieldDefinition() {
        return d_IFieldDefinitionProxy;
    }

    /**
     * At design time this uses Object identity; otherwise it asks the primary proxy whether it
     * equals o, so the comparison is made against the proxy and not this wrapper.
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
     * Hashes through the primary proxy, or returns 0 when it is absent, consistent with the object
     * equals uses.
     */
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        } else {
            return getJintegraDispatch().hashCode();
        }
    }

    /**
     * Wraps a running object found by CLSID; lookup exceptions propagate unchanged.
     */
    public static DatabaseFieldDefinition getActiveObject()
            throws AutomationException, IOException {

        return new DatabaseFieldDefinition(Dispatch.getActiveObject(CLSID));
    }

    public static DatabaseFieldDefinition bindUsingMoniker(String moniker)
            throws AutomationException, IOException {

        return new DatabaseFieldDefinition(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_IDatabaseFieldDefinitionProxy;
    }

    /**
     * Both proxies wrap the same obj, so the two interface views refer to one remote object.
     */
    public DatabaseFieldDefinition(Object obj) throws IOException {
        d_IDatabaseFieldDefinitionProxy = new IDatabaseFieldDefinitionProxy(obj);
        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(obj);
    }

    /**
     * Releases the primary proxy first, then the second; neither field is cleared.
     */
    public void release() {
        Cleaner.release(d_IDatabaseFieldDefinitionProxy);
        Cleaner.release(d_IFieldDefinitionProxy);
    }

    /**
     * The caught exception's trace is reset to start in this method before the same object is
     * rethrown.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getPropertyByName(name);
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
            return d_IDatabaseFieldDefinitionProxy.getPropertyByName(name, rhs);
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
        return d_IDatabaseFieldDefinitionProxy.invokeMethodByName(name, parameters);
    }

    /**
     * getKind and getValueType return int codes exactly as the proxy reports them; this class
     * attaches no meaning to them.
     */
    public int getKind()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getKind();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public int getValueType()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getValueType();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The byte count comes back from the proxy as a short, with no widening or checking.
     */
    public short getNumberOfBytes()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getNumberOfBytes();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public String getName()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getName();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * getValue, getPreviousValue and getNextValue return untyped Object values; callers get
     * whatever type the proxy produces.
     */
    public Object getValue()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getValue();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * getName, getDatabaseFieldName, getTableAliasName and getDatabaseFieldDisplayName are
     * separate remote reads, each fetched anew on every call.
     */
    public String getDatabaseFieldName()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getDatabaseFieldName();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Returns the owning report as the proxy supplies it.
     */
    public IReport getParent()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getParent();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public Object getPreviousValue()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getPreviousValue();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public Object getNextValue()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getNextValue();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public String getTableAliasName()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getTableAliasName();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public String getDatabaseFieldDisplayName()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseFieldDefinitionProxy.getDatabaseFieldDisplayName();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
}
