/*
 * Wraps one COM object behind two J-Integra proxies, both built by the constructor from the same
 * comObject, and forwards each group-name-field call to the IGroupNameFieldDefinitionProxy.
 * Instances come from the constructor or from the static getActiveObject and bindUsingMoniker
 * factories, which first obtain the COM reference and then construct. The IFieldDefinitionProxy is
 * only returned by getAsIFieldDefinition and freed by release. Every forwarding method except
 * invokeMethodByName catches AutomationException, refreshes its stack trace and rethrows it, while
 * IOException passes through untouched.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class GroupNameFieldDefinition implements RemoteObjRef, IGroupNameFieldDefinition
{
    /**
     * Class id used only by getActiveObject to look up a running instance.
     */
    private static final String CLSID = "99ef771d-950d-495c-9e9b-73ed8704a522";

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Primary proxy, read by getJintegraDispatch, equals, hashCode and every delegated call; the
     * constructor assigns it before an instance can be used.
     */
    private IGroupNameFieldDefinitionProxy d_IGroupNameFieldDefinitionProxy = null;
    /**
     * Second view of the same COM object, kept so getAsIFieldDefinition can return it and release
     * can free it.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    /**
     * Returns the field itself rather than a copy, so calls on it reach the same COM object as
     * this wrapper.
     */
    public IGroupNameFieldDefinition getAsIGroupNameFieldDefinition()
    {
        return d_IGroupNameFieldDefinitionProxy;
    }

    public IFieldDefinition getAsIFieldDefinition()
    {
        return d_IFieldDefinitionProxy;
    }

    /**
     * At design time (Beans.isDesignTime) this falls back to Object identity; otherwise it calls
     * the dispatch proxy's equals with obj as given and yields false when the proxy is null.
     */
    public boolean equals(Object obj)
    {
        if (Beans.isDesignTime())
        {
            return super.equals(obj);
        }
        else
        {
            return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
        }
    }

    /**
     * Uses the proxy's hash, or 0 when the proxy is null, whether or not it is design time.
     */
    public int hashCode()
    {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Looks up the running COM object registered under CLSID and wraps it, so both proxies share
     * that one reference.
     */
    public static GroupNameFieldDefinition getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new GroupNameFieldDefinition(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Binds through the moniker name, which is not checked here, and wraps the result the same way
     * as getActiveObject.
     */
    public static GroupNameFieldDefinition bindUsingMoniker(String monikerName) throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new GroupNameFieldDefinition(Dispatch.bindUsingMoniker(monikerName));
    }

    /**
     * Only the primary proxy is exposed as the Dispatch; the IFieldDefinition view cannot be
     * reached through it.
     */
    public Dispatch getJintegraDispatch()
    {
        return d_IGroupNameFieldDefinitionProxy;
    }

    /**
     * Builds the primary proxy first and then the IFieldDefinition proxy; an IOException from
     * either one aborts construction.
     */
    public GroupNameFieldDefinition(Object comObject) throws java.io.IOException
    {
        d_IGroupNameFieldDefinitionProxy = new IGroupNameFieldDefinitionProxy(comObject);
        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(comObject);
    }

    /**
     * Passes each proxy to Cleaner.release in the order they were built; the fields themselves are
     * not cleared.
     */
    public void release()
    {
        Cleaner.release(d_IGroupNameFieldDefinitionProxy);
        Cleaner.release(d_IFieldDefinitionProxy);
    }

    /**
     * fillInStackTrace resets the recorded stack to the current point before the rethrow, so the
     * trace begins in this wrapper method rather than where the proxy created the exception.
     */
    public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getPropertyByName(name);
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
        catch (NoSuchFieldException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Overload that hands rhs to the proxy unchanged, with the same rethrow handling.
     */
    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getPropertyByName(name, rhs);
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
        catch (NoSuchFieldException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Has no catch, so the exceptions it throws keep the stack trace they were created with.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        return d_IGroupNameFieldDefinitionProxy.invokeMethodByName(name, parameters);
    }

    public int getKind() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getKind();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getValueType() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getValueType();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public short getNumberOfBytes() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getNumberOfBytes();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public java.lang.String getName() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getName();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public java.lang.Object getValue() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getValue();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public java.lang.String getGroupNameFieldName() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getGroupNameFieldName();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IReport getParent() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getParent();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Previous and next values come back as Object, so callers must check the runtime type.
     */
    public java.lang.Object getPreviousValue() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getPreviousValue();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public java.lang.Object getNextValue() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getNextValue();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public short getGroupNumber() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getGroupNumber();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    public java.lang.String getGroupNameConditionFormula() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionProxy.getGroupNameConditionFormula();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The formula string is passed to the proxy without validation.
     */
    public void setGroupNameConditionFormula(java.lang.String pGroupCondition) throws java.io.IOException, AutomationException
    {
        try
        {
            d_IGroupNameFieldDefinitionProxy.setGroupNameConditionFormula(pGroupCondition);
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
}
