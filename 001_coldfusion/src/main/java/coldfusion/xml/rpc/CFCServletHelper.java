/*
 * Static entry points that pass new request limits to the registered servlet's gates, and do
 * nothing when no servlet is registered yet.
 */
package coldfusion.xml.rpc;

public class CFCServletHelper {

    protected static void setWebServiceRequestLimit(int limit) {
        CFCServlet cfcServlet = CFCServlet.getCFCServlet();
        if (cfcServlet != null) {
            cfcServlet.setWebServiceRequestLimit(limit);
        }
    }

    protected static void setCFCRequestLimit(int limit) {
        CFCServlet cfcServlet = CFCServlet.getCFCServlet();
        if (cfcServlet != null) {
            cfcServlet.setCFCRequestLimit(limit);
        }
    }
}
