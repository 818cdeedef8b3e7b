/*
 * Exposes, as a scope, the sessions in a shared pool whose application name matches this one,
 * ignoring case. Every lookup rebuilds a filtered copy of the pool, so reads see the pool's
 * current state. Writes go only to that temporary copy, so bind and unbind leave the pool
 * unchanged. Cloning is refused.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.Hashtable;

final class AppSessionCollection extends AbstractScope
{
  private String               mAppName;
  private Hashtable            mSessionPool;

  public AppSessionCollection(String AppName, Hashtable sessionPool)
  {
    mAppName = AppName;
    mSessionPool = sessionPool;
  }

  private Hashtable getSessions()
  {
    Hashtable collection = new Hashtable();
    Enumeration e = mSessionPool.keys();
    while (e.hasMoreElements()) {
      Object key = e.nextElement();
      SessionScope s = (SessionScope) mSessionPool.get(key);
      if (s.getAppName().equalsIgnoreCase(mAppName)) {
        collection.put(key, s);
      }
    }
    return collection;
  }


    /**
     * The value goes into a freshly built copy that is discarded on return, so the pool is
     * unchanged.
     */
    protected void bind(String name, Object value)
    {
        Hashtable sessions = getSessions();
        sessions.put(name, value);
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

    public Enumeration getNames()
    {
        Hashtable collection = getSessions();
        // Repeats the same filter over the copy getSessions returned, which only re-puts the same
        // entries.
        Enumeration e = mSessionPool.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            SessionScope s = (SessionScope) mSessionPool.get(key);
            if (s.getAppName().equalsIgnoreCase(mAppName)) {
                collection.put(key, s);
            }
        }
        return collection.keys();
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
