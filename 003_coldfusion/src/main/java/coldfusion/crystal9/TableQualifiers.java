/*
 * Wraps a remote automation object behind a single ITableQualifiersProxy, and every interface call
 * made on this class is forwarded to that proxy. An instance is built from an existing reference,
 * from the running object registered under CLSID, or from a moniker string. Identity, hashing and
 * release all go through the same proxy. Most forwarding methods catch AutomationException, refill
 * its stack trace at this wrapper and rethrow it, while invokeMethodByName lets errors pass
 * through untouched.
 */
package coldfusion.crystal9;

public class TableQualifiers implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal9.ITableQualifiers 
{
    /**
     * Class identifier read only by getActiveObject, which hands it to Dispatch to find an
     * already-running instance.
     */
    private static final String CLSID = "ebe86ff9-f661-46de-aa5b-a1d89e0d7a41"; 
    protected String getJintegraVersion() { return "2.2"; }
    /**
     * Sole link to the remote object, set once in the constructor. Because getJintegraDispatch
     * returns it, equals, hashCode and release all depend on it.
     */
    private ITableQualifiersProxy d_ITableQualifiersProxy = null;
    public ITableQualifiers getAsITableQualifiers() { return d_ITableQualifiersProxy; }
    public boolean equals(Object o)
    {
        // In a bean design-time environment, equality falls back to Object identity and the proxy
        // is not touched. Otherwise the proxy's equals decides, and with a null proxy nothing is
        // ever equal.
        if (java.beans.Beans.isDesignTime()) { return (super.equals(o)); }
        return (getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o);
    }

    public int hashCode()
    {
        // Returns zero when the proxy is null, which stays consistent with equals returning false
        // in that case.
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    public static TableQualifiers getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new TableQualifiers(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
    }
    public static TableQualifiers bindUsingMoniker(String cmd) throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        return new TableQualifiers(com.linar.jintegra.Dispatch.bindUsingMoniker(cmd));
    }

    public com.linar.jintegra.Dispatch getJintegraDispatch()
    {
        return d_ITableQualifiersProxy;
    }

    public TableQualifiers(Object o) throws java.io.IOException
    {
        // If building the proxy throws IOException, the constructor exits and no wrapper is
        // returned.
        d_ITableQualifiersProxy = new ITableQualifiersProxy(o);
    }
    /**
     * Hands the proxy to Cleaner.release. The field itself is not cleared here.
     */
    public void release() { com.linar.jintegra.Cleaner.release(d_ITableQualifiersProxy); }
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { return d_ITableQualifiersProxy.getPropertyByName(name); }
        catch (com.linar.jintegra.AutomationException e) { e.fillInStackTrace(); throw e; }
        catch (NoSuchFieldException e) { e.fillInStackTrace(); throw e; }
    }
    public Object getPropertyByName(String name, Object param) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { return d_ITableQualifiersProxy.getPropertyByName(name, param); }
        catch (com.linar.jintegra.AutomationException e) { e.fillInStackTrace(); throw e; }
        catch (NoSuchFieldException e) { e.fillInStackTrace(); throw e; }
    }    public Object invokeMethodByName(String name, Object[] pVar) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {

        // Unlike the other forwarding methods, this one has no catch block, so exceptions reach
        // the caller with the stack trace recorded where they were created.
        return d_ITableQualifiersProxy.invokeMethodByName(name, pVar);
    }
    public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITableQualifiersProxy.get_NewEnum();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            // fillInStackTrace replaces the recorded trace with the current stack. The rethrown
            // exception therefore shows this wrapper method as the point of failure.
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getItem(int subObject) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The index is passed to the proxy unchanged, with no range check against getCount
            // made in this class.
            return d_ITableQualifiersProxy.getItem(subObject);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITableQualifiersProxy.getCount();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
}
