/*
 * Presents the sessions of one application as a scope, keyed as in the shared session pool. Each
 * lookup scans the whole pool and copies every session whose application name equals this one into
 * a new table, so results reflect the pool at the time of the call.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

final class AppSessionCollection extends AbstractScope
{
    // Keep a reference to the Application Name
    private String mAppName;
    // Keep a reference to the global session pool
    private Hashtable mSessionPool;


    public AppSessionCollection(String AppName, Hashtable sessionPool)
    {
            mAppName = AppName;
            mSessionPool = sessionPool;
    }

    private Hashtable getSessions()
    {
            Hashtable collection = new Hashtable();
            Enumeration e = mSessionPool.keys();
            while(e.hasMoreElements())
            {
                    Object key = e.nextElement();
                    SessionScope s = (SessionScope)mSessionPool.get(key);
                    // Matching ignores case, so sessions of "MyApp" and "myapp" are collected
                    // together.
                    if(s.getAppName().equalsIgnoreCase(mAppName))
                            collection.put(key,s);
            }
            return collection;
    }

    protected void bind(String name, Object value)
    {
        Hashtable sessions = getSessions();
        sessions.put(name,value);
    }

    protected void unbind(String name)
    {
        Hashtable sessions = getSessions();
        sessions.remove(name);
    }

    protected Object resolve(String required)
    {
        Hashtable sessions = getSessions();
        return sessions.get(required);
    }

    /**
     * Names come from a fresh table, so later changes to the pool do not show in the returned
     * iterator.
     */
    public Iterator getNames()
    {
            Hashtable collection = getSessions();
            Enumeration e = mSessionPool.keys();
            while(e.hasMoreElements())
            {
                    Object key = e.nextElement();
                    SessionScope s = (SessionScope)mSessionPool.get(key);
                    if(s.getAppName().equalsIgnoreCase(mAppName))
                            collection.put(key,s);
            }
            return collection.keySet().iterator();
    }

    
    /**
     * Always refuses cloning, so callers cannot copy this view of the pool.
     */
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

}
