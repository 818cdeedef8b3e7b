/*
 * Dispatches RDS operations to child servlets chosen by the request's ACTION value. init
 * instantiates every class in CFRDSServletInit's command map, initialises each with this servlet's
 * config, and stores it under its command name. doPost first checks that RDS is enabled, then
 * takes ACTION from the request parameter or from the "__cfmx__query_string" attribute set by
 * RdsDispatcherServlet. It upper-cases the action and hands the request to the matching child.
 * Failures are written to the response through RdsHttpResponseFormatter, and destroy passes
 * shutdown on to every child.
 */
package coldfusion.rds;

import coldfusion.security.ESAPIUtils;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RdsFrontEndServlet extends HttpServlet implements RdsGlobals {
    /**
     * Keys are the command-map keys exactly as given, while lookups use an upper-cased action, so
     * only upper-case keys can ever match.
     */
    private Map _servlets;
    private static final boolean debug = false;

    public RdsFrontEndServlet() {
        _servlets = new HashMap();
    }


    public void init()
        throws ServletException
    {
        Map servletCommandMap = CFRDSServletInit.getServletCommandMap();
        String servletCommand;
        Class servletClass;
        
        // Any class that fails to construct or initialise aborts the whole init with a
        // ServletException.
        for ( Iterator itr = servletCommandMap.keySet().iterator(); itr.hasNext(); ) {
            servletCommand = (String) itr.next();
            servletClass = (Class) servletCommandMap.get( servletCommand );
            loadServlet( servletCommand, servletClass );
        }
    }
    
    /**
     * Finishes the RDS response, then clears the state held by both wrappers.
     */
    private void doPostProcessCmd(RdsRequestImpl request, RdsResponseImpl response)
    	throws IOException, ServletException
    
    {
    	response.finish();
    	request.reset();
     	response.reset();
    }
   
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        debug("enter RdsFrontEndServlet.service()");

        try {
			if(!ServiceFactory.getSecurityService().isRdsEnabled()){
				// With RDS disabled, no child runs; the client gets error code -100 with the
				// localized access-denied text and metadata "0".
				RdsRequestImpl rdsReq = new RdsRequestImpl();
				RdsResponseImpl rdsResp = new RdsResponseImpl();
				rdsReq.init(req);
				rdsResp.init(resp);
				String errorMsg = RB.getString(this, "RdsServlet.AccessDenied"); 
				log(errorMsg);
				rdsResp.setError(-100, errorMsg, null);
	    		rdsResp.addMetaData("0");
	    		doPostProcessCmd(rdsReq, rdsResp);
	    		return;
			}
			
	        String action = req.getParameter("ACTION");
	        if ( action == null ) 
	        {
                // The attribute map holds String[] values, so only the first ACTION value is used;
                // for example, ?ACTION=browsedir becomes "BROWSEDIR" below.
                Map qString = (Map)req.getAttribute("__cfmx__query_string");
                if ( qString != null) {
                    String[] actionValues = (String[])qString.get("ACTION");
                    if ( actionValues != null ) { action = actionValues[0]; }
                }
	        }
	        if ( action == null )
	        {
	            throw new  ServletException("Could not locate Action attribute in request, RDS operation not defined");
	        }
	        action = action.toUpperCase();
	        Servlet servlet = getServlet( action );
	        debug("Servlet " + action + ": " + servlet);
	        if(servlet == null)
	            throw new ServletException("Operation not supported: " + ESAPIUtils.encodeForHTML(action, false));
	        servlet.service(req, resp);
		}
        catch (ServletException e) {
        	Throwable tmpRoot = e;
        	Throwable root = null;
        	// Follows getRootCause down the chain until it reaches a ServletException with no root
        	// cause or a non-servlet throwable. For example, SE→SE→IOException yields the
        	// IOException, while the reported message still comes from the outermost e.
        	while (root == null) {
        		if (tmpRoot instanceof ServletException) {
        			ServletException se = (ServletException) tmpRoot;
        			if (se.getRootCause() == null) {
        				root = se;
        			}
        			else {
        				tmpRoot = se.getRootCause();
        			}
        		}
        		else {
        			root = tmpRoot;
        		}
        	}
        	RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
	    	rl.setError(e.getMessage(), root);	    
	    	resp.getOutputStream().write(rl.getMessageBytes());
	    	log("Error occurred!:" +  new String(rl.getMessageBytes()));
        }
	    catch(Throwable th)
        {
	    	// Handles any other throwable from the checks or the child servlet, reporting it with
	    	// its own message.
	    	RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
	    	rl.setError(th.getMessage(), th);	    
	    	resp.getOutputStream().write(rl.getMessageBytes());
	    	log("Error occurred!:" +  new String(rl.getMessageBytes()));
        }
        debug("exit dsFrontEndServlet.service()");
    }

    void debug(String message)
    {
    	// Prints to standard output only when the debug constant is true, which it is not here.
    	if(debug) System.out.println(">>>RdsFrontEndServlet() " + message);
    }

    public String getInitParameter(String name)
    {
        // The servlet's own init parameter wins; the context-wide parameter is consulted only when
        // the servlet's is null.
        String value = getServletConfig().getInitParameter(name);
        if(value == null)
            value = getServletContext().getInitParameter(name);
        return value;
    }

    public void destroy()
    {
        // Destroys every loaded child servlet, in the HashMap's unspecified order.
        Iterator names = _servlets.keySet().iterator();
        do
        {
            if(!names.hasNext())
                break;
            String name = (String)names.next();
            Servlet servlet = (Servlet)_servlets.get(name);
            servlet.destroy();
        } while(true);
    }

    private Servlet getServlet(String action)
    {
        // Returns null for any action with no registered servlet, which doPost reports as
        // unsupported.
        return (Servlet)_servlets.get(action);
    }

    private void loadServlet( String name, Class cls )
        throws ServletException
    {
    	try {
    		// Requires an accessible no-argument constructor. Each child receives this servlet's
    		// ServletConfig, so it sees the same init parameters.
    		Servlet servlet = (Servlet) 
    			cls.getDeclaredConstructor().newInstance();
            servlet.init(getServletConfig());
            _servlets.put(name, servlet);
    	}
    	catch (Exception e) {
    		throw new ServletException(e);
    	}
    } // loadServlet()

  
}
