package coldfusion.tagext.security;

import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * CFLOGIN: the body runs only while no user is logged in (CFLOGINUSER, its partner, stores the
 * user's SecurityTable in the FusionContext). Before the body runs, the variable CFLOGIN holds the
 * NAME and PASSWORD the browser sent: the j_username/j_password form fields, or else the
 * credentials of an HTTP Basic authorization header. CFLOGOUT ends the login.
 *
 * @see coldfusion.tagext.security.UserTag
 * @see coldfusion.tagext.security.LogoutTag
 */
public class LoginTag extends GenericTag {
    private int idletimeout = 1800;
    private String applicationToken;
    private String cookieDomain;

    public void setIdletimeout(int idletimeout) {
        this.idletimeout = idletimeout;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public int doStartTag() {
        if (fContext != null && fContext.getSecureTable() != null)
            return SKIP_BODY;

        String name = request.getParameter("j_username");
        String password = request.getParameter("j_password");
        if (name == null) {
            String[] basic = basicCredentials(request);
            if (basic != null) {
                name = basic[0];
                password = basic[1];
            }
        }
        if (name != null) {
            Struct cflogin = new Struct();
            cflogin.put("NAME", name);
            cflogin.put("PASSWORD", password == null ? "" : password);
            pageContext.setAttribute("CFLOGIN", cflogin);
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() {
        return EVAL_PAGE;
    }

    /**
     * user and password of an "Authorization: Basic ..." header, or null
     */
    private static String[] basicCredentials(HttpServletRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
            return null;
        String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()));
        int colon = decoded.indexOf(':');
        if (colon < 0)
            return null;
        return new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
    }

    public void release() {
        idletimeout = 1800;
        applicationToken = null;
        cookieDomain = null;
        super.release();
    }
}
