/*
 * Wraps a COM collection through a single IGroupNameFieldDefinitionsProxy, built in the
 * constructor, and forwards count, indexed lookup, enumeration and parent access to it. Instances
 * come from the constructor or from getActiveObject and bindUsingMoniker, which fetch the COM
 * reference and then construct. Equality, hashing and getJintegraDispatch all go through that one
 * proxy, and release frees it. Forwarding methods other than invokeMethodByName reset the stack
 * trace of a caught AutomationException, and in getPropertyByName also of a NoSuchFieldException,
 * before rethrowing.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class GroupNameFieldDefinitions implements RemoteObjRef, IGroupNameFieldDefinitions
{
    /**
     * Class id read only by getActiveObject to find a running instance.
     */
    private static final String CLSID = "cf297352-e6da-4093-9b51-2e213d498499";

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Sole proxy, read by every member below; the constructor sets it before the instance is
     * returned.
     */
    private IGroupNameFieldDefinitionsProxy d_IGroupNameFieldDefinitionsProxy = null;

    public IGroupNameFieldDefinitions getAsIGroupNameFieldDefinitions()
    {
        return d_IGroupNameFieldDefinitionsProxy;
    }

    /**
     * Uses identity at design time; otherwise it delegates to the proxy's equals and returns false
     * for a null proxy.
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
     * Returns 0 for a null proxy, and otherwise the proxy's hash.
     */
    public int hashCode()
    {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static GroupNameFieldDefinitions getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new GroupNameFieldDefinitions(Dispatch.getActiveObject(CLSID));
    }

    public static GroupNameFieldDefinitions bindUsingMoniker(String monikerName) throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new GroupNameFieldDefinitions(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch()
    {
        return d_IGroupNameFieldDefinitionsProxy;
    }

    public GroupNameFieldDefinitions(Object comObject) throws java.io.IOException
    {
        d_IGroupNameFieldDefinitionsProxy = new IGroupNameFieldDefinitionsProxy(comObject);
    }

    /**
     * Frees the single proxy through Cleaner without clearing the field.
     */
    public void release()
    {
        Cleaner.release(d_IGroupNameFieldDefinitionsProxy);
    }

    public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionsProxy.getPropertyByName(name);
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

    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionsProxy.getPropertyByName(name, rhs);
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

    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        return d_IGroupNameFieldDefinitionsProxy.invokeMethodByName(name, parameters);
    }

    /**
     * Walks the items through a java.util.Enumeration instead of by index.
     */
    public java.util.Enumeration get_NewEnum() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionsProxy.get_NewEnum();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Accepts only an int, unlike IAreas.getItem, and passes it on without a range check against
     * getCount. The item comes back as the IGroupNameFieldDefinition interface and is not wrapped
     * in GroupNameFieldDefinition.
     */
    public IGroupNameFieldDefinition getItem(int index) throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionsProxy.getItem(index);
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Reads the count from the COM side on each call; nothing is cached here.
     */
    public int getCount() throws java.io.IOException, AutomationException
    {
        try
        {
            return d_IGroupNameFieldDefinitionsProxy.getCount();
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
            return d_IGroupNameFieldDefinitionsProxy.getParent();
        }
        catch (AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
}
