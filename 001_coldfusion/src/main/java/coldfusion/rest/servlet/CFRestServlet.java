/*
 * Receives REST calls as an HTTP servlet, runs each one through a chain of filters, and keeps one
 * container per application to serve the calls. Applications are tracked in two case-insensitive
 * maps keyed by application key. One holds every known name/root pair, the other only the
 * containers already initialized, and a separate static slot holds the default application's
 * container. invoke(host, name, request, response) first answers the playground and management
 * URLs. It then tries initialized containers, refreshes an application when a top-level .cfc in
 * its root has changed, builds containers on demand, and finally falls back to the default
 * application. Register, refresh and delete keep both maps and the cfrestservices swagger map in
 * the servlet context in step.
 */
package coldfusion.rest.servlet;

import coldfusion.compiler.ParseException;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.license.LicenseManager;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.rest.RestAppAdapter;
import coldfusion.rest.RestLogHandler;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.utils.RESTPathUpdate;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFRestHTTPException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.security.ESAPIUtils;
import coldfusion.server.DebuggingService;
import coldfusion.server.JaxRsService;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.RB;
import coldfusion.util.URLEncoder;
import coldfusion.xml.rpc.BaseSkeletonClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.glassfish.jersey.internal.Errors;

/**
 * This Servlet is the main entry point for all access to Rest
 * applications.
 */
public class CFRestServlet extends HttpServlet {

    /**
     * Set by init to the instance the servlet container created, so static callers of
     * getCFRestServlet reach the live servlet; it is null until init runs.
     */
    private static CFRestServlet cfRestServlet;
    
    // Container of the default application, if one is set.
    private static CFRestServletContainer defaultContainer = null;

    /**
     * Assigned in init before initContainerPairs reads the registered services, so the methods
     * that use this field work only after init.
     */
    private static JaxRsService service = null;

    // Container for currently deployed restapps.
    private final Map containers = new CaseInsensitiveMap();
    
    /**
     * Every known application pair by key, including pairs whose container has not been built yet.
     * serviceUsingUninitializedContainers builds containers from these on demand, and
     * getRestServicesJSON reads hosts and default flags from it.
     */
    private final Map containersPairs = new CaseInsensitiveMap();
     
    /**
     * Initializes the servlet, prepares the rest-skeletons output
     * directory and registers the known rest applications.
     *
     * @param config the config
     * @throws ServletException the servlet exception
     */
    public void init(ServletConfig config) throws ServletException {
        // The config is wrapped before the superclass stores it, so getServletConfig returns the
        // wrapper everywhere below, including the config handed to each container.
        super.init(new ServletConfigWrapper(config));
        cfRestServlet = this;
        service = ServiceFactory.getJaxRsService();
        setupLogger();

        ServletContext application = getServletConfig().getServletContext();
        // getRealPath can return null when the path cannot be mapped to a directory. When
        // isLambdaEnv is true a fixed path replaces the result, so the null check below never
        // fails there.
        String web_inf = application.getRealPath("/WEB-INF");
        if (ServerlessUtil.isLambdaEnv()) {
            web_inf = "/tmp/cfusion/wwwroot/WEB-INF";
        }
        
        if (web_inf == null) {
            throw new ServletException(RB.getString(this, "CFRestServlet.NoWEBINF"));
        }
        
        File dir = new File(web_inf + File.separator + "rest-skeletons");
        // mkdirs leaves an existing directory alone, and its result is not checked.
        dir.mkdirs();

        // Publishes the skeleton output directory as a servlet-context attribute for code that
        // reads it later.
        application.setAttribute("coldfusion.rest.servlet.CFRestServlet.outputdir", dir.getPath());
        // Runs last because it reads the static service assigned above.
        initContainerPairs();
    }

    private void initContainerPairs() {
    	// Each pair is indexed by its application key. A pair is initialized now only when REST
    	// discovery is on and the pair is flagged for REST doc generation; the others are marked
    	// uninitialized and built on their first request.
    	Map pairs = service.getRestServices();
		boolean allowRestDiscovery = ServiceFactory.getRuntimeService().isAllowRestDiscovery();
		// Iterates over an array copied from the values, so the loop does not walk the service's
		// live collection while initialization runs.
		for (Object value: pairs.values().toArray()){
    		AppNameRootPair pair = (AppNameRootPair) value;
			containersPairs.put(RestAppAdapter.getAppKey(pair), pair);	
			if(allowRestDiscovery && pair.isGenrateRestDoc()) {				
				try {
					initRestApplication(pair, pair.isDefaultApplication());
				} catch (ServletException e) {
					// A ServletException from one application is printed, and the loop goes on
					// with the next pair.
					e.printStackTrace();
				}
			}
			else {
				pair.setUnInitialized();
			}
    	}
		
	}

	// route jersey and JAX-RS logging to the REST service log
	private void setupLogger() {
		// One handler instance is shared by both loggers, so Jersey and JAX-RS records end up in
		// the same REST service log.
		RestLogHandler handler = new RestLogHandler(CFLogs.RESTSERVICE_LOG);


		Logger logger = Logger.getLogger("com.sun.jersey");
		logger.addHandler(handler);
		// disable logging to parent handler
		logger.setUseParentHandlers(false);
		// Only WARNING and more severe records reach the handler.
		logger.setLevel(Level.WARNING);
		
		logger = Logger.getLogger("javax.ws.rs");
		logger.addHandler(handler);
		// disable logging to parent handler
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.WARNING);
	}

    /*
     * Initializes the container of an application. With isDefault set,
     * the container becomes the default container. Initialization
     * errors are logged, not thrown.
     */
    public void initRestApplication(final AppNameRootPair pair, boolean isDefault) throws ServletException {
    	
        // The default application is built under an empty name; any other application uses its
        // mapped name.
        String appName = isDefault? "" : RestAppAdapter.getAppName(pair);
        
        if (!isDefault) {
            // When a container already exists under this key and the pair is a default application
            // without a host, the call is refused. The exception is thrown outside the try below,
            // so it reaches the caller instead of being logged.
            CFRestServletContainer servlet = (CFRestServletContainer) containers.get(RestAppAdapter.getAppKey(pair));
            if (servlet != null) {
            	boolean isDefApp = pair.isDefaultApplication();
            	if (isDefApp) {
            		String host = pair.getHost();
            		if(null == host || host.trim().length() == 0) /*host is not available*/ {
            			throw new MultipleDefaultApplicationException("default");
            		}
            	}
            }
        }

        try {
            CFRestServletContainer servlet = CFRestServletContainer.getServletContainer(
            		appName,
            		RestAppAdapter.getRestDirectory(pair),
                    getServletConfig(),
                    RestAppAdapter.getSkipCFCOnError(pair),
                    pair);
            // Without a security manager, init runs directly. With one, init runs inside
            // doPrivileged, and the wrapped exception is rethrown to the catch at the end, which
            // logs it.
            if (System.getSecurityManager() == null) {
                servlet.init();
            } else {
                try {
                    AccessController.doPrivileged(
                            new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                   servlet.init();
                                   return null;
                                }
                            });
                } catch (PrivilegedActionException e) {
                    throw e;
                }
            }
            // The default container is kept only in the static slot and is not added to either
            // map. Any other container replaces the entry under the same key.
            if (isDefault) {
                defaultContainer = servlet;
            } else {
                containers.put(RestAppAdapter.getAppKey(pair), servlet);
                containersPairs.put(RestAppAdapter.getAppKey(pair), pair);	
                CFLogs.RESTSERVICE_LOG.info(RB.getString(this, "CFServlet.RestAppStarted", 
                		new Object[] { pair.getAppName() }));
            }
        } catch(Exception e) {
        	// Any failure while building or initializing the container is logged with the
        	// application name and swallowed. Because the put happens only after init, the maps
        	// stay as they were for that application.
        	CFLogs.RESTSERVICE_LOG.error(RB.getString(this, "CFServlet.ErrorOnInitializing", 
        			new Object[] { pair.getAppName(), e.getMessage() }), e);
        }
    }
    
    /**
     * Refreshes by mapping name through the JAX-RS service rather than through this servlet's
     * maps.
     */
    public void refreshRestApplication(final String servicemappingName) throws Exception {
    	JaxRsService service = ServiceFactory.getJaxRsService();
    	service.refreshApplicationByName(servicemappingName);
    }

    public void refreshRestApplication(final AppNameRootPair newPair) throws Exception {
    	// Treats the pair as both old and new with register false, so the duplicate-default check
    	// on the old container is skipped.
    	refreshRestApplication(newPair, null, false);
    }
    public void refreshDefaultRestApplication(final AppNameRootPair newPair) throws ServletException {
    	// Only repoints the default slot at a container that already exists under the pair's key.
    	// Nothing is initialized, and a missing container leaves the slot as it was.
    	CFRestServletContainer servlet = (CFRestServletContainer) containers.get(RestAppAdapter.getAppKey(newPair));
    	if (servlet != null) {
			defaultContainer = servlet;
		}
    	
    }
    /**
     * Replaces the container registered for oldPair with a newly
     * initialized container for newPair.
     *
     * @param newPair the application to initialize
     * @param oldPair the application to replace, or null to use newPair
     * @param register whether this is a new registration
     * @throws Exception if the application key is already in use or
     *         the application fails to initialize
     */
    public void refreshRestApplication(final AppNameRootPair newPair, AppNameRootPair oldPair, boolean register) throws Exception {

    	// A null new pair makes the refresh a no-op.
    	if (newPair == null) {
    		return;
    	}
    	
    	if (oldPair == null) {
    		oldPair = newPair;//first deploy for this application
    	}
    	
    	String oldAppKey = RestAppAdapter.getAppKey(oldPair);
    	CFRestServletContainer oldServlet = (CFRestServletContainer) containers.get(oldAppKey);
    	// When registering while a container already exists under the old key, a default
    	// application is refused, naming its host or "default" when it has none. A non-default
    	// application continues and is replaced below.
    	if (oldServlet != null && register) {
    		boolean isDefApp = oldPair.isDefaultApplication();
        	if (isDefApp) {
        		String host = oldPair.getHost();
        		if(null != host && host.trim().length() != 0) /*host is available*/ {
        			throw new MultipleDefaultApplicationException(host);
        		}
        		throw new MultipleDefaultApplicationException("default");
        	}
        }
    	
    	String newAppKey = RestAppAdapter.getAppKey(newPair);
    	String newAppName = RestAppAdapter.getAppName(newPair);
    	
    	// A changed key means the application is moving to another name or host. If the target key
    	// is already taken, a default pair gives MultipleDefaultApplicationException and any other
    	// pair gives DuplicateApplicationException. Both are thrown before the try, so they reach
    	// the caller unwrapped.
    	if (!oldAppKey.equalsIgnoreCase(newAppKey)) { //looking for another app?
        	oldServlet = (CFRestServletContainer) containers.get(newAppKey);
        	if (oldServlet != null) {
            	boolean isDefApp = newPair.isDefaultApplication();
            	if (isDefApp) {
            		String host = newPair.getHost();
            		if(null != host && host.trim().length() != 0) /*host is available*/ {
            			throw new MultipleDefaultApplicationException(host);
            		}
            		throw new MultipleDefaultApplicationException("default");
            	}
            	throw new DuplicateApplicationException(newAppName);
            }
        }

        // remove existing servlet
        containers.remove(oldAppKey);
        containersPairs.remove(oldAppKey);	
        // The old entries and the old swagger JSON are removed before the new container is built,
        // so a failed initialization leaves the application absent from both maps.
        removeRestServiceJSON(oldPair);
        try {
            // register new one
            CFRestServletContainer servlet = CFRestServletContainer.getServletContainer(
                newAppName,
                RestAppAdapter.getRestDirectory(newPair),
                getServletConfig(),
                RestAppAdapter.getSkipCFCOnError(newPair),
                newPair);
            try {
            	// Records the key of the application being refreshed on the current request's
            	// context before init runs.
            	FusionContext.getCurrent().setRestRefreshApplication(newAppKey);
            	
                //Remove existing skeleton classes from cache
                BaseSkeletonClassLoader.resetLoadedClasses(newPair.getAppName());
                if (System.getSecurityManager() == null) {
                    servlet.init();
                } else {
                    try {	// see above (as for initRestApplication)
                        AccessController.doPrivileged(
                            new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    servlet.init();
                                    return null;
                                }
                            });
                    } catch (PrivilegedActionException e) {
                        throw e;
                    }
                }

                // The container and its pair are stored only after init succeeds.
                containers.put(newAppKey, servlet);
                containersPairs.put(newAppKey, newPair);
            } catch (Exception e) {
                // A container whose init failed is destroyed before the exception goes on to the
                // translation below.
                servlet.destroy();
                throw e;
            }

        } catch (Exception e) {
        	Throwable causeException = e.getCause();
        	
        	DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        	//some specific exceptions need to be wrapped. others should be let passed as is to caller
        	if (e instanceof Errors.ErrorMessagesException) {
        		// Jersey reports model problems as a list of messages. Each message's text and
        		// fatal flag are read by reflection from private fields; fatal texts are joined
        		// into the exception message and non-fatal ones are logged as warnings. A
        		// reflection failure skips that message silently.
        		StringBuffer sb = new StringBuffer();
        		List<Errors.ErrorMessage> list = ((Errors.ErrorMessagesException)e).getMessages();
        		for (int i=0;i<list.size();i++) {
        			Errors.ErrorMessage msg = list.get(i);
        			try {
        				Field pkgStringField=msg.getClass().getDeclaredField("message");
        	            pkgStringField.setAccessible(true);
        	            String fieldValue=(String)pkgStringField.get(msg);

        	            Field pkgIsFatalField=msg.getClass().getDeclaredField("isFatal");
        	            pkgIsFatalField.setAccessible(true);
        	            boolean isFatal=Boolean.valueOf((String)pkgIsFatalField.get(msg));
        	            if (fieldValue != null && isFatal) {
        	            	sb.append(fieldValue);
        	            }
        	            if(!isFatal) {
        	            	if (fieldValue != null) {
        	            		CFLogs.RESTSERVICE_LOG.warn(fieldValue);
        	            	}
        	            }
        			} catch (Exception ex) {
        			}
        		}
        		// The joined fatal text becomes the detailed message, so getDetailedMessage
        		// returns only that text.
        		throw new RESTApplicationInitException(e, sb.toString(), newAppName);
        	} else {
        		// In developer mode, a checked exception caused by a template parse error or a
        		// missing template is rethrown as CFRestHTTPException. Every other failure is
        		// wrapped in RESTApplicationInitException with the application name.
        		if ((causeException instanceof ParseException ||
        				causeException instanceof CfJspPage.NoSuchTemplateException)&&
        				(!(e instanceof RuntimeException) && debuggingService != null && debuggingService.isDeveloperEnabled())) {
        			throw new CFRestHTTPException(e);
        		}
        		throw new RESTApplicationInitException(e, newAppName);
        	}
        }
    }

    /**
     * This method will uninitialize the given app.
     * It will find the servlet container for the pair
     * and if registered, destroy it.
     * If it is not registered, this is a no-op.
     * 
     * @param pair - the application to remove
     */
    public void deleteRestApplication(final AppNameRootPair pair) {
    	if (pair == null) {
    		return;
    	}
    	
    	CFRestServletContainer servlet = (CFRestServletContainer) containers.get(
                RestAppAdapter.getAppKey(pair));

        // An unregistered pair is a no-op. For a registered one, both map entries and the swagger
        // entries are cleared before destroy runs.
        if (servlet != null) {
            containers.remove(RestAppAdapter.getAppKey(pair));
            containersPairs.remove(RestAppAdapter.getAppKey(pair));	
            removeRestServiceJSON(pair);
            servlet.destroy();
        }
    	
    }

    /**
     * Unregisters the application with the given name
     * from the JAX-RS service.
     * 
     * @param appName - the application name to remove
     */
    public void deleteRestApplication(final String appName) {

    	JaxRsService service = ServiceFactory.getJaxRsService();
    	// Only the JAX-RS service is told; this overload does not touch the maps here.
    	service.unregisterApplicationAppName(appName);

    }
    /**
     * Clears the default container, destroying it
     * first if requested.
     */
    public void deleteDefaultRestApplication(boolean destroy) {
    	if (defaultContainer == null) {
    		return;
    	}
    	
    	// With destroy false, the container is unlinked from the slot but not destroyed.
    	if (destroy) {
    		defaultContainer.destroy();
    	}
    	defaultContainer = null;
    }
    
    /**
     * Gets the CF rest servlet.
     *
     * @return the CF rest servlet
     */
    public static CFRestServlet getCFRestServlet() {
		return cfRestServlet;
	}

	/**
     * Remote REST call entry point is here. This passes the 
     * request to the filter chain.
     * @param request the request which has to be invoked
     * @param response the response
     * @throws ServletException when the filter chain fails
     * @throws IOException when the filter chain fails
     */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // A new filter chain and a new FusionContext are built for every request.
        FusionFilter filter = getFilterChain(request);
        invoke(filter, getFusionContext(request, response));
    }

    private void invoke(FusionFilter filter, FusionContext context) throws IOException, ServletException {
        // This request's context becomes the thread's current one for the chain, and the previous
        // one is restored in finally even on failure. IOException and ServletException pass
        // through unchanged; anything else is wrapped in ServletException.
        FusionContext oldCtx = FusionContext.setCurrent(context);
        try {
            filter.invoke(context);
        } catch(IOException ex) {
            throw ex;
        } catch(ServletException ex) {
            throw ex;
        } catch(Throwable ex) {
            throw new ServletException(ex);
        } finally {
            FusionContext.setCurrent(oldCtx);
            RequestLifecycleListener.onRequestEnd(2, null);
        }
    }
    
    public void invoke(String host, String applicationName, HttpServletRequest request, HttpServletResponse response) 
    		throws MissingResourceException, ServletException, IOException{
    	
    	String url = request.getRequestURL().toString();
    	
    	// The application name arrives URL-encoded and is decoded as UTF-8 before any lookup; for
    	// example "my%20app" becomes "my app".
    	applicationName = URLDecoder.decode(applicationName, "UTF-8");
    	String requestURI = request.getHeader("Origin"); //Origin host
    	
    	// allow cross-origin calls from another host only in developer mode
    	if (requestURI != null) {
    		// The Origin header's text after "//" is taken as the caller's host. Headers allowing
    		// any origin and echoing the requested method are added only in developer mode, and
    		// only when the request URL does not contain that text. An Origin without "//" leaves
    		// the text empty, which every URL contains, so no headers are added.
    		String referrerhost = "";
    		int pathAfterProtocolIndex = requestURI.indexOf("//");
    		try {
        		if (pathAfterProtocolIndex != -1) {
        		String pathAfterProtocol = requestURI.substring(pathAfterProtocolIndex+2);
        			referrerhost = pathAfterProtocol.substring(0, pathAfterProtocol.length());
        		}
    		} catch(Exception ex) {}
     			DebuggingService debuggingService = ServiceFactory.getDebuggingService();
    			boolean isDeveloperEnabled = debuggingService!=null && debuggingService.isDeveloperEnabled();
    			if (!(url.contains(referrerhost)) && isDeveloperEnabled) /*Allow origin as any*/ {
    			response.setHeader("Access-Control-Allow-Origin", "*"); /*If it is not developer or same caller then host is not allowed*/
    			response.setHeader("Access-Control-Allow-Methods",request.getHeader("Access-Control-Request-Method"));
    			}
    	}
    	
    	String username = request.getParameter("username");
    	String password = request.getParameter("password");
    	String apps = request.getParameter("apps");
    	String isRefresh = request.getParameter("refresh");
    	String serviceDirPath = request.getParameter("servicedirpath");
    	String servicemapping = request.getParameter("servicemapping");
    	// Only the service mapping is HTML-encoded; it is later passed to registration and written
    	// to the audit log.
    	servicemapping = ESAPIUtils.encodeForHTML(servicemapping, false);
    	
    	// Register, delete and config URLs are matched by suffix, with or without a trailing
    	// slash. Register and delete need REST playground access and otherwise answer 401 with a
    	// message.
    	if(url.endsWith("/restapps/register") || url.endsWith("/restapps/register/")) {
    		if(!getRestPlayAccessAllowed()) {
    			String message = RB.getString(this, "CFRestServlet.RestPlayAccessNotAllowed");
    			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    			response.getWriter().write(message);
    			return;
    		}
    		String useHost = request.getParameter("usehost");
    		String isDefault = request.getParameter("isdefault");
    		String hostReg = request.getParameter("host");
    		// Only the options actually sent go into the map; RestInitApplication treats an absent
    		// option as false or as no host.
    		Map options = new HashMap();
    		
    		if (useHost != null) {
    			options.put("useHost", useHost);
    		}
    		if(isDefault != null) {
    			options.put("isDefault", isDefault);
    		}
    		
    		if(hostReg != null) {
    			options.put("host", hostReg);
    		}
    		
    		// Without servicedirpath nothing is registered, and control falls through to the
    		// ordinary dispatch below.
    		if (serviceDirPath != null) {
    			try {
    				RestInitApplication(serviceDirPath, servicemapping, options);
    				// When no mapping was given, the registered name is read back from the service
    				// map, keyed by the directory path, for the audit log entry.
    				if (servicemapping == null || (servicemapping != null && servicemapping.equals(""))) {
    					servicemapping = ((AppNameRootPair) CFRestServlet.service.getRestServices().get(serviceDirPath)).getAppName();
    				}
    				CFLogs.AUDIT_LOG.info("Registered REST service : "+servicemapping +" from REST Playground application.");
    				
    			} catch(Exception e) {
    				String errorMsg;
    				DebuggingService debuggingService = ServiceFactory.getDebuggingService();
    				
    				// The error text comes from the detailed init message, the exception detail or
    				// the plain message. A CFRestHTTPException in developer mode is rethrown
    				// instead of being answered.
    				if (e instanceof RESTApplicationInitException) {
    					errorMsg = ((RESTApplicationInitException)e).getDetailedMessage();
    				} else if (e instanceof ApplicationException) {
    					errorMsg = ((ApplicationException)e).getDetail();
    				} else if (e instanceof CFRestHTTPException
    						&& debuggingService != null && debuggingService.isDeveloperEnabled()) {
    					throw new CFRestHTTPException(e);
    				} else {
    					errorMsg = e.getMessage();
    				} 
    				// The error text is URL-encoded as UTF-8 before it is placed in the JSON body
    				// sent with status 500.
    				String error = "{\"statuscode\": \"500\",\"error\": \"" + URLEncoder.encode(errorMsg,"UTF-8")+"\"}";
    				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    				response.getWriter().write(error);
    				return; 
    			}
    			return; 
    		}
    	} else if(url.endsWith("/restapps/delete") || url.endsWith("/restapps/delete/")) {
    		if(!getRestPlayAccessAllowed()) {
    			String message = RB.getString(this, "CFRestServlet.RestPlayAccessNotAllowed");
    			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    			response.getWriter().write(message);
    			return;
    		}
    		// The delete URL reads its name from applicationmapping, not servicemapping. Without
    		// that parameter, control falls through to the dispatch below.
    		String serviceMapping = request.getParameter("applicationmapping");
    		if (serviceMapping != null) {
    			try {
    				deleteRestApplication(serviceMapping);
    				CFLogs.AUDIT_LOG.info("Deleted REST service : "+serviceMapping + " from restplay application.");
    				
    			} catch(Exception e) {
    				String errorMsg;
    				if (e instanceof RESTApplicationInitException) {
    					errorMsg = ((RESTApplicationInitException)e).getDetailedMessage();
    				} else {
    					errorMsg = e.getMessage();
    				} 
    				String error = "{\"statuscode\": \"500\",\"error\": \"" + URLEncoder.encode(errorMsg,"UTF-8")+"\"}";
    				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    				response.getWriter().write(error);
    			}
    			return; 
    		}
    	} else if(url.endsWith("/restapps/config") || url.endsWith("/restapps/config/")) {
    		// Reports the REST URL pattern read from this web application's web.xml; this branch
    		// makes no playground access check.
    		String webxmlPath = request.getSession().getServletContext().getRealPath("/WEB-INF")+"/web.xml";
    		String restPath = RESTPathUpdate.getRESTURLPattern(webxmlPath);
    		String config = "{\"resturlpattern\": \""+restPath+"\"}";
    		response.getWriter().write(config);
    		return; 
    	} 
    	
    	SecurityService securityService = ServiceFactory.getSecurityService();
    	String configServPath = request.getServletPath();//restplay path after domain context path
    	// A URL that ends in /restplay below the servlet path redirects to the playground page,
    	// passing the text between the two as path. With servlet path /rest and a URL ending in
    	// /rest/app/restplay, path is /app.
    	if ((url.endsWith("/restplay") || url.endsWith("/restplay/")) && url.contains(configServPath+"/")) {
    		String path = url.substring(url.indexOf(configServPath)+configServPath.length(), url.indexOf("/restplay"));
    		response.sendRedirect(String.format("%s%s", request.getContextPath(), "/restplay/#/home?path="+ path));
    		return;
    	} else if(apps == null && (url.endsWith(configServPath) || url.endsWith(configServPath+"/")) && !ServerlessUtil.isLambdaEnv()) {
    		 //to get all rest services from server
    		if (getRestPlayAccessAllowed() && ServiceFactory.getRuntimeService().isAllowRestDiscovery()) {
    			
        		// Listing the root of the servlet path refreshes every registered service and
        		// reports each as name, status and message. The status is "error" with the
        		// URL-encoded failure text, or empty on success. Without playground access or
        		// discovery the answer is 401, and this branch is skipped when isLambdaEnv is
        		// true.
        		List appNames = getRestServicesListFromConf();
        		StringBuffer allmappingdeatails = new StringBuffer();
        		boolean isFirstMapping = true;
        		allmappingdeatails.append("[");

        		for (int i = 0; i < appNames.size(); i++) {
        			String mappingdeatails = "";
        			String error = "";
        			String serviceMapping = (String)appNames.get(i);
    				try {
    					refreshRestApplication(serviceMapping);
    				} catch(Exception e) {
    					if (e instanceof RESTApplicationInitException) {
    						error = ((RESTApplicationInitException)e).getDetailedMessage();
    					} else {
    						error = e.getMessage();
    					}
    				}
    				if (error.length() > 0) {
    					mappingdeatails = "{\"name\": \"" + serviceMapping+ "\",\"status\": \"error\"" +
    							",\"message\": \""+ URLEncoder.encode(error,"UTF-8")+"\"}";
    				} else {
    					mappingdeatails = "{\"name\": \"" + serviceMapping+ "\",\"status\": \"\"" +
    							",\"message\": \"\"}";
    				}
        			// The flag puts a comma before every entry except the first, giving for
        			// example [{"name": "a",...},{"name": "b",...}].
        			if (isFirstMapping) {
        				allmappingdeatails.append(mappingdeatails);
        			} else {
        				allmappingdeatails.append(","+mappingdeatails);
        			}
        			isFirstMapping = false;
        		}
        		allmappingdeatails.append("]");
        		response.setContentType("application/json;charset=UTF-8");
    	        response.getWriter().write(allmappingdeatails.toString());
        		return;
    		}
    		
    		String messageEr = RB.getString(this, "CFRestServlet.RestPlayAccessNotAllowed");
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().write(messageEr);
			
			return;
    		
    	} else if(securityService.checkAdminUserIdPassword(username, password, true)) {
    		// When the security service accepts the username and password parameters as
    		// administrator credentials, the names of all registered services are returned.
    		String message = getRestServicesJSONFromConf();
    		response.getWriter().write(message);
    		return;
    	} else if(apps != null) {
    		
    		// With refresh=true, each comma-separated name in apps is refreshed first. Failures
    		// are collected and answered as one JSON error with status 500, and a
    		// CFRestHTTPException is rethrown.
    		if(isRefresh != null && isRefresh.equals("true")) {
    			//Refresh Application if user clicks on refresh button
    			StringTokenizer appNames = new StringTokenizer (apps, ",");
    			StringBuffer errorMsg = new StringBuffer();
    			while(appNames.hasMoreTokens()) {
    				String serviceMapping = appNames.nextToken();
    				try {
    					refreshRestApplication(serviceMapping);
    				} catch(Exception e) {
    					if (e instanceof RESTApplicationInitException) {
    						errorMsg.append(((RESTApplicationInitException)e).getDetailedMessage());
    					} else if (e instanceof CFRestHTTPException) {
    						throw new CFRestHTTPException(e);
    					} else {
    						errorMsg.append(e.getMessage());
    					}
    				}
    			}
    			if (errorMsg.length() > 0) {
    				String error = "{\"statuscode\": \"500\",\"error\": \"" + URLEncoder.encode(errorMsg.toString(),"UTF-8")+"\"}";
    				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    				response.getWriter().write(error);
    				return;
    			}
    		}
    		response.setContentType("application/json;charset=UTF-8");
    		// Answers with the swagger JSON for the named services.
    		response.getWriter().write(getRestServicesJSON(apps));
    		return;
    	}
    	
    	RuntimeService runtime = ServiceFactory.getRuntimeService();
 
    	boolean isTrustedCache = runtime.isTrustedCache(); 
    	// With the trusted cache on, an already initialized container serves the request without
    	// the modification check; if no container matches, processing continues below.
    	if (isTrustedCache) /*For production environments returning here*/ {
    		if (serviceUsingAlreadyInitializedContainers(host, applicationName, request, response)) {
    			return;
    		}
    	}
    	
    	/*Refresh the application if any *.cfc file in its root is modified*/
    	boolean modFilesExist = false;
    	JaxRsService service = ServiceFactory.getJaxRsService();
    	AppNameRootPair pair = service.getAppNameRootPair(applicationName);
    	if (pair != null) {
			// Only files directly in the application root are checked, and directories are
			// skipped. A .cfc counts as changed when its compile time differs from its
			// modification time or its modification time is 0; the first such file ends the scan.
			File applicationRootF = pair.getAppRoot();
		
			File[] files = applicationRootF.listFiles();
			if (files != null) {
				for (File file: files) {
					if (file.isDirectory()) {
						continue;
					}
					
					String path = file.getAbsolutePath();
					if (path.endsWith(".cfc")) {
						long compiledTime = TemplateClassLoader.getLastCompiledTime(path);
						long lastModTime = TemplateClassLoader.getLastModifiedTime(path);
						if (compiledTime != lastModTime || lastModTime == 0) {
							modFilesExist = true;
							break;
						}
					}
				}
			}
		}
    	
    	boolean serviced = false;
    	if (modFilesExist) {
    		StringBuffer errorMsg = new StringBuffer();
    		
			//Refresh Application if any components *.cfc files are modified
			try {
				// A changed application is refreshed first and then served through on-demand
				// initialization. A refresh failure becomes a 500 carrying the text, and a
				// CFRestHTTPException is rethrown.
				refreshRestApplication(applicationName);
			} catch (Exception e) {
				if (e instanceof RESTApplicationInitException) {
					errorMsg.append(((RESTApplicationInitException)e).getDetailedMessage());
				} else if (e instanceof CFRestHTTPException) {
					throw new CFRestHTTPException(e);
				} else {
					errorMsg.append(e.getMessage());
				}
			}
			
			if (errorMsg.length() > 0) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getWriter().write(errorMsg.toString());
				return;
			}
			
			serviced = serviceUsingUninitializedContainers(host, applicationName, request, response);
			
    	} else {
    		serviced = serviceUsingAlreadyInitializedContainers(host, applicationName, request, response);
    	}
    	
    	// When no initialized container matched, the request falls back to building a container
    	// from the known pairs.
    	if (!serviced) {
    		serviced = serviceUsingUninitializedContainers(host, applicationName, request, response);
    	}
    	
		if (serviced) {
			return;
		}
    	
    	// The default application answers only when one is configured and the path info holds more
    	// than the leading slash. With no default container yet, an existing container for the
    	// default pair is reused; otherwise one is initialized as the default, and a failed
    	// initialization gives ApplicationNotFound.
    	if (service.getDefaultApp() != null && 
    			service.getDefaultApp().trim().length() > 0) {
    		if (request.getPathInfo() != null && request.getPathInfo().length() > 1) {
	    		if (defaultContainer == null) {
	    			Map pairs = service.getRestServices();
	    			AppNameRootPair defPair = (AppNameRootPair) pairs.get(service.getDefaultApp());
	    			if (null != defPair) {
		    			if (containers.get(RestAppAdapter.getAppKey(defPair)) != null) {
		    				refreshDefaultRestApplication(defPair);
		    			} else {
		    				initRestApplication(defPair, true);//Refresh or initialize default
		    				if (defaultContainer == null) {
		    					throw new ServletException(RB.getString(this,
		    							"CFRestServlet.ApplicationNotFound", new Object[] { applicationName }));
		    				}
		    			}
		    			
		    			defaultContainer.service(request, response, true);
	    			}
	    		} else {
					defaultContainer.service(request, response, true);
				}
	    		// Once a default is configured and the path qualifies, the method returns here,
	    		// including when the default pair is not found in the service map.
	    		return;
    		}
    	}
    	
    	// The internal default name appears as empty in the not-found message.
    	if (applicationName.equalsIgnoreCase("_cf__default_")) {
			applicationName = "";//default application requested
		}
    	throw new ServletException(RB.getString(this,
                "CFRestServlet.ApplicationNotFound", new Object[] { applicationName }));
    }
    
    private void RestInitApplication(String dirPath, String serviceMapping, Map options) throws Exception {
    	// Bracketed by monitor start and end events named RestInitApplication.
    	RequestMonitorEventProcessor.onFunctionStart("RestInitApplication");
    	if (serviceMapping == null) {
    		serviceMapping = "";
    	}
    	boolean useHost = false;
    	String useHostStr = (String)options.get("useHost");
    	if (null != useHostStr) {
    		useHost = Cast._boolean(useHostStr);
    	}    
        
        String host = (String)options.get("host");
        // An explicit host option, trimmed, wins. Otherwise usehost takes the host from the
        // current request URL, and with neither the host stays as it was sent.
        if (null != host && host.trim().length() > 0) {
        	host = host.trim();
        } else if (useHost) {
    		HttpServletRequest request = FusionContext.getCurrent().getRequest();
    		host = getHostFromRequestURL(request);
        }
        
	    boolean isDefApp = false;
		String isDefAppStr = (String)options.get("isDefault");
		if (null != isDefAppStr) {
			isDefApp = Cast._boolean(isDefAppStr);
		}
		
    	JaxRsService service = ServiceFactory.getJaxRsService();
    	// Registers the directory as its own root under the mapping, passing the default flag and
    	// the host; the remaining flags are fixed here.
    	service.updateApplication(dirPath, dirPath, serviceMapping, false, isDefApp, true, host, false, true);
    	RequestMonitorEventProcessor.onFunctionEnd("RestInitApplication");
    }

    private String getHostFromRequestURL(HttpServletRequest request) {
    	StringBuffer requestURI = request.getRequestURL();
    	// Takes the text between "//" and the next "/". For a request URL whose part after the
    	// scheme is h:8500/rest/x, the host is h:8500, port included.
    	String pathAfterProtocol = requestURI.substring(requestURI.indexOf("//")+2);
    	String host = pathAfterProtocol.substring(0, pathAfterProtocol.indexOf("/"));
    	return host;
    }

    /**Returns the names of the registered rest services as JSON,
     * or the access-denied message when rest discovery is off.
     */
	public String getRestServicesJSONFromConf() {
		// Names come from every registered pair. With discovery off, the playground access message
		// is returned as plain text instead of JSON.
		if (ServiceFactory.getRuntimeService().isAllowRestDiscovery()) {
			List<String> restServices = new ArrayList<String>();
			Map pairs = service.getRestServices();
			Set keys = pairs.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				AppNameRootPair servicepair = (AppNameRootPair) pairs.get(key);
				String name = servicepair.getAppName();
				restServices.add(name);
			}
			return JSONUtils.serializeJSON(restServices, "row");
		}
		String messageEr = RB.getString(this, "CFRestServlet.RestPlayAccessNotAllowed");
		return messageEr;
	}
	
	/**Returns the names of the registered rest services as a List,
     * or null when rest discovery is off.
     */
	public List getRestServicesListFromConf() {
		// Returns null, not an empty list, when discovery is off, so callers must check discovery
		// first or handle null.
		List<String> restServices = null;
		if (ServiceFactory.getRuntimeService().isAllowRestDiscovery()) {
			restServices = new ArrayList<String>();
			Map pairs = service.getRestServices();
			Set keys = pairs.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				AppNameRootPair servicepair = (AppNameRootPair) pairs.get(key);
				String name = servicepair.getAppName();
				restServices.add(name);
			}
		}
		return restServices;
	}

    /**This method is for check rest access allowed or not
     *
     */
	public boolean getRestPlayAccessAllowed() {
		RuntimeService runtime = ServiceFactory.getRuntimeService();
    	if (runtime.isAllowRestPlayAccess()) {
    		return true;
    	}
    	return false;
	}
    

    
	/*
	 * Fetches the swagger JSON from the cfrestservices map in the servlet context and forms the JSON
	 * for the given services, as an array of objects with the fields appname, host, isdefault and
	 * resources, where resources maps each resource to its JSON.
	 */
    public String getRestServicesJSON(String serviceNames){
       
    	// Names are split on commas only, so spaces around a name stay part of it and must match
    	// the keys exactly.
    	StringTokenizer appNames = new StringTokenizer (serviceNames, ",");
    	
    	// When the cfrestservices attribute is missing, an empty string is returned rather than an
    	// empty array.
    	Map<String,Map> restServicesMap = (Map<String,Map>) getServletContext().getAttribute("cfrestservices");
    	HashMap restInfo=null;
    	String apis="";
     	if(restServicesMap != null) {
    		while(appNames.hasMoreTokens()) {
     			String serviceName = appNames.nextToken();
     			restInfo = null;
     			for(String appName : restServicesMap.keySet()) {
     				// Keys ending in _hostinurl hold host-specific base paths and are never taken
     				// as service entries; the match against the name is case-sensitive.
     				if(!appName.endsWith("_hostinurl") && serviceName.equals(appName)) {
     					restInfo=(HashMap)restServicesMap.get(appName);
     					break;
     				}
     			}

     			boolean isdefault = false;
     			String host = "";
     			// A name with no entry of its own may be a default application. Each default-app
     			// value is looked up in containersPairs; on a name match the service is marked
     			// default, that key is used as the host, and the data comes from the
     			// DefaultApplication entry.
     			if (restInfo == null && serviceName != null) {
     				Map alldefs = service.getAllDefaultApps();
    		        String name = null;
    		        Collection values = alldefs.values();
    		        Iterator iterator = values.iterator();
    		        while (iterator.hasNext()) {
    		        	String internalSrvcName = (String) iterator.next();
    		        	AppNameRootPair servicepair = (AppNameRootPair) containersPairs.get(internalSrvcName);	
    		        	if (servicepair != null) {
    		        		name = servicepair.getAppName();
        		        	if (name != null && name.equals(serviceName)) {
        		        		isdefault = true;
        		        		host = internalSrvcName;
        		        		restInfo=(HashMap)restServicesMap.get("DefaultApplication");
        		        		break;
        		        	}
    		        	}
    		        }
     	        } 
     			if(restInfo != null) {
	     			// Host and default flag are taken from the pair whose key is exactly its host
	     			// followed by the service name.
	     			Set appkeys = containersPairs.keySet();
	     	        Iterator iterator = appkeys.iterator();
	     	        while (iterator.hasNext()) {
	     	        	String keywithhost = (String) iterator.next();
	     	        	if (!keywithhost.endsWith(serviceName)) /*no need to check for this svc*/ {
	     	        		continue;
	     	        	}
	     	        	AppNameRootPair servicepair = (AppNameRootPair) containersPairs.get(keywithhost);	
	     	        	String hostfromsvc = servicepair.getHost();
	     	        	if ((hostfromsvc+serviceName).equals(keywithhost)) {
	     	        		host = hostfromsvc;
	     	        		isdefault = servicepair.isDefaultApplication();
	     	        		break;
	     	        	}
     	        	} 

	     			// The object's opening text is added with the first resource only, detected by
	     			// searching the output so far. Each resource key loses its first character, so
	     			// "/users" is written as "users", and api-docs is left out.
	     			String apistele = "{\"appname\":\""+serviceName+"\",\"host\":\""+host+"\",\"isdefault\":"+isdefault+",\"resources\":{";
	     			String api="";
	     			for(Object appName : restInfo.keySet()) {
	     				if (appName instanceof String && appName.equals("api-docs")) {
							continue;
						}
	     				
	     				if(apis.indexOf(apistele) == -1)
	     					api=apistele+"\"" + appName.toString().substring(1) + "\": " + restInfo.get(appName).toString();
	     				else
	     					api="\"" + appName.toString().substring(1) + "\": " + restInfo.get(appName).toString();
	     				if(apis.isEmpty())
	     					apis=apis+api;
	     				else
	     					apis=apis+","+api;
	     			}
	     			// Closes the resources object and then the service object.
	     			apis=apis+"}}";
	     		}
	    	}
     	    // For names a and b with resources /x and /y, the result is
     	    // [{..."appname":"a"...,"resources":{"x": X}},{..."appname":"b"...,"resources":{"y":
     	    // Y}}]; when nothing matches, the result is [].
     	    return "["+apis+"]";
    	}
    	return "";
    }
    
    /*
    * Fetches the swagger JSON from the cfrestservices map in the servlet context and returns the JSON for
    * a single application 
    */
    public String getSwaggerJSON(String name){

    	Map<String,Map> restServicesMap = (Map<String,Map>) getServletContext().getAttribute("cfrestservices");
    	// Returns the whole api-docs JSON of the named entry, or an empty string when the entry
    	// has no api-docs.
    	if(restServicesMap.containsKey(name)) {
    		Object apiDocs = restServicesMap.get(name).get("api-docs");
    		if(apiDocs != null) {
    			return apiDocs.toString();
    		}
		}
    	return "";
    }
    
    /*
     * Fetches the swagger JSON from the cfrestservices map in the servlet context and returns the JSON for
     * particular resource of an application 
     */
    public String getSwaggerJSON(String name,String param ){
    	Map<String,Map> restServicesMap = (Map<String,Map>) getServletContext().getAttribute("cfrestservices");
    	Map<String,Object> swaggerMap = restServicesMap.get(name);
    	
    	// A resource name without a leading slash gets one, so "users" and "/users" find the same
    	// key.
    	if (param != null && !param.startsWith("/")) {
    		param = "/" + param;
    	}
    	if(swaggerMap.containsKey(param)) 
    	{
    		// The "$" base-path placeholder is replaced by the stored host-specific base path when
    		// one exists. Otherwise it becomes "/" plus the name, which is just "/" for
    		// DefaultApplication.
    		Map<String,Object> swaggerMapWithHost = restServicesMap.get(name+"_hostinurl");
    		if (name.equalsIgnoreCase("DefaultApplication")) {
    			name = "";
	     	}
    		if (swaggerMapWithHost != null) {
    			return swaggerMap.get(param).toString().replace("\"basePath\":\"$\"", "\"basePath\":\""+swaggerMapWithHost.get("basePath")+"\"");
    		} else {
    			return swaggerMap.get(param).toString().replace("\"basePath\":\"$\"", 
        			"\"basePath\":\"/"+name+"\"");		
    		}
    	}
    	return "";
    }
    
    /*
	 * Removes the application's entries from the cfrestservices map in the servlet context
	 */
    private void removeRestServiceJSON(AppNameRootPair pair) {
    	Map<String,Map> restServicesMap = (Map<String,Map>) getServletContext().getAttribute("cfrestservices");
    	RestAppAdapter.getAppKey(pair);
    	if(restServicesMap != null) {
    		// Default applications are stored under the fixed DefaultApplication keys. Others are
    		// stored under their key with the host text removed, so a key of host h plus orders
    		// becomes orders.
    		if (pair.isDefaultApplication()) {
    			restServicesMap.remove("DefaultApplication");
    			restServicesMap.remove("DefaultApplication_hostinurl");
    		} else {
	    		String removeAppKey = RestAppAdapter.getAppKey(pair);
	    		removeAppKey = removeAppKey.replace(pair.getHost(), "");
    			restServicesMap.remove(removeAppKey);
    			restServicesMap.remove(removeAppKey+"_hostinurl");	
    		}
    	}
    }
    
    private boolean serviceUsingUninitializedContainers(String host, String applicationName, HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException {
    	//first trying with a host
    	String finalAppName = applicationName;
    	// Tries host plus name, then the name alone, then the host alone, and only the last passes
    	// true to service. Each candidate pair is initialized again before its container is looked
    	// up. If initialization fails and no container exists under the key, the next candidate is
    	// tried.
    	if (null != host && host.length() != 0) {
    		finalAppName =  host + finalAppName;
    	}
    	AppNameRootPair pair = (AppNameRootPair) containersPairs.get(finalAppName);
    	if (pair != null) {
			initRestApplication(pair, false);
			CFRestServletContainer cfRestServletContainer = (CFRestServletContainer) containers.get(RestAppAdapter.getAppKey(pair));
			if (null != cfRestServletContainer) {
				cfRestServletContainer.service(request, response);
				return true;
			}
		}
		
		//next trying without a host
    	finalAppName = applicationName;
    	pair = (AppNameRootPair) containersPairs.get(finalAppName);
    	if (pair != null) {
			initRestApplication(pair, false);
			CFRestServletContainer cfRestServletContainer = (CFRestServletContainer) containers.get(RestAppAdapter.getAppKey(pair));
			if (null != cfRestServletContainer) {
				cfRestServletContainer.service(request, response);
				return true;
			}
		}
			
		//finally trying a default application with a path parameter?
		if (null != host && host.length() != 0) {
			finalAppName = host;
	    	pair = (AppNameRootPair) containersPairs.get(finalAppName);
	    	if (pair != null) {
	    		initRestApplication(pair, false);
	    		CFRestServletContainer cfRestServletContainer = (CFRestServletContainer) containers.get(RestAppAdapter.getAppKey(pair));
				if (null != cfRestServletContainer) {
					cfRestServletContainer.service(request, response, true);
					return true;
				}
	    	}
		}
		return false;
    }
    
    private boolean serviceUsingAlreadyInitializedContainers(String host, String applicationName, HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException {
    	//first trying with a host
    	String finalAppName = applicationName;
    	// Uses the same three keys in the same order as serviceUsingUninitializedContainers, but
    	// only containers already in the map, with nothing initialized. With host h and name app,
    	// the keys are happ, app and h.
    	if (null != host && host.length() != 0) {
    		finalAppName =  host + finalAppName;
    	}
    	
		CFRestServletContainer cfRestServletContainer = (CFRestServletContainer) containers.get(finalAppName);
		if (null != cfRestServletContainer) {
			cfRestServletContainer.service(request, response);
			return true;
		}
		
		//next trying without a host
    	finalAppName = applicationName;
    	cfRestServletContainer = (CFRestServletContainer) containers.get(finalAppName);
    	if (null != cfRestServletContainer) {
			cfRestServletContainer.service(request, response);
			return true;
		}
			
		//finally trying a default application with a path parameter?
		if (null != host && host.length() != 0) {
			finalAppName = host;
			cfRestServletContainer = (CFRestServletContainer) containers.get(finalAppName);
			if (null != cfRestServletContainer) {
				cfRestServletContainer.service(request, response, true);
				return true;
			}
		}
		return false;
    }
    
    private FusionContext getFusionContext(HttpServletRequest request,
            HttpServletResponse response) {
        // Marks the context as remoting and binds this servlet and the request and response to it.
        FusionContext context = new FusionContext();
        context.setServletObjects(this,request,response);
        context.setIsRemoting(true);
        return context;
    }

    private FusionFilter getFilterChain(HttpServletRequest request){
        // Each wrapper takes the chain built so far, so the last one created is the one invoke
        // receives and the REST filter sits innermost. The license filter is added only on
        // single-IP licenses, and the request wrapper only for PUT and POST.
        FusionFilter filter = new RestFilter(this);

        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }

        filter = new ExceptionFilter(filter);
        filter = new ClientScopePersistenceFilter(filter);
        boolean needsFormScope = true;
        filter = new GlobalsFilter(filter, true);
        filter = new DatasourceFilter(filter);
        if(MULTI_READ_HTTP_METHODS.contains(request.getMethod())){
            filter = new RestWrapRequestFilter(filter);  
        }
        return filter;
    }
    
    /**
     * Ordered case-insensitively, so a method sent as post also matches.
     */
    private static final Set<String> MULTI_READ_HTTP_METHODS = new TreeSet<String>(
            String.CASE_INSENSITIVE_ORDER) {  {
        add("PUT");
        add("POST");
    }
};

    /**
     * The Class RESTApplicationInitException.
     */
    public static class RESTApplicationInitException extends ApplicationException {
    	/** The application name. */
    	public String name;
    	/**
    	 * Gets the detailed message.
    	 *
    	 * @return the detailed message
    	 */
    	public String getDetailedMessage() {
    		// Returns the message field set by whichever constructor ran.
    		return message;
    	}
    	
    	public String message; //This will hold a detailed error message when rest application gets failed
    	
    	/**
		 * Instantiates a new REST application init exception.
		 *
		 * @param ex the ex
		 * @param name the name
		 */
		public RESTApplicationInitException(Exception ex, String name){
    		// Builds the detail from the cause: message and detail for an ApplicationException,
    		// the message alone for a RuntimeException, and nothing otherwise. A few HTML
    		// fragments are stripped, and the result is appended to the localized message of ex.
    		super (ex);
    		Throwable cause = ex.getCause();
			StringBuilder sb = new StringBuilder();
    		if (cause != null && cause instanceof ApplicationException) {
    			sb.append(((ApplicationException)cause).getMessage()).append(" ").append(((ApplicationException)cause).getDetail());
    		} else if (cause != null && cause instanceof RuntimeException) {
    			sb.append(((RuntimeException)cause).getMessage());
    		}
    		String message = "";
    		if (sb.length() > 0) {
    			message = sb.toString().replace("<p>}</p><p>", "").replace("<ul><li>", "").replace("</ul>", "");
    		}
    		this.message = ex.getLocalizedMessage() + message;
    		this.name = name;
    	}
		
		/**
		 * Instantiates a new REST application init exception.
		 *
		 * @param ex the ex
		 * @param msg the msg
		 * @param name the name
		 */
		public RESTApplicationInitException(Exception ex, String msg, String name) {
    		super (ex);
    		// Takes the detailed message as given, such as the joined fatal Jersey messages from
    		// refreshRestApplication.
    		this.message = msg;
    		this.name = name;
    	}
    }
   
    /**
     * Represents a duplicate application relative root path
     */
    public static class DuplicateApplicationException extends ApplicationException {
    	
    	/** The name. */
    	public String name;
    	
    	/**
		 * Instantiates a new duplicate application exception.
		 *
		 * @param name the name
		 */
		public DuplicateApplicationException(String name) {
    		// Holds the clashing application name; refreshRestApplication throws this when the new
    		// key already has a container.
    		this.name = name;
    	}
    }

    /**
     * Represents a recursive initialization of an application path
     */
    public static class RecursiveApplicationInitializationException extends ApplicationException {
    	
    	/** The app path. */
    	public String appPath;
    	
    	/**
		 * Instantiates a new recursive application initialization exception.
		 *
		 * @param appPath the app path
		 */
		public RecursiveApplicationInitializationException(String appPath) {
    		this.appPath = appPath;
    	}
    }

    /**
     * The Class MultipleDefaultApplicationException.
     */
    public static class MultipleDefaultApplicationException extends ApplicationException {
    	
    	/** The host. */
    	public String host;
    	
    	/**
		 * Instantiates a new multiple default application exception.
		 *
		 * @param host the host
		 */
		public MultipleDefaultApplicationException(String host) {
    		// Holds the host of the clash, or "default" when the application has none, as set by
    		// the init and refresh checks.
    		this.host = host;
    	}
    }
}
