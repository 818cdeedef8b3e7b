/*
 * Holds one client's variables in a caller-supplied Hashtable whose values must convert to String.
 * The variables split into reserved bookkeeping names and application names. Binding or unbinding
 * an application name sets a per-thread dirty flag that isDirty reports, and reserved names never
 * set it. referenced resets the flag to false and dereferenced clears it, so the flag covers the
 * work between those two calls on one thread. The flag is static, so every ClientScope used on
 * that thread shares it.
 */
package coldfusion.runtime;

import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class ClientScope extends AbstractScope implements FlatScope {
    private ClientScopeKey          mKey;
    private Hashtable               mClientVars;
    private Properties              mPersistSettings = null;
    private boolean mIsNew = false;
    private boolean mIsClientIdFromUrl = false;
    private String domain = null;
    private int refCount = 0;
    // per-thread dirty flag, switched on when a non-reserved
    // variable name is bound or unbound
    private static ThreadLocal scopeTL = new ThreadLocal() {
        protected Object initialValue() {
            return Boolean.FALSE;
        }
    };

    // This is a HashSet which contains all the names of the ClientScope
    // variables which CF reserves (i.e. CFID, hitcount...)
    private static HashSet ReservedVariableNames = new HashSet();
    static {
        ReservedVariableNames.add("cfid");
        ReservedVariableNames.add("cftoken");
        ReservedVariableNames.add("urltoken");
        ReservedVariableNames.add("hitcount");
        ReservedVariableNames.add("timecreated");
        ReservedVariableNames.add("lastvisit");
    }

    public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table, Properties PersistSettings)
    {
        mKey = key;
        mClientVars = table;
        mPersistSettings = PersistSettings;
    }

    public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table)
    {
        mKey = key;
        mClientVars = table;
    }

    public ClientScopeKey getKey() {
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

    protected void unbind(String name) {
        mClientVars.remove(name);
        // The entry is removed whether or not the name is reserved; only the dirty flag depends on
        // that.
        if (isClientVariable(name)) scopeTL.set(Boolean.TRUE);
    }

    public void bindAsScaler(Object[] args, Object value) {
        // concatenates all elements of args with "." in-between
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < args.length; i ++) {
            String key = (String) args[i];
            buf.append(key);
            // A key that already ends in "." gets no extra dot, so ["a", "b.", "c"] becomes
            // "a.b.c" and is then lower-cased.
            if (!key.endsWith(".") && i != args.length-1) {
                buf.append(".");
            }
        }
        bind(buf.toString().toLowerCase(), value);
    }

    protected void bind( String name, Object value )
    {
        try {
            // make sure value is a String, or is easily convertable to String
            Cast._String(value);
        } catch (Exception e) {
            // A value that Cast._String rejects is not stored; the failure is rethrown with the
            // variable name.
            throw new ClientScopeInvalidDataTypeException(name, e);
        }
        mClientVars.put( name, value );
        if (isClientVariable(name)) scopeTL.set(Boolean.TRUE);
    }

    private boolean isClientVariable(String name) {
        return !ReservedVariableNames.contains(name);
    }

    protected Object resolve( String name )
    {
        return mClientVars.get( name );
    }

    public java.util.Iterator getNames()
    {
        return mClientVars.keySet().iterator();
    }

    public void UpdateGlobals() {
        // Adds one to hitcount and stamps lastvisit with the current time. These writes go
        // straight to the table instead of through bind, so the dirty flag stays as it was.
        int HitCount = Cast._int(mClientVars.get("hitcount"));
        Integer UpdatedHitCount = new Integer(HitCount + 1);
        mClientVars.put("hitcount", UpdatedHitCount);
        mClientVars.put("lastvisit", new OleDateTime( new Date() ));
    }

    public Hashtable getClientVars() {
        // Works on a copy, so removing the reserved names leaves the scope's own table unchanged.
        Hashtable ClientApplicationVars = new Hashtable();
        ClientApplicationVars.putAll(mClientVars);

        Iterator it = ReservedVariableNames.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ClientApplicationVars.remove(key);
        }

        return ClientApplicationVars;
    }

    public Hashtable getGlobalVars() {
        Hashtable globals = new Hashtable();

        Iterator it = ReservedVariableNames.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            Object o = mClientVars.get(key);
            // Only reserved names that are actually present are copied.
            if (o != null) globals.put(key, o);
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

    public Object clone() throws CloneNotSupportedException {
        return cloneAsStruct();
    }

    public void setUseDomainCookies(String domain) {
            this.domain = domain;
    }

    public String getDomainForCookies() {
            return domain;
    }

    public boolean isDirty() {
        Object obj = scopeTL.get();
        if (obj == null) return false;
        return ((Boolean) obj).booleanValue();
    }

    public synchronized void referenced() {
        refCount++;
        // the dirty flag is reset here, not by bind, so merely
        // referencing the scope doesn't mark it for writeback
        scopeTL.set(Boolean.FALSE);
    }
    public synchronized void dereferenced() {
        refCount--;
        // Setting null instead of false removes this thread's entry, and isDirty then reads false.
        scopeTL.set(null);
    }
    public int getRefCount() {
        return refCount;
    }
}
