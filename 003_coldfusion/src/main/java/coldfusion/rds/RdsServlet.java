/*
 * Base class for RDS command servlets. doPost wraps the HTTP request and response in
 * RdsRequestImpl and RdsResponseImpl, checks the caller's password when RDS security is on, and
 * delegates the work to the subclass's processCmd. Failures from the check or the command are
 * recorded in the RDS response rather than thrown. doPostProcessCmd then finishes the response and
 * resets both wrappers. The init-parameter helpers read the servlet config before the context.
 */
package coldfusion.rds;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RdsServlet extends HttpServlet implements RdsGlobals {

    public void init(ServletConfig config) 
        throws ServletException 
    {
        super.init(config);
    }

    public void doPost(HttpServletRequest request,
    				HttpServletResponse response)
        throws IOException, ServletException
    {

        HttpServletRequest req = request;
        HttpServletResponse resp = response;
        RdsRequestImpl rdsReq = new RdsRequestImpl();
        RdsResponseImpl rdsResp = new RdsResponseImpl();

        rdsReq.init(req);
        rdsResp.init(resp);

        try {
            //If RDS Security is enabled
	    if (ServiceFactory.getSecurityService().isRdsSecurityEnabled() && isSecure()) {
	        String reqPassword = rdsReq.getPassword();
	        if (reqPassword != null && checkPassword(reqPassword)) { 
	        	processCmd(rdsReq, rdsResp);
	        } else {
	        	String errorMsg = RB.getString(this, "RdsServlet.AccessDenied");
	        	log(errorMsg);
	                // A missing or rejected password records error code -100 with no cause, and
	                // processCmd is not called.
	                rdsResp.setError(-100, errorMsg, null);
	        }
	    } 
	    //If RDS Security is disabled
	    else {
			processCmd(rdsReq, rdsResp);
		}
	} catch (Throwable th) {
	    // Catching Throwable here keeps any failure inside the RDS response, so doPostProcessCmd
	    // below still runs for failed commands.
	    log(th.getMessage(), th);
	    rdsResp.setError(th);
	}

	doPostProcessCmd(rdsReq, rdsResp);

    }

    /**
     * Returns true here; because it is package-private, subclasses in this package can override it
     * to skip the password check.
     */
    boolean isSecure() {
       return true;    
    }

    protected abstract void processCmd(RdsRequest req, RdsResponse resp) 
	throws  ServletException, IOException; 


    private void doPostProcessCmd(RdsRequestImpl req, RdsResponseImpl resp) 
	throws  IOException, ServletException {
	// finish runs before the resets, so the response content is completed before both wrappers are
	// cleared.
	resp.finish(); 
	req.reset();
	resp.reset();
    }

    public String getInitParameter(String name) {
        String value = getServletConfig().getInitParameter(name);
        if (value == null) {
            ServletContext ctx = getServletContext();
            value = ctx.getInitParameter(name);
        }
        return value;
    }

    
    /**
     * Gets an init parameter. If the parameter is not found, throws a
     * ServletException.
     */
    public String getRequiredInitParameter(String name) throws ServletException {
        String value = getInitParameter(name);
        if (value == null) {
            throw new ServletException(RB.getString(this, "RdsServlet.MissingRequiredInitParameter", name));
        }
        return value;
    }
    
    
    /**
     * For example, "8080" yields 8080, while "80a" or a missing parameter ends in a
     * ServletException.
     */
    public int getRequiredInitParameterAsInt(String name) throws ServletException {
        String value = getRequiredInitParameter(name);
        try {
            return (new Integer(value)).intValue();
        } catch (NumberFormatException e) {
            throw new ServletException(RB.getString(this, "RdsServlet.InitParameterNotAnInt", name));
        }
    }
  
   
    /**
     * The raw string is first tried as the RDS or admin password; if neither matches, it is
     * decrypted with Encryptor and tried again. Any Throwable during that second round yields
     * false.
     */
    private boolean checkPassword(String pw) {
	if (ServiceFactory.getSecurityService().checkRdsPassword(pw) ||
	    ServiceFactory.getSecurityService().checkAdminPassword(pw)) {
	    return true;
	} 
	else {
	    try {
		pw = Encryptor.decrypt(pw);
		if (ServiceFactory.getSecurityService().checkRdsPassword(pw) ||
		    ServiceFactory.getSecurityService().checkAdminPassword(pw)) {
		    return true;
		}
	    } catch (Throwable th) {
		return false;
	    }
	}
	return false;
    }

    /**
     * Context parameters are added first and servlet parameters second, so a servlet-level value
     * replaces a context value of the same name.
     */
    public Properties getInitParameters() {
        Properties props = new Properties();
        ServletContext ctx = getServletContext();
        ServletConfig cfg = getServletConfig();
        Enumeration names = ctx.getInitParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            props.put(name, ctx.getInitParameter(name));
        }
        names = cfg.getInitParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            props.put(name, cfg.getInitParameter(name));
        }
        return props;
    }
}
