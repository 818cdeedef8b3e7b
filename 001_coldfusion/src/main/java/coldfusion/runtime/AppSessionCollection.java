/*
 * Exposes the sessions of one application as a scope over a shared, concurrent pool of session
 * scopes. Every access goes through getSessions, so resolve and getNames work on a freshly
 * filtered copy and nothing is cached between calls; each lookup reflects the pool at that moment.
 * Cloning is refused.
 */
package coldfusion.runtime;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

final class AppSessionCollection extends AbstractScope
{
    private String mAppName;
    private ConcurrentMap<String, Object> mAppSessionPool;

    public AppSessionCollection(String AppName, ConcurrentMap<String, Object> appSessionPool)
    {
        this.mAppName = AppName;
        this.mAppSessionPool = appSessionPool;
    }

    /**
     * Every pool value is cast to SessionScope; an entry is kept, under the pool's own key, when
     * its application name equals mAppName ignoring case, so "Shop" and "SHOP" select the same
     * sessions.
     */
    private Hashtable getSessions()
    {
        Hashtable collection = new Hashtable();
        Set<String> keySet = this.mAppSessionPool.keySet();
        if (keySet != null )
        {
        	for (String key : keySet) {
                SessionScope s = (SessionScope)mAppSessionPool.get(key);
                if (s.getAppName().equalsIgnoreCase(mAppName))
                {
                    collection.put(key,s);
                }
            }
        }
        return collection;
    }

    protected void bind(String name, Object value)
    {
        Hashtable sessions = getSessions();
        sessions.put(name,value);
    }

    protected void bind_Final(String name, Object value)
    {
        bind(name, value);
    }

    protected void unbind(String name)
    {
        Hashtable sessions = getSessions();
        sessions.remove(name);
    }

    protected Object resolve(String name)
    {
        Hashtable sessions = getSessions();
        return sessions.get(name);
    }

    public Iterator getNames()
    {
        Hashtable collection = getSessions();
        return collection.keySet().iterator();
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
