package coldfusion.runtime;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

public final class NoNameJ2eeSessionScope extends SessionScope
{
	private HttpSession mHttpServletSession;

	NoNameJ2eeSessionScope(HttpSession session)
	{
		mHttpServletSession = session;
	}

	public void CleanUp()
	{
		// No Clean Up necessary
	}

	public boolean IsJ2eeSession()
	{
		return true;
	}

	protected void bind(String name, Object value)
	{
		// Every bind, unbind and resolve refreshes mLastAccess.
		mLastAccess = System.currentTimeMillis();
		// This scope's existence is marked by the presence of mHttpServletSession. mHttpServletSession does
		// not need to be marked as dirty.
		mHttpServletSession.setAttribute(name, value);
	}

	protected void unbind(String name)
	{
		mLastAccess = System.currentTimeMillis();
		// This scope's existence is marked by the presence of the mHttpServletSession. mHttpServletSession does
		// not need to be marked as dirty.
		mHttpServletSession.removeAttribute(name);
	}

	protected Object resolve(String name)
	{
		mLastAccess = System.currentTimeMillis();

		return mHttpServletSession.getAttribute(name);
	}

	public Enumeration getNames() {
		// Names come straight from the HttpSession, so every session attribute is listed.
		return mHttpServletSession.getAttributeNames();
	}

	public void SetMaxInactiveInterval(long max)
	{
		super.SetMaxInactiveInterval(max);
		// This only raises the container's timeout, never lowers it. The sweep interval is in ms
		// and is added in seconds: max 1800 with a 10000 ms sweep gives 1810. The int cast
		// truncates.
		if (mHttpServletSession != null && max > mHttpServletSession.getMaxInactiveInterval())
			mHttpServletSession.setMaxInactiveInterval((int)(max + SessionTracker.mSweepInterval/1000));
			// add the sweep interval in because the container does not track "past" the sweep interval.  If the Servlet Container is configured with a
			// value less than the sweep interval, we should compensate for that.
	}
}
