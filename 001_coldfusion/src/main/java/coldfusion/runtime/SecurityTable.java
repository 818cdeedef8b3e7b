package coldfusion.runtime;

import java.util.Date;

/**
 * This class is a holding table/object for the data of an
 * individual user login.
 */
public class SecurityTable extends OrderedMap implements Expires {

	private Date mLastAccess = new Date();
	private long mMaxInactiveInterval = 30 * 60 * 1000; //defaults to 30 mins;

	private String _userName;
	private String _password;
	private String _appToken;


	public boolean expired() {

		Date now = new Date();
		// Expiry is strict: an entry is still valid at exactly the interval, e.g. 1800000 ms after
		// its last access.
		if((now.getTime() - mLastAccess.getTime()) > mMaxInactiveInterval) {
			return true;
		}

		return false;
	}


	public void setMaxInactiveInterval(long max) {
		// The value is given in seconds, e.g. 1800 is stored as 1800000 ms.
		mMaxInactiveInterval = max * 1000; //max is in seconds
	}

	// nothing to release
 	public void cleanUp() {}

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
