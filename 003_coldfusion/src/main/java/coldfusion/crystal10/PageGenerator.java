/*
 * Wraps a page generator object reached through J-Integra automation behind the IPageGenerator
 * interface, forwarding every call to one IPageGeneratorProxy created in the constructor. A
 * generator sits in the middle of a navigation chain. getParent leads up to an IPageEngine, and
 * getPages leads down to an IPages collection. drillOnGraph, drillOnMap, drillOnSubreport and
 * createSubreportPageGenerator each return a further IPageGenerator. The read-only getters report
 * the group path, names, drill-down level, containing page and offsets held by the wrapped object.
 * Each typed wrapper resets the stack trace of an AutomationException to its own frame before
 * rethrowing, while IOException passes through untouched.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

public class PageGenerator implements RemoteObjRef, IPageGenerator
{
    /**
     * Class identifier used only by getActiveObject to find a running instance.
     */
    private static final String CLSID = "9c3a36d0-a2a1-4ccf-82f1-4af7d238ddbc";
    /**
     * Returns a fixed string; nothing in this class calls it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }


    /**
     * The one proxy that all calls go through. It is set once in the constructor and exposed by
     * getAsIPageGenerator and getJintegraDispatch.
     */
    private IPageGeneratorProxy d_IPageGeneratorProxy = null;
    /**
     * Hands out the proxy itself, so callers using the result bypass this wrapper's stack-trace
     * reset.
     */
    public IPageGenerator getAsIPageGenerator()
    {
        return d_IPageGeneratorProxy;
    }


    /**
     * At design time only object identity counts. Otherwise the proxy's equals is asked about obj,
     * and the result is false if there is no proxy.
     */
    public boolean equals(Object obj)
    {
        // This is required for correct design-time support.
        if (java.beans.Beans.isDesignTime())
            return super.equals(obj);
        return(getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Matches equals by hashing the proxy, with 0 when none is held.
     */
    public int hashCode()
    {
        return(getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }


    // getActiveObject CLSID
    public static PageGenerator getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException { return new PageGenerator(Dispatch.getActiveObject(CLSID)); }

    // bindUsingMoniker
    public static PageGenerator bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException { return new PageGenerator(Dispatch.bindUsingMoniker(moniker)); }

    
    /**
     * Same object as getAsIPageGenerator, typed as Dispatch for RemoteObjRef.
     */
    public Dispatch getJintegraDispatch()
    {
        return d_IPageGeneratorProxy;
    }
    /**
     * If building the proxy throws IOException, the constructor fails and no wrapper exists.
     */
    public PageGenerator(Object wrappedObject) throws java.io.IOException
    {
        d_IPageGeneratorProxy = new IPageGeneratorProxy(wrappedObject);
    }
    /**
     * Passes the proxy to Cleaner.release when the caller is finished. The field keeps its
     * reference.
     */
    public void release()
    {
        Cleaner.release(d_IPageGeneratorProxy);
    }

    // IDispatch support: Automated access for late binding
    public Object getPropertyByName(String propertyName)
        throws NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // Resetting the trace with fillInStackTrace makes the rethrown exception point at this
        // wrapper instead of inside the proxy. The typed methods further down do the same.
        try
        {
            return d_IPageGeneratorProxy.getPropertyByName(propertyName);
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
     * Same as the single-argument lookup, with parameter passed along untouched.
     */
    public Object getPropertyByName(String propertyName, Object parameter)
        throws NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IPageGeneratorProxy.getPropertyByName(propertyName, parameter);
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
	 * No catch block here, so exceptions from the proxy keep their original traces.
	 */
	public Object invokeMethodByName(String methodName, Object parameters[])
    	throws java.lang.NoSuchMethodException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        return d_IPageGeneratorProxy.invokeMethodByName(methodName, parameters);
    }



    // Java wrappers for automation methods of IPageGenerator

    public IPageEngine getParent ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Moves up the chain to an IPageEngine, the type whose createPageGenerator yields
        // generators.
        try {
            return d_IPageGeneratorProxy.getParent();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public IPages getPages ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Moves down the chain to the page collection; each call goes to the wrapped object again.
        try {
            return d_IPageGeneratorProxy.getPages();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Drill-down level comes back as a short, read fresh from the wrapped object.
     */
    public short getDrillDownLevel ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getDrillDownLevel();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public Object getGroupPath ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getGroupPath();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Takes a group path in the same untyped form as createPageGenerator's groupNamePath and
     * returns the proxy's page number for it.
     */
    public int getPageNumberForGroup ( Object groupNamePath ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getPageNumberForGroup(groupNamePath);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The page number and x, y coordinates go to the proxy unchanged, with no bounds check. The
     * caller receives whatever IPageGenerator the proxy returns, not this wrapper.
     */
    public IPageGenerator drillOnGraph ( int pageNumber, int x, int y ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.drillOnGraph(pageNumber, x, y);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Returns nothing directly. The caller's own int array object is handed to the proxy, not a
     * copy.
     */
    public void searchForText ( String searchTerm, int searchOptions, int[] pageNumber ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            d_IPageGeneratorProxy.searchForText(searchTerm, searchOptions, pageNumber);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public String getGroupName ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getGroupName();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public String getReportName ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getReportName();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public int getContainingPageNumber ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getContainingPageNumber();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public Object getContainingGroupPath ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getContainingGroupPath();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public String getContainingGroupName ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getContainingGroupName();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Both offsets are read from the wrapped object on each call and are not stored here.
     */
    public int getXOffset ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getXOffset();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public int getYOffset ( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.getYOffset();
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Same signature and forwarding as the engine's renderTotallerETF, but it goes through this
     * generator's proxy.
     */
    public Object renderTotallerETF ( Object groupPath, int chartPageNumber, short type, Object toGroupPathHierarchical, int os ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.renderTotallerETF(groupPath, chartPageNumber, type, toGroupPathHierarchical, os);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    public Object renderTotallerHTML ( Object groupPath, int chartPageNumber, short type, Object toGroupPathHierarchical, Object expandedGroupPathHierarchical, boolean serializeXML, String localeID, int os ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.renderTotallerHTML(groupPath, chartPageNumber, type, toGroupPathHierarchical, expandedGroupPathHierarchical, serializeXML, localeID, os);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Like drillOnGraph, but aimed at a map page. The coordinates pass through unchecked.
     */
    public IPageGenerator drillOnMap ( int mapPageNumber, int offsetX, int offsetY ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.drillOnMap(mapPageNumber, offsetX, offsetY);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Drills into a subreport at the given page and offset, returning the proxy's IPageGenerator
     * for it.
     */
    public IPageGenerator drillOnSubreport ( int pageNumber, int offsetX, int offsetY ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.drillOnSubreport(pageNumber, offsetX, offsetY);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * The int argument is passed as is, and the exported result comes back as an untyped Object.
     */
    public Object export ( int os ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.export(os);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Path and drill-down level are untyped and forwarded unchanged, mirroring createPageGenerator
     * on the engine.
     */
    public IPageGenerator createSubreportPageGenerator ( Object subreportPath, Object drillDownLevel ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.createSubreportPageGenerator(subreportPath, drillDownLevel);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }

    /**
     * Unlike searchForText, this returns a boolean and takes an Object array. That array reference
     * is passed to the proxy unchanged.
     */
    public boolean findText ( String searchTerm, int searchOptions, Object[] pageNumber ) throws java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IPageGeneratorProxy.findText(searchTerm, searchOptions, pageNumber);
        }
        catch (com.linar.jintegra.AutomationException se) {
            se.fillInStackTrace();
            throw(se);
        }
    }
}
