package coldfusion.runtime;

import coldfusion.util.EnumerationIterator;

import java.util.Iterator;

import javax.servlet.http.HttpSession;

/**
	Session scope backed by a J2EE HttpSession.
*/
public final class NoNameJ2eeSessionScope extends SessionScope {
	//attributes
	private HttpSession  mHttpServletSession;

	//constructors
	/**
		Constructs a session scope over the given HttpSession.
	*/
	NoNameJ2eeSessionScope(HttpSession session) {
		mHttpServletSession = session;
	}

	//public methods
	public void CleanUp(){
	}

	public boolean IsJ2eeSession()
	{
		return true;
	}
	
	public String getSessionId(){
		return mHttpServletSession.getId();
	}

	/**
		@see coldfusion.runtime.Scope#bindName
	*/
	protected void bind(String name, Object value)
	{
		// Every bind, unbind and lookup refreshes the last-access time, but listing the names does
		// not.
		mLastAccess = System.currentTimeMillis();
		mHttpServletSession.setAttribute(name, value);
	}

	
	/**
		@see coldfusion.runtime.Scope#unbindName
	*/
	protected void unbind(String name)
	{
		mLastAccess = System.currentTimeMillis();
		mHttpServletSession.removeAttribute(name);
	}


	/**
		@see coldfusion.runtime.Scope#resolveName
	*/
	protected Object resolve(String name){
		mLastAccess = System.currentTimeMillis();
		return mHttpServletSession.getAttribute(name);
	}

	
	/**
		@see coldfusion.runtime.Scope#getNames
	*/
	public Iterator getNames()
	{
		return new EnumerationIterator(mHttpServletSession.getAttributeNames());
	}


	/**
		Also extends the HttpSession timeout when the new interval is longer.
	*/
	public void SetMaxInactiveInterval(long max)
	{
		super.SetMaxInactiveInterval(max);
		// The HttpSession timeout is only ever raised, never lowered.
		if(mHttpServletSession != null && max > mHttpServletSession.getMaxInactiveInterval())
			mHttpServletSession.setMaxInactiveInterval((int) (max+SessionTracker.mSweepInterval/1000));

	}
}
