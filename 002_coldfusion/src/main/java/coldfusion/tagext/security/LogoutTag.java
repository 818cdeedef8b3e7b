package coldfusion.tagext.security;

import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.tagext.GenericTag;

/**
 * Logs the current user out of the application.
 * @see coldfusion.tagext.security.LoginTag
 * @see coldfusion.tagext.security.UserTag
 * @see coldfusion.tagext.security.LogoutTag
 * @see coldfusion.tagext.security.AuthenticateTag
 */
public class LogoutTag extends GenericTag {
	/**
	 * The starting point for processing this tag.
	 * @return An integer. This implementation always returns <code>EVAL_PAGE</code>.
	 */
	public int doStartTag() {
		// Ends the login tracked for this page context. The rest of the page always continues to
		// run.
		SecurityScopeTracker.getInstance().logout(pageContext);
		return EVAL_PAGE;
	}
}
