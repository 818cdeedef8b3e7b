/*
 * Ends a login session from a tag: the start tag puts the application token on the current request
 * context and asks the security scope tracker to log out for the chosen session mode. The finally
 * step clears the token again, so it does not carry over to later work on the same context.
 */
package coldfusion.tagext.security;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.tagext.GenericTag;

public class LogoutTag extends GenericTag {

	/**
	 * Logout mode; starts as the current session and release restores that default.
	 */
	private String session = CURRENT;

	private String applicationToken;

	/* Constants & Nested-Class */

	static final public String CURRENT = "current";

	static final public String ALL = "all";

	static final public String OTHERS = "others";

	private static final long serialVersionUID = 1L;

	static public class InvalidValueException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}

	/* JSP Methods */

	public void setSession(String value) {
		session = value;
		// Case is ignored, so "All" and "OTHERS" are both accepted.
		if (!value.equalsIgnoreCase(ALL) && !value.equalsIgnoreCase(CURRENT) && !value.equalsIgnoreCase(OTHERS))
			throw new InvalidValueException();
	}

	public void setApplicationToken(String appToken) {
		applicationToken = appToken;
	}


	public void release() {
		super.release();
		session = CURRENT;
		
		applicationToken = null;
		onTagEnd();
		
	}

	public int doStartTag() {
		onTagStart();
		FusionContext fContext = FusionContext.getCurrent();
		if (fContext != null)
			fContext.setApplicationToken(applicationToken);

		SecurityScopeTracker.getInstance().logout(pageContext, session);
		return EVAL_PAGE;
	}

	public void doFinally() {
		super.doFinally();
		FusionContext fContext = FusionContext.getCurrent();
		if (fContext != null)
			fContext.setApplicationToken(null);
	}
}
