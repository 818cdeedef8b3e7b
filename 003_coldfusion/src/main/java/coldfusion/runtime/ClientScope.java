/*
 * Per-client variable scope backed by a Hashtable that the caller supplies and keyed by a
 * ClientScopeKey. It also holds flags for new clients and for ids taken from the URL, optional
 * persistence settings and a cookie domain. Writes accept only values that convert to strings, and
 * they mark the scope dirty. The reserved names cfid, cftoken, urltoken, hitcount, timecreated and
 * lastvisit split the table in two: getGlobalVars returns the reserved entries and getClientVars
 * returns the rest.
 */
package coldfusion.runtime;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class ClientScope extends AbstractScope implements FlatScope
{

    public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table, Properties PersistSettings)
    {
        mPersistSettings = null;
        mIsNew = false;
        mIsClientIdFromUrl = false;
        domain = null;
        mKey = key;
        mClientVars = table;
        mPersistSettings = PersistSettings;
        mDirty = false;
    }

    /**
     * Leaves the persistence settings null until setPersistSettings is called.
     */
    public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table)
    {
        mPersistSettings = null;
        mIsNew = false;
        mIsClientIdFromUrl = false;
        domain = null;
        mKey = key;
        mClientVars = table;
        mDirty = false;
    }

    public ClientScopeKey getKey()
    {
        return mKey;
    }

    public boolean isNew()
    {
        return mIsNew;
    }

    public void setIsNew(boolean status)
    {
        mIsNew = status;
    }

    public boolean isClientIdFromUrl()
    {
        return mIsClientIdFromUrl;
    }

    public void setIsClientIdFromUrl(boolean status)
    {
        mIsClientIdFromUrl = status;
    }

    protected void unbind(String name)
    {
        mClientVars.remove(name);
        mDirty = true;
    }

    /**
     * Joins the key parts with dots, skipping the dot after a part that already ends in one, then
     * lowercases the result. For example, User and Name become user.name, and a. and b become a.b.
     */
    public void bindAsScaler(Object args[], Object value)
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < args.length; i++)
        {
            String key = (String)args[i];
            buf.append(key);
            if(!key.endsWith(".") && i != args.length - 1)
                buf.append(".");
        }

        bind(buf.toString().toLowerCase(), value);
    }

    protected void bind(String name, Object value)
    {
        try
        {
            // Only checks that the value converts to a string; the original object is what gets
            // stored. Any failure is reported as ClientScopeInvalidDataTypeException naming the
            // variable.
            Cast._String(value);
        }
        catch(Exception e)
        {
            throw new ClientScopeInvalidDataTypeException(name, e);
        }
        mClientVars.put(name, value);
        mDirty = true;
    }

    protected Object resolve(String name)
    {
        return mClientVars.get(name);
    }

    public Enumeration getNames()
    {
        return mClientVars.keys();
    }

    public void UpdateGlobals()
    {
        // Increments hitcount by one and stamps lastvisit with the current time, both written into
        // the live table.
        int HitCount = Cast._int(mClientVars.get("hitcount"));
        Integer UpdatedHitCount = new Integer(++HitCount);
        mClientVars.put("hitcount", UpdatedHitCount);
        mClientVars.put("lastvisit", new OleDateTime(new Date()));
        mDirty = true;
    }

    public Hashtable getClientVars()
    {
        // Works on a copy, so removing the reserved names leaves the scope's own table unchanged.
        Hashtable ClientApplicationVars = new Hashtable();
        ClientApplicationVars.putAll(mClientVars);
        String key;
        for(Iterator it = ReservedVariableNames.iterator(); it.hasNext(); ClientApplicationVars.remove(key))
            key = (String)it.next();

        return ClientApplicationVars;
    }

    public Hashtable getGlobalVars()
    {
        Hashtable globals = new Hashtable();
        String key;
        Object o;
        for(Iterator it = ReservedVariableNames.iterator(); it.hasNext();)
        {
            key = (String)it.next();
            o = mClientVars.get(key);
            // Reserved names absent from the table are skipped, since a Hashtable cannot hold null
            // values.
            if(o != null)
                globals.put(key, o);
        }

        return globals;
    }

    public void setPersistSettings(Properties PersistSettings)
    {
        mPersistSettings = PersistSettings;
    }

    public Properties getPersistSettings()
    {
        return mPersistSettings;
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        return cloneAsStruct();
    }

    public void setUseDomainCookies(String domain)
    {
        this.domain = domain;
    }

    public String getDomainForCookies()
    {
        return domain;
    }

    private boolean mDirty;
    private ClientScopeKey mKey;
    private Hashtable mClientVars;
    private Properties mPersistSettings;
    private boolean mIsNew;
    private boolean mIsClientIdFromUrl;
    private String domain;
    /**
     * Shared by all instances and filled once in the static block.
     */
    private static HashSet ReservedVariableNames;
 

    static 
    {
        ReservedVariableNames = new HashSet();
        ReservedVariableNames.add("cfid");
        ReservedVariableNames.add("cftoken");
        ReservedVariableNames.add("urltoken");
        ReservedVariableNames.add("hitcount");
        ReservedVariableNames.add("timecreated");
        ReservedVariableNames.add("lastvisit");
     
    }
}
