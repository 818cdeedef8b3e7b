/*
 * Session scope backed by a servlet HttpSession. Values live in the inherited table, while a stub
 * is stored in the HTTP session under the application name. Each put and remove sets that
 * attribute again, and clean-up removes it. The idle timeout is pushed to the HTTP session so that
 * the container keeps the session alive at least as long.
 */
package coldfusion.runtime;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public final class J2eeSessionScope extends SessionScope
{

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so it is not serialized and stays null after deserialization until
     * setHttpServletSession or setSessionData sets it again.
     */
    private transient HttpSession mHttpServletSession;
    private transient J2eeSessionScopeStub stub;

	J2eeSessionScope(HttpSession session, String appName)
	{
	    super (appName) ;
		mHttpServletSession = session;
		stub = new J2eeSessionScopeStub(this) ;
        session.setAttribute(mAppName, stub);
	}

    public void setJ2eeSessionScopeStub(J2eeSessionScopeStub stub)
    {
        this.stub = stub;
    }

    @Override
    public void CleanUp()
    {
        // removeAttribute throws IllegalStateException on an invalidated HTTP session; that
        // exception is ignored here.
        try {
            clearCSRFMap();
            mHttpServletSession.removeAttribute(mAppName);
        }catch (IllegalStateException e) { }
    }

    @Override
    public boolean IsJ2eeSession()
    {
        return true;
    }

    // returns the servlet container's session id
    @Override
    public String getSessionId()
    {
        return mHttpServletSession.getId();
    }

	@Override
	protected void bind(String name, Object value)
	{
		// Each bind, unbind and resolve refreshes the last-access time before it touches the
		// table.
		mLastAccess = System.currentTimeMillis() ;
		mTable.put (name, value) ;
	}

	@Override
	protected void unbind (String name)
	{
		mLastAccess = System.currentTimeMillis() ;
		mTable.remove (name) ;
	}

	@Override
	protected Object resolve (String name)
	{
		mLastAccess = System.currentTimeMillis() ;
		return mTable.get(name) ;
	}

    @Override
    public Object put(Object key, Object value)
    {
        // The stub is set on the HTTP session before the write, so the attribute is present even
        // if clean-up removed it earlier.
        mHttpServletSession.setAttribute(mAppName, stub);
        return super.put(key, value);
    }

    @Override
    public Object remove(Object key)
    {
        mHttpServletSession.setAttribute(mAppName, stub);
        return super.remove(key);
    }

	@Override
	public Iterator getNames()
	{
		return mTable.keySet().iterator() ;
	}

    @Override
    public void SetMaxInactiveInterval(long max)
    {
		// After the base update, the HTTP timeout in seconds is raised only when it is shorter
		// than max, to max plus the sweep interval converted from milliseconds; for example, max
		// 1800 and a 60000 ms sweep give 1860.
		super.SetMaxInactiveInterval(max);

		// adjust servletSession setMaxInactiveInterval, so that we can keep this session "alive"
		// HTTP session max idle time is in seconds integer
		if (mHttpServletSession != null && max > mHttpServletSession.getMaxInactiveInterval())
			mHttpServletSession.setMaxInactiveInterval((int)(max + SessionTracker.mSweepInterval/1000));
    }

    public void setHttpServletSession(HttpSession httpServletSession)
    {
        mHttpServletSession = httpServletSession;
    }

    @Override
    protected void setSessionData(HttpSession session,HashMap<String, Object> attributes){
        mHttpServletSession = session;
        // A new stub replaces the previous one and is bound under the application name; the
        // attributes argument is not read here.
        stub = new J2eeSessionScopeStub(this) ;
        mHttpServletSession.setAttribute(mAppName, stub);
    }

}
