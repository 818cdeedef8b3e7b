package coldfusion.runtime;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Session scope that lives in a servlet HttpSession. A stub bound under the application name ties
 * this scope to the container session.
 */
public final class J2eeSessionScope extends SessionScope
{
	private HttpSession mHttpServletSession;
        private transient J2eeSessionScopeStub stub;

	J2eeSessionScope(HttpSession session, String appName){
		super(appName);
		mHttpServletSession = session;
                stub = new J2eeSessionScopeStub(this);
		// bind the stub with the J2ee session
		session.setAttribute(mAppName,stub);
	}

        public void setJ2eeSessionScopeStub(J2eeSessionScopeStub stub){
          this.stub = stub;
        }

	/**
	 * Removing the binding throws IllegalStateException once the container has invalidated the
	 * session. That is ignored, and the reference is always dropped.
	 */
	public void CleanUp(){
		try {
			mHttpServletSession.removeAttribute(mAppName);
		} catch(IllegalStateException se) {
			// ignore if the session is already invalidated
		}
		mHttpServletSession = null;
	}

	public boolean IsJ2eeSession(){
		return true;
	}

	protected void bind(String name, Object value){
		mLastAccess = System.currentTimeMillis();
		mTable.put(name,value);
	}

	protected void unbind(String name){
		mLastAccess = System.currentTimeMillis();
		mTable.remove(name);
	}

	protected Object resolve(String name){
		mLastAccess = System.currentTimeMillis();
		return mTable.get(name);
	}


	/**
	 * Setting the attribute again on every change tells the container the session changed, so it
	 * can persist or replicate the stub.
	 */
	public Object put(Object key, Object value) {
		// rebind the stub in the HTTP session before changing the scope
		mHttpServletSession.setAttribute(mAppName,stub);
		return super.put(key,value);
	}


	public Object remove(Object key) {
		// rebind the stub in the HTTP session before changing the scope
		mHttpServletSession.setAttribute(mAppName,stub);
		return super.remove(key);
	}

	public Enumeration getNames() {
		return mTable.keys();
	}

	/**
	 * The container session timeout is only ever raised, never lowered. The sweep interval,
	 * converted from milliseconds to seconds, is added so the container does not expire the
	 * session before the tracker's sweep sees it.
	 */
	public void SetMaxInactiveInterval(long max) {
		super.SetMaxInactiveInterval(max);
		if ((mHttpServletSession != null) && (max > mHttpServletSession.getMaxInactiveInterval()))
			mHttpServletSession.setMaxInactiveInterval((int)(max+SessionTracker.mSweepInterval/1000));
	}
}
