/*
 * Login table that holds the user name, password and application token, and tracks when it was
 * last read; expired() becomes true once more than the maximum interval has passed since then
 * (default 1800000 ms, which is 30 minutes).
 */
package coldfusion.runtime;

import java.util.Date;

public class SecurityTable extends OrderedMap implements Expires{
	private Date mLastAccess = new Date();
	private long mMaxInactiveInterval = 1800000;
	private String _userName;
	private String _password;
	private String _appToken;

	public boolean expired() {
		Date now = new Date(); 
		if ((now.getTime() - mLastAccess.getTime()) > (mMaxInactiveInterval)) {
			return true;
		}
		return false;
	}

	public void setMaxInactiveInterval(long max) {
		// Takes seconds and stores milliseconds, so 600 becomes 600000.
		mMaxInactiveInterval = max * 1000;
	}
	
	public void cleanUp() {
		
	}

	public void setUserName(String user) {
		_userName = user;		
	}

	public String getUserName() {
		return _userName;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getPassword() {
		return _password;
	}

	protected void setLastAccess(Date dt) {
		mLastAccess = dt;		
	}
	
	public void setAppToken(String tok) {
		_appToken = tok;		
	}

	public String getAppToken() {
		return _appToken;
	}
	
}
