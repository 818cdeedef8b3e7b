/*
 * Wraps a page engine object reached through J-Integra automation so Java code can use it through
 * the IPageEngine interface. Each instance holds one IPageEngineProxy, built in the constructor
 * from the object handed in, either directly or through the getActiveObject and bindUsingMoniker
 * factories. Every interface method forwards to that proxy. createPageGenerator leads down to an
 * IPageGenerator, and getParent leads up to the owning IReport. The option getters and setters
 * read and change state on the wrapped object; this class keeps no option values of its own.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

public class PageEngine implements RemoteObjRef, IPageEngine
{
    /**
     * Class identifier passed to Dispatch.getActiveObject to find a running instance; nothing else
     * in this class reads it.
     */
    private static final String CLSID = "679c18f4-b367-4577-b3aa-99081d6c4e48";
    /**
     * Returns a fixed string; no method in this class calls it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }


    /**
     * The single proxy that every call goes through. It is assigned once in the constructor and
     * handed out by both getAsIPageEngine and getJintegraDispatch.
     */
    private IPageEngineProxy d_IPageEngineProxy = null;
    /**
     * Returns the proxy itself rather than this wrapper. Calls made on the result skip the
     * stack-trace reset that this class's wrapper methods perform.
     */
    public IPageEngine getAsIPageEngine()
    {
        return d_IPageEngineProxy;
    }


    /**
     * Outside design time, equality is decided by the proxy's own equals against obj, so a match
     * depends on how the proxy compares itself. The result is false when no proxy is held. At
     * design time plain object identity is used instead.
     */
    public boolean equals(Object obj)
    {
        // This is required for correct design-time support.
        if (java.beans.Beans.isDesignTime())
            return super.equals(obj);
        return(getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Hashes the same proxy that equals compares, so the two stay consistent; the result is 0 when
     * no proxy is held.
     */
    public int hashCode()
    {
        return(getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }


    // getActiveObject CLSID
    public static PageEngine getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException { return new PageEngine(Dispatch.getActiveObject(CLSID)); }

    // bindUsingMoniker
    public static PageEngine bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException { return new PageEngine(Dispatch.bindUsingMoniker(moniker)); }

    
    /**
     * Returns the same proxy as getAsIPageEngine, typed as Dispatch to satisfy RemoteObjRef.
     */
    public Dispatch getJintegraDispatch()
    {
        return d_IPageEngineProxy;
    }
    /**
     * An IOException while building the proxy propagates, and no wrapper is created.
     */
    public PageEngine(Object wrappedObject) throws java.io.IOException
    {
        d_IPageEngineProxy = new IPageEngineProxy(wrappedObject);
    }
    /**
     * Hands the proxy to Cleaner.release once the caller is done with this object. The field is
     * not cleared afterwards.
     */
    public void release()
    {
        Cleaner.release(d_IPageEngineProxy);
    }

    // IDispatch support: Automated access for late binding
    public Object getPropertyByName(String propertyName)
        throws NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // fillInStackTrace resets a caught exception's trace to this point before it is rethrown,
        // so the trace begins in this wrapper and the frames from inside the proxy are replaced.
        // IOException is not caught and passes through unchanged. Every typed wrapper method below
        // follows the same pattern.
        try
        {
            return d_IPageEngineProxy.getPropertyByName(propertyName);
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
            return d_IPageEngineProxy.getPropertyByName(propertyName, parameter);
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
	 * Nothing is caught here, unlike the property lookups, so exceptions keep the trace recorded
	 * inside the proxy.
	 */
	public Object invokeMethodByName(String methodName, Object parameters[])
    	throws java.lang.NoSuchMethodException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        return d_IPageEngineProxy.invokeMethodByName(methodName, parameters);
    }



    // Java wrappers for automation methods of IPageEngine

    public int getImageOptions ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.getImageOptions();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The int goes to the proxy as given; no range check happens in this class.
     */
    public void setImageOptions ( int imageOptions ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            d_IPageEngineProxy.setImageOptions(imageOptions);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Both arguments are untyped Object and pass to the proxy untouched. The IPageGenerator that
     * comes back is the proxy's own result, not wrapped in a PageGenerator.
     */
    public IPageGenerator createPageGenerator ( Object groupNamePath, Object drillDownLevel ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.createPageGenerator(groupNamePath, drillDownLevel);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The arguments reach the proxy in the same order, and the rendered result comes back untyped.
     */
    public Object renderTotallerETF ( Object groupPath, int chartPageNumber, short type, Object toGroupPathHierarchical, int os ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.renderTotallerETF(groupPath, chartPageNumber, type, toGroupPathHierarchical, os);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Takes the same leading arguments as renderTotallerETF, plus the expanded path, serializeXML
     * and localeID. All of them are forwarded as given.
     */
    public Object renderTotallerHTML ( Object groupPath, int chartPageNumber, short type, Object toGroupPathHierarchical, Object expandedGroupPathHierarchical, boolean serializeXML, String localeID, int os ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.renderTotallerHTML(groupPath, chartPageNumber, type, toGroupPathHierarchical, expandedGroupPathHierarchical, serializeXML, localeID, os);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public IReport getParent ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.getParent();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Reads the current setting from the wrapped object on each call; no value is cached here.
     */
    public int getPlaceHolderOptions ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.getPlaceHolderOptions();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public void setPlaceHolderOptions ( int placeHolderType ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            d_IPageEngineProxy.setPlaceHolderOptions(placeHolderType);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public int getValueFormatOptions ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageEngineProxy.getValueFormatOptions();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public void setValueFormatOptions ( int valueFormatType ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            d_IPageEngineProxy.setValueFormatOptions(valueFormatType);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }
}
