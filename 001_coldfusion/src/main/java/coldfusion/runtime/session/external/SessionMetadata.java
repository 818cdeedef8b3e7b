/*
 * Keeps a session's last-access time and inactivity limit, both in milliseconds on the
 * System.currentTimeMillis() clock, and decides expiry from them; it is Serializable, so instances
 * can be written out.
 */
package coldfusion.runtime.session.external;

import java.io.Serializable;

public class SessionMetadata implements Serializable 
{
	private long lastAccess;
	private long maxInactiveInterval;
	
	public SessionMetadata(long lastAccess,long maxInactiveInterval)
	{
		this.lastAccess = lastAccess;
		this.maxInactiveInterval = maxInactiveInterval;
	}
	
	public boolean isExpired()
	{
		// The test is strictly greater: with lastAccess 1000 and a limit of 500, the session is
		// live at 1500 and expired at 1501.
		if(System.currentTimeMillis() - lastAccess  > maxInactiveInterval)
			return true;
		else
			return false;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public void setLastAccess(long lastAccess) {
		this.lastAccess = lastAccess;
	}

	public long getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(long maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}
}
