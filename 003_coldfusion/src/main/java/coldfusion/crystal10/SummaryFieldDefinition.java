/*
 * Wraps one COM summary-field object behind the ISummaryFieldDefinition interface by holding two
 * proxies built over the same underlying object: one for the summary interface and one for the
 * field-definition interface. Every property read or write is forwarded to the summary proxy. That
 * proxy also serves as the dispatch for equality, hashing and the late-bound name lookups. The
 * field-definition proxy is reached only through getAsIFieldDefinition and is freed by release.
 * Instances come from the constructor or from the two static factories that locate an existing COM
 * object, and release hands both proxies to Cleaner once the caller is done.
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
public class SummaryFieldDefinition implements RemoteObjRef, ISummaryFieldDefinition {
    /**
     * Class identifier passed to Dispatch.getActiveObject so that a running instance of this COM
     * class can be found; nothing else in the class reads it.
     */
    private static final String CLSID = "647c3d82-b822-49f4-b35a-0f87bbc2f469";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Set once in the constructor and never reassigned; every forwarding method, equals and
     * hashCode go through this proxy.
     */
    private ISummaryFieldDefinitionProxy d_ISummaryFieldDefinitionProxy = null;

    /**
     * A second view of the same COM object, kept so that callers can use it as IFieldDefinition
     * and so that release can free it.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    public ISummaryFieldDefinition getAsISummaryFieldDefinition() {
        return d_ISummaryFieldDefinitionProxy;
    }

    public IFieldDefinition getAsIFieldDefinition() {
        return d_IFieldDefinitionProxy;
    }

    /**
     * Outside design time, as reported by java.beans.Beans, the summary proxy's own equals decides
     * against obj exactly as passed in, and a missing proxy gives false. At design time it falls
     * back to Object identity.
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
     * Hashes the same proxy that equals consults, so it stays in step with equals at run time;
     * gives 0 when there is no proxy.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Finds a COM object of this class that is already running, by the class identifier above, and
     * wraps it; lookup failures surface from Dispatch as AutomationException or IOException.
     */
    public static coldfusion.crystal10.SummaryFieldDefinition getActiveObject()
            throws AutomationException, java.io.IOException {
        Object d = Dispatch.getActiveObject(CLSID);
        return new coldfusion.crystal10.SummaryFieldDefinition(d);
    }

    /**
     * Resolves the moniker string through Dispatch and builds both proxies over whatever object it
     * binds to.
     */
    public static coldfusion.crystal10.SummaryFieldDefinition bindUsingMoniker(
            String moniker) throws AutomationException, java.io.IOException {
        Object d = Dispatch.bindUsingMoniker(moniker);
        return new coldfusion.crystal10.SummaryFieldDefinition(d);
    }

    /**
     * Returns the summary proxy, not the field-definition one, as this wrapper's dispatch, and
     * equals and hashCode rely on that choice.
     */
    public Dispatch getJintegraDispatch() {
        return d_ISummaryFieldDefinitionProxy;
    }

    /**
     * Builds the summary proxy first, then the field-definition proxy, both over the same object;
     * an IOException from either proxy constructor propagates and no wrapper is returned.
     */
    public SummaryFieldDefinition(Object obj) throws java.io.IOException {
        d_ISummaryFieldDefinitionProxy = new ISummaryFieldDefinitionProxy(obj);

        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(obj);
    }

    /**
     * Frees both proxies through Cleaner in creation order; the fields keep their references
     * afterwards.
     */
    public void release() {
        Cleaner.release(d_ISummaryFieldDefinitionProxy);
        Cleaner.release(d_IFieldDefinitionProxy);
    }

    /**
     * Late-bound read of a property named at run time. AutomationException and
     * NoSuchFieldException are caught only so that fillInStackTrace can reset their trace to this
     * call before rethrowing. IOException passes through with its original trace.
     */
    public Object getPropertyByName(String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getPropertyByName(name);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Same late-bound path as the one-argument form, with rhs handed to the proxy along with the
     * name.
     */
    public Object getPropertyByName(String name, Object rhs)
            throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Unlike the property lookups, this method catches nothing, so NoSuchMethodException,
     * AutomationException and IOException keep the trace recorded where they were thrown.
     */
    public Object invokeMethodByName(String name, Object[] rhs)
            throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException {
        return d_ISummaryFieldDefinitionProxy.invokeMethodByName(name, rhs);
    }

    /**
     * This getter and the four after it read field-level properties through the summary proxy
     * rather than the field-definition proxy.
     */
    public int getKind()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getKind();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getValueType()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getValueType();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public short getNumberOfBytes()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getNumberOfBytes();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public String getName()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getName();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The value arrives as a plain Object whose runtime type depends on how the proxy converts the
     * COM value, so callers must cast.
     */
    public Object getValue()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getValue();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getSummaryType()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getSummaryType();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IReport getParent()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * This getter and getNextValue each call the proxy on every use, and this wrapper caches
     * nothing between calls.
     */
    public Object getPreviousValue()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getPreviousValue();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getNextValue()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getNextValue();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IArea getHeaderArea()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getHeaderArea();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IArea getFooterArea()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getFooterArea();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The summarized field is typed Object on both the getter and the setter, so the Java types
     * place no restriction on what is passed.
     */
    public Object getSummarizedField()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getSummarizedField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The argument goes to the proxy unchanged; any AutomationException is rethrown with its trace
     * reset here.
     */
    public void setSummarizedField(Object pField)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionProxy.setSummarizedField(pField);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Secondary counterpart of getSummarizedField, also carried as a plain Object in both
     * directions.
     */
    public Object getSecondarySummarizedField()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getSecondarySummarizedField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSecondarySummarizedField(Object pField)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionProxy.setSecondarySummarizedField(pField);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * An int that this class neither reads nor validates; its setter below passes values straight
     * to the proxy.
     */
    public int getSummaryOperationParameter()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getSummaryOperationParameter();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSummaryOperationParameter(int pOperationParameter)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionProxy.setSummaryOperationParameter(pOperationParameter);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Writes the same int that getSummaryType reads, with no check in this class.
     */
    public void setSummaryType(int summaryType)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionProxy.setSummaryType(summaryType);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Read-only here, because this class declares no setter for the cross-tab flag.
     */
    public boolean isForCrossTab()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.isForCrossTab();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Hierarchical summary type is kept apart from the plain summary type and has its own getter
     * and setter.
     */
    public int getHierarchicalSummaryType()
            throws java.io.IOException, AutomationException {
        try {
            return d_ISummaryFieldDefinitionProxy.getHierarchicalSummaryType();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Passes the int through unchanged; AutomationException is rethrown after its trace is
     * refilled.
     */
    public void setHierarchicalSummaryType(int phierarchicalType)
            throws java.io.IOException, AutomationException {
        try {
            d_ISummaryFieldDefinitionProxy.setHierarchicalSummaryType(phierarchicalType);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
