/*
 * Session scope kept inside a servlet HttpSession. The constructor stores a stub under the
 * application name, and put and remove store that stub again on each write. bind, unbind and
 * resolve update the access time and use the table directly, without storing the stub again. The
 * session and stub fields are transient, so a deserialized scope needs both setters called before
 * use.
 */
package coldfusion.runtime;

import java.util.Iterator;

import javax.servlet.http.HttpSession;

public final class J2eeSessionScope extends SessionScope {
	
	private transient HttpSession							mHttpServletSession;
	private transient J2eeSessionScopeStub 					stub;
	
	J2eeSessionScope(HttpSession http, String protectedName) {
		super(protectedName);
		mHttpServletSession = http;
		
		stub = new J2eeSessionScopeStub(this);
		http.setAttribute(mAppName, stub);
	}
	
	public void setJ2eeSessionScopeStub(J2eeSessionScopeStub newStub)
	{
		stub = newStub;
	}
	
	/**
	 * HttpSession.removeAttribute throws IllegalStateException on an invalidated session, and that
	 * exception is ignored here. Afterwards the session reference is null, so getSessionId, put
	 * and remove must not run.
	 */
	public void CleanUp()
	{	
		try
		{
			mHttpServletSession.removeAttribute(mAppName);
		}
		catch ( IllegalStateException se)
		{}
		mHttpServletSession = null;
	}
	
	public boolean IsJ2eeSession() {
		return true;
	}
	
	public String getSessionId()
	{
		return mHttpServletSession.getId();
	}
	
	protected void bind( String name, Object obj )
	{
		// touch the last ref data
		mLastAccess = System.currentTimeMillis();
		mTable.put( name, obj );
	}
	
	protected void unbind( String name )
	{
		// touch the last ref data
		mLastAccess = System.currentTimeMillis();
		mTable.remove( name );
	}
		
	protected Object resolve( String name )
	{
		// touch the last ref data
		mLastAccess = System.currentTimeMillis();
		return mTable.get( name );
	}
	
	public Object put(Object key, Object value) {
		mHttpServletSession.setAttribute(mAppName, stub);
		return super.put(key, value);
	}
	
	public Object remove(Object key) {
		mHttpServletSession.setAttribute(mAppName, stub);
		return super.remove(key);
	}
	
	public Iterator getNames() {
		return mTable.keySet().iterator();
	}
	
	public void SetMaxInactiveInterval( long maxInactive )
	{
		super.SetMaxInactiveInterval(maxInactive);
		
		// Only ever lengthens the servlet session, setting it to the value in seconds plus the
		// sweep interval divided by 1000: 3600 with a sweep of 60000 gives 3660.
		if ( mHttpServletSession != null
			&& maxInactive > mHttpServletSession.getMaxInactiveInterval() )
			mHttpServletSession.setMaxInactiveInterval
			( (int)(maxInactive+SessionTracker.mSweepInterval/1000) );
	}
	
	public void setHttpServletSession( HttpSession httpServletSession )
	{
		mHttpServletSession = httpServletSession;
	}
	
}
