package coldfusion.rest.servlet;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.scanning.CFResourceConfig;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.servlet.ServletContainer;
import org.glassfish.jersey.uri.UriComponent;

/**
 * Extends {@link ServletContainer} to take the custom resourceConfig.
 */
public class CFRestServletContainer extends ServletContainer {

    private final File[] applicationRoot;
    private final ServletConfig servletConfig;
    private final String appName;
    private final boolean skipCFC;
    private final AppNameRootPair appNameRootPair;
    
    public CFRestServletContainer(CFResourceConfig resourceConfig, String appName, File[] applicationRoot, 
            ServletConfig servletConfig, boolean skipCFC, AppNameRootPair appNameRootPair) {
        super(resourceConfig);
        this.appName = appName;
        this.applicationRoot = applicationRoot;
        this.servletConfig = servletConfig;
        this.skipCFC = skipCFC;
        this.appNameRootPair = appNameRootPair;
    }

    public static CFRestServletContainer getServletContainer(String appName, File[] applicationRoot, ServletConfig servletConfig, 
            boolean skipCFC , AppNameRootPair appNameRootPair) {
        /*
         * skipCFC decides whether an invalid cfc only gets logged
         * or makes the scanning of the application fail.
         */
        CFResourceConfig resourceConfig = new CFResourceConfig(applicationRoot, servletConfig.getServletContext(), skipCFC,appNameRootPair);
        return new CFRestServletContainer(resourceConfig, appName, applicationRoot, servletConfig, skipCFC,appNameRootPair);
    }

    public ServletConfig getServletConfig() {
        return servletConfig;
    }

    public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        service(request, response, false);
    }

    /**
     * Outside Lambda the value is returned unchanged. In Lambda everything before the first
     * "/rest/" is dropped, e.g. "/restweb/rest/app/x" becomes "/rest/app/x".
     */
    public String getLambdaURIComponent(String s){
    	if(!ServerlessUtil.isLambdaEnv()){
    		return s;
    	}

    	// A null argument would throw here; only a string without "/rest/" comes back untouched.
    	String[] query = s.split("/rest/");
    	if(query.length==1){
    		return s;
    	}
    	if(query.length >1) {
    		query[0]="";
    		s= String.join("/rest/", query);
    		return s;
    	}
    	return s;
    }


    /**
     * Lambda RequestURL parameter contains the context path as well(restweb for eg) which should be discarded for further computations in this method.
     */
    public String getLambdaURL(String requestURLStr){
    	if(!ServerlessUtil.isLambdaEnv()){
    		return requestURLStr;
    	}
    	String  protocol = null;
    	String host = null;
    	String pathInfo = null;

    	int domainIndex = requestURLStr.indexOf("//");
    	protocol = requestURLStr.substring(0, domainIndex);
    	if(domainIndex != -1){
    		String pathAfterProtocol =  requestURLStr.substring(domainIndex +2);
    		host = pathAfterProtocol.substring(0, pathAfterProtocol.indexOf("/"));
    		pathInfo = pathAfterProtocol.substring(pathAfterProtocol.indexOf("/")+1);
    		if(pathInfo.startsWith("/") == false) pathInfo = "/" + pathInfo; //IN Lambda env. pathInfo can have "restweb/" up till here. so "/" needs to be added.
    	}
    	
    	String[] query = pathInfo.split("/rest/");
    	if(query.length==1){
    		return constructLambdaURL(protocol, host,query[0]);
    	}
    	if(query.length >1) {
    		query[0]="";
    		String s= String.join("/rest/", query);
    		return constructLambdaURL(protocol, host,s);
    	}
    	return requestURLStr;
    }

    /**
     * Construct lambda RequestURL
     */
    private String constructLambdaURL(String protocol, String host, String pathInfo) {

    	return protocol + "//" + host + pathInfo;
    }
    
    public void service (HttpServletRequest request, HttpServletResponse response, boolean isDefault) throws ServletException, IOException {
    	// overloaded flavor for invoke
    	// should not access any required parameters from servlet-config
    	
    	// creating stateless strings for all the parameters used in this function, to remove the cases of reuse of same instance
    	// in concurrent requests causing inconsistent state

        String servletPath = ServerlessUtil.isLambdaEnv()?getLambdaRestServletPath(request) : request.getServletPath();
    	String pathInfo = getLambdaURIComponent(request.getPathInfo());
    	StringBuffer requestURL = new StringBuffer(getLambdaURL(request.getRequestURL().toString()));
        String requestURI = getLambdaURIComponent(request.getRequestURI());
    	
        
        //strip extension
        if(requestURI.endsWith(".json")){
            // Strips ".json" or ".xml" so the resource matches whatever format suffix was
            // requested.
            requestURI = requestURI.substring(0, requestURI.length() - 5);
        } else if(requestURI.endsWith(".xml")) {
            requestURI = requestURI.substring(0, requestURI.length() - 4);
        }
        
    	boolean checkPathInfo = (pathInfo == null || pathInfo.isEmpty() || pathInfo.equals("/"))? true : false;
        boolean checkServletPath = (servletPath == null || servletPath.isEmpty())? true : false;
    	
        /* 
         * In case of mapping /{path} is hit, the servletPath is blank and
         * pathInfo has "/{path}", we need to redirect in this case for
         * html Content-Type and within server tags to work
         * 
         * /rest/ > resource configuration where pathInfo is "/" and servletPath is ""
         */
        if((checkPathInfo && checkServletPath) && !request.getRequestURI().endsWith("/")){
        	pathInfo = "/";
        	requestURL.append("/");
        	requestURI = requestURI + "/";
        }
        
        UriBuilder absoluteUriBuilder = UriBuilder.fromUri(requestURL.toString());
        String name = isDefault?"":(appName + "/");

        // Base path is context path, servlet path and "appName/", with the app segment left out
        // for the default application.
        String nsplit = (pathInfo != null)?(request.getContextPath()+servletPath+"/"+name):request.getContextPath()+"/";
        //Encode the base path. 
        //It is decoded by request.getServletPath. Encoding it now as no decoding is done in jax-rs jersey
        String basePath = UriComponent.encode(nsplit, UriComponent.Type.PATH);
                
        //Keep spaces in the base path unencoded.
        if(basePath.indexOf("%20") > -1)
            basePath = basePath.replace("%20", " ");

        if(!nsplit.equals(basePath)){
        }

        // The base and request URIs share scheme and host from the request URL; only path and
        // query differ.
        URI baseUri = absoluteUriBuilder.replacePath(basePath).build();

        MonitoringService monitoringService = ServiceFactory.getMonitoringService();
        if(monitoringService != null && monitoringService.isMonitoringEnabled()){
            RequestMonitorEventProcessor.onRestStart(requestURI, appName);
        }

        String queryParameters = request.getQueryString();
        if(queryParameters == null) queryParameters = "";

        URI requestUri = absoluteUriBuilder.replacePath(requestURI)
                .replaceQuery(queryParameters)
                .build();

        service(baseUri, requestUri, request, response);     
    }

    //Getting the servletPath from reqURI in case of Lambda RuntimeFilter. We get servletPath as '/' instead of /rest.
    private String getLambdaRestServletPath(HttpServletRequest request) {
        String reqURI = request.getRequestURI();
        int ind = reqURI.indexOf("/rest");
        if(ind == 0) { return "/rest"; }
        return null;
    }
}
