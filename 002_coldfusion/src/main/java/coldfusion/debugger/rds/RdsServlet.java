package coldfusion.debugger.rds;

import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.rds.Encryptor;
import coldfusion.rds.RdsGlobals;
import coldfusion.rds.RdsRequestImpl;
import coldfusion.rds.RdsResponseImpl;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.SecurityService;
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

/**
 * Base for RDS command servlets. It wraps the HTTP pair in RDS objects, runs processCmd, and then
 * always finishes the response.
 */
public abstract class RdsServlet extends HttpServlet implements RdsGlobals {

	abstract protected void processCmd(RdsRequest req,
                                    RdsResponse resp, AuthorizedUser sec)
				   throws ServletException, IOException;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Handle connection setup (calls processCmd after the connection has been
	 * setup)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		RdsRequestImpl rdsReq = new RdsRequestImpl();
		RdsResponseImpl rdsResp = new RdsResponseImpl();
		rdsReq.init(request);
		rdsResp.init(response);
		try {
			// The user argument is always null from here.
			processCmd(rdsReq, rdsResp, null);
		} catch (Throwable th) {
      	// Any Throwable is logged and stored as the response error, so the reply is still finished
      	// below.
      	CFDebuggerLogger.log(th);
			rdsResp.setError(th);
		}
		doPostProcessCmd(rdsReq, rdsResp);
	}


	private void doPostProcessCmd(RdsRequestImpl request,RdsResponseImpl response) throws IOException, ServletException{
		// finish runs before both resets, so the response completes before request and response
		// state is cleared.
		response.finish();
		request.reset();
		response.reset();
	}

	public boolean checkAuthorization(String username, String password)
	{
		return true;
	}

	/**
	 * Return the value of the specified initParameter, or null if missing. This
	 * method first looks in the ServletConfig, then the Context
	 *
	 * @return value
	 */
	public String getInitParameter(String name) {
		String value = this.getServletConfig().getInitParameter(name);
		if (value == null)
			value = this.getServletContext().getInitParameter(name);
		return value;
	}

	/**
	 * Return the value of the specified required initParameter, or throw a
	 * ServletException This method first looks in the ServletConfig, then the
	 * Context
	 *
	 * @return value
	 * @exception ServletException when parameter is missing
	 */
	public String getRequiredInitParameter(String name)
		throws ServletException {
		String value = getInitParameter(name);
		if (value == null) {
			throw new ServletException(
				RB.getString(
					this,
					"RdsServlet.MissingRequiredInitParameter",
					name));
		}
		return value;
	}

	/**
	 * Return the value of the specified required initParameter, as an int, or
	 * throw a ServletException This method first looks in the ServletConfig,
	 * then the Context
	 *
	 * @return value
	 * @exception ServletException when parameter is missing or when parameter
	 *              is not an int
	 */
	public int getRequiredInitParameterAsInt(String name)
		throws ServletException {
		// A missing value throws with MissingRequiredInitParameter. A non-int throws
		// InitParameterNotAnInt, and the parse exception is not attached.
		String value = getRequiredInitParameter(name);

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ServletException(
				RB.getString(this, "RdsServlet.InitParameterNotAnInt", name));
		}
	}

	
	/**
	 * Accepts the RDS or admin password as sent, then retries both after Encryptor.decrypt. Any
	 * failure in the retry yields false.
	 */
	protected boolean checkPassword(String pw)
	{
		if (ServiceFactory.getSecurityService().checkRdsPassword(pw) ||
			ServiceFactory.getSecurityService().checkAdminPassword(pw) )
			return true;
		try
		{
		    // retry with the decrypted password
		    pw = Encryptor.decrypt(pw);
		    if (ServiceFactory.getSecurityService().checkRdsPassword(pw) ||
			    ServiceFactory.getSecurityService().checkAdminPassword(pw) )
			    return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	} 


	/**
	 * Tries the pair as sent, then with the password decrypted. A matching pair is still refused
	 * unless canAccessRDS allows the user. Any exception yields false.
	 */
	protected boolean checkUsernamePassword(String userName, String pw)
	{
	    boolean isValid = false;
	 	SecurityService securityService = ServiceFactory.getSecurityService();
	    try
	    {
            if (securityService.checkRDSUserIdPassword( userName, pw ))
    		{
	        	isValid = true;  	
	    	}
            else 
            {
    			// retry with the decrypted password
	    	    pw = Encryptor.decrypt(pw);
	            if (securityService.checkRDSUserIdPassword( userName, pw ))
	    		{
		        	isValid = true;  	
		    	}
            }
	    }
	    catch (Throwable e)
	    {
	    }
	    if (isValid)
	    {
	    	isValid = securityService.canAccessRDS( userName );
	    }
	    return isValid;
	}
	
	/**
	 * Context parameters go in first and config parameters second, so config wins on a shared
	 * name. For example, context X=1 and config X=2 gives X=2.
	 */
	public Properties getInitParameters() {
		Properties props = new Properties();
		ServletContext ctx = this.getServletContext();
		ServletConfig cfg = this.getServletConfig();
		String name;
		Enumeration names = ctx.getInitParameterNames();
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			props.put(name,ctx.getInitParameter(name));
		}
		names = cfg.getInitParameterNames();
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			props.put(name,cfg.getInitParameter(name));
		}
		return props;
	}

    /**
     * IdeDefaultServlet overrides this to false.
     */
    boolean isSecure() {
        return true;
    }
	
}
