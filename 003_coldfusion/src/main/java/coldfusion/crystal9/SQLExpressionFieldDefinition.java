/*
 * Wraps one remote object behind two J-Integra proxies, one per interface it exposes, and forwards
 * every call to the first proxy. Each instance comes from the public constructor, from
 * getActiveObject, or from bindUsingMoniker, and all three build both proxies over the same
 * underlying object. Identity and hashing follow the first proxy, which is also what
 * getJintegraDispatch returns. Call release once the object is no longer needed so both proxies
 * are handed to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class SQLExpressionFieldDefinition
    implements RemoteObjRef, ISQLExpressionFieldDefinition
{
    static final private String CLSID = "af3768e0-6120-4e28-96dd-63fd2dc27b7a";
    protected String getJintegraVersion() { return "2.2"; }
    /**
     * Serves every forwarded call and also acts as the dispatch behind equals and hashCode; it is
     * null only before the constructor assigns it.
     */
    private ISQLExpressionFieldDefinitionProxy d_ISQLExpressionFieldDefinitionProxy = null;
    /**
     * Used only by getAsIFieldDefinition and release; no forwarded method on this class goes
     * through it.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    public ISQLExpressionFieldDefinition getAsISQLExpressionFieldDefinition()
    {
        return d_ISQLExpressionFieldDefinitionProxy;
    }
    public IFieldDefinition getAsIFieldDefinition()
    {
        return d_IFieldDefinitionProxy;
    }
    public boolean equals(Object obj)
    {
        // At design time the comparison falls back to Object identity and never touches the proxy.
        if (Beans.isDesignTime())
        {
            return super.equals(obj);
        }
        // Outside design time, equality is decided by the proxy's equals applied to the argument,
        // so a null proxy compares unequal to everything.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }
    public int hashCode()
    {
        // Returns 0 for a null proxy; otherwise the proxy's hash, which keeps the hash consistent
        // with equals.
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static SQLExpressionFieldDefinition getActiveObject()
        throws AutomationException, IOException
    {
        // Looks up the running object registered under CLSID and wraps it; the lookup's
        // AutomationException or IOException reaches the caller unchanged.
        return new SQLExpressionFieldDefinition(Dispatch.getActiveObject(CLSID));
    }
    public static SQLExpressionFieldDefinition bindUsingMoniker(String moniker)
        throws AutomationException, IOException
    {
        // Resolves the moniker string through Dispatch and wraps whatever it returns.
        return new SQLExpressionFieldDefinition(Dispatch.bindUsingMoniker(moniker));
    }
    public Dispatch getJintegraDispatch()
    {
        // Only the SQL-expression proxy is exposed as the dispatch, even though a second proxy
        // exists.
        return d_ISQLExpressionFieldDefinitionProxy;
    }
    public SQLExpressionFieldDefinition(Object obj)
        throws IOException
    {
        // Both proxies wrap the same obj, so the two getAs views reach one remote object; an
        // IOException from either constructor stops construction.
        d_ISQLExpressionFieldDefinitionProxy = new ISQLExpressionFieldDefinitionProxy(obj);
        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(obj);
    }
    public void release()
    {
        // Both proxies are released in turn; the wrapper should not be used afterwards.
        Cleaner.release(d_ISQLExpressionFieldDefinitionProxy);
        Cleaner.release(d_IFieldDefinitionProxy);
    }
    public Object getPropertyByName(String name)
        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getPropertyByName(name);
        } catch (AutomationException objX) {
            // fillInStackTrace resets the trace to this frame before rethrowing, so the reported
            // trace starts in this wrapper, not deeper in the proxy.
            objX.fillInStackTrace();
            throw objX;
        } catch (NoSuchFieldException objMD) {
            objMD.fillInStackTrace();
            throw objMD;
        }
    }
    public Object getPropertyByName(String name, Object value)
        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getPropertyByName(name, value);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        } catch (NoSuchFieldException objMD) {
            objMD.fillInStackTrace();
            throw objMD;
        }
    }
    /**
     * Unlike the other forwarders, this passes exceptions through without resetting their stack
     * trace.
     */
    public Object invokeMethodByName(String name, Object[] args)
        throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
    {
        return d_ISQLExpressionFieldDefinitionProxy.invokeMethodByName(name, args);
    }
    public int getKind()
        throws IOException, AutomationException
    {
        try {
            // Each getter below follows the same pattern: forward to the SQL-expression proxy and
            // rethrow any AutomationException with its trace refreshed here.
            return d_ISQLExpressionFieldDefinitionProxy.getKind();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public int getValueType()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getValueType();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public short getNumberOfBytes()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getNumberOfBytes();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public String getName()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getName();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public Object getValue()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getValue();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public IReport getParent()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getParent();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public Object getPreviousValue()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getPreviousValue();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public Object getNextValue()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getNextValue();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public String getSQLExpressionFieldName()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getSQLExpressionFieldName();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public String getText()
        throws IOException, AutomationException
    {
        try {
            return d_ISQLExpressionFieldDefinitionProxy.getText();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public void setText(String arg)
        throws IOException, AutomationException
    {
        try {
            d_ISQLExpressionFieldDefinitionProxy.setText(arg);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public void check(boolean[] arg, String[] arg2)
        throws IOException, AutomationException
    {
        try {
            // Both arguments are arrays, so any element the proxy writes into them stays visible
            // to the caller after return.
            d_ISQLExpressionFieldDefinitionProxy.check(arg, arg2);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
}
