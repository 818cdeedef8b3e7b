package coldfusion.runtime;

import java.security.AccessControlException;

/**
 * Abstract exception class that extends a security exception.
 */

public abstract class SecurityException extends AccessControlException {
	
	public SecurityException (String s) {
		super (s);
	}

    public SecurityException (java.lang.Throwable t) {
        // Only t's message is kept; t itself is not attached as the cause.
        super (t.getMessage());
    }
		

}
