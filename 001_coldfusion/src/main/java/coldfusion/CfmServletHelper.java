/*
 * Passes a new request limit to the published servlet instance, and does nothing if none has been
 * initialized yet.
 */
package coldfusion;

public class CfmServletHelper {

    public CfmServletHelper() {
    }

    protected static void setRequestLimit(int limit) {
        CfmServlet cfmServlet = CfmServlet.getCfmServlet();
        if (cfmServlet != null) {
            cfmServlet.setRequestLimit(limit);
        }
    }


}
