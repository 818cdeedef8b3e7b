/*
 * Wraps a page collection reached through J-Integra automation behind the IPages interface,
 * forwarding each call to one IPagesProxy built in the constructor. Callers can walk the
 * collection by count and index through getCount and getItem, or through the Enumeration from
 * get_NewEnum. getParent leads back to the IPageGenerator. As in the other wrappers, an
 * AutomationException is rethrown with its stack trace reset to the wrapper's frame, and the proxy
 * is given up through release.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

public class Pages implements RemoteObjRef, IPages
{
    /**
     * Class identifier used only by getActiveObject.
     */
    private static final String CLSID = "cc705a3a-acaa-410d-9f2c-a1bb907667bc";
    protected String getJintegraVersion()
    {
        return "2.2";
    }


    /**
     * Sole proxy for every call; set in the constructor and returned as is by getAsIPages and
     * getJintegraDispatch.
     */
    private IPagesProxy d_IPagesProxy = null;
    public IPages getAsIPages()
    {
        return d_IPagesProxy;
    }


    /**
     * Design time uses identity. Otherwise the proxy's equals decides, and the result is false
     * with no proxy.
     */
    public boolean equals(Object obj)
    {
        // This is required for correct design-time support.
        if (java.beans.Beans.isDesignTime())
            return super.equals(obj);
        return(getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Hashes the same proxy equals uses, giving 0 when absent.
     */
    public int hashCode()
    {
        return(getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }


    // getActiveObject CLSID
    public static Pages getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException { return new Pages(Dispatch.getActiveObject(CLSID)); }

    // bindUsingMoniker
    public static Pages bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException { return new Pages(Dispatch.bindUsingMoniker(moniker)); }

    
    public Dispatch getJintegraDispatch()
    {
        return d_IPagesProxy;
    }
    /**
     * An IOException from creating the proxy aborts construction.
     */
    public Pages(Object wrappedObject) throws java.io.IOException
    {
        d_IPagesProxy = new IPagesProxy(wrappedObject);
    }
    /**
     * Hands the proxy to Cleaner.release; the field is left set.
     */
    public void release()
    {
        Cleaner.release(d_IPagesProxy);
    }

    // IDispatch support: Automated access for late binding
    public Object getPropertyByName(String propertyName)
        throws NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // The trace is reset to this frame before rethrowing; IOException is not caught.
        try
        {
            return d_IPagesProxy.getPropertyByName(propertyName);
        }
            catch (com.linar.jintegra.AutomationException iAutomationExceptionException)
            {
                iAutomationExceptionException.fillInStackTrace();
                throw(iAutomationExceptionException);
            }
            catch (java.lang.NoSuchFieldException noSuchFieldException)
            {
                noSuchFieldException.fillInStackTrace();
                throw(noSuchFieldException);
            }
    }

    public Object getPropertyByName(String propertyName, Object parameter)
        throws NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IPagesProxy.getPropertyByName(propertyName, parameter);
        }
            catch (com.linar.jintegra.AutomationException iAutomationExceptionException)
            {
                iAutomationExceptionException.fillInStackTrace();
                throw(iAutomationExceptionException);
            }
            catch (java.lang.NoSuchFieldException noSuchFieldException)
            {
                noSuchFieldException.fillInStackTrace();
                throw(noSuchFieldException);
            }
    }

	/**
	 * Exceptions pass through uncaught with their original traces.
	 */
	public Object invokeMethodByName(String methodName, Object parameters[])
    	throws java.lang.NoSuchMethodException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        return d_IPagesProxy.invokeMethodByName(methodName, parameters);
    }



    // Java wrappers for automation methods of IPages

    public java.util.Enumeration get_NewEnum ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Returns the proxy's Enumeration directly, with no wrapping of the elements.
        try {
            return d_IPagesProxy.get_NewEnum();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The index goes to the proxy unchanged, so its base and valid range are whatever the proxy
     * accepts.
     */
    public IPage getItem ( int index ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPagesProxy.getItem(index);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The count is fetched from the wrapped object on every call, not cached.
     */
    public int getCount ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPagesProxy.getCount();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Leads back up to the generator that owns this collection's type in the chain.
     */
    public IPageGenerator getParent ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPagesProxy.getParent();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }
}
