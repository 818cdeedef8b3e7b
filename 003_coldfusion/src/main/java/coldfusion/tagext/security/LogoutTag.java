package coldfusion.tagext.security;

import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.tagext.GenericTag;

/**
 * This implements the cflogout tag.
 * The user having logged in via the cflogin tag may logout
 * of the system.
 */
public class LogoutTag extends GenericTag
{
    /**
     * Logs the current user out through the security scope tracker.
     */
    public int doStartTag ( )
    {
       SecurityScopeTracker.getInstance().logout(pageContext);
       return EVAL_PAGE;
    }
}
