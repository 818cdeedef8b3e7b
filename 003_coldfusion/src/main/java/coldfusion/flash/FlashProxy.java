package coldfusion.flash;

import coldfusion.CfmServlet;
import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FlashComponentFilter;
import coldfusion.filter.FlashFilter;
import coldfusion.filter.FlashTemplateFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.license.LicenseManager;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.server.ServiceFactory;
import coldfusion.xml.rpc.CFCServlet;
import coldfusion.xml.rpc.ServiceProxy;

import java.io.File;

import javax.servlet.Servlet;
import javax.servlet.jsp.PageContext;

/**
 * Runs CFCs, templates and web services for gateway calls, always swapping the thread's
 * FusionContext in and restoring the previous one afterwards.
 */
public class FlashProxy {

    public static final String CF_FILE_EXTENSION = ".cfm";

    public static final String CFC_FILE_EXTENSION = ".cfc";
    
    /**
     * This method invokes a webservice. The service address is assumed to be a
     * valid wsdl URL
     * 
     * @param flashContext
     * @throws Throwable
     */
    public void invokeWebService(FlashContext flashContext) throws Throwable {

        ServiceProxy proxy = ServiceFactory.getXmlRpcService().getWebServiceProxy(flashContext.address, flashContext.username,
                flashContext.password, null);

        // The previous context must be restored in the finally block, or later work on this thread
        // would see this call's context.
        FusionContext oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
        try {
            // Credentials are applied only when a non-empty username is present, so anonymous
            // calls leave the proxy's own settings alone.
            if(flashContext.username != null && flashContext.username.length() >0) {
                proxy.setUsername(flashContext.username);
                proxy.setPassword(flashContext.password);
            }
            //build cf pagecontext off current.
            PageContext pageContext = FusionContext.getCurrent().pageContext;
            Object result = null;
            // Named arguments win over positional ones; an empty map falls back to the positional
            // array.
            if (flashContext.mappedArgs != null && flashContext.mappedArgs.size() > 0) {
                result = proxy.invoke(flashContext.functionName, flashContext.mappedArgs, pageContext);
            } else {
                result = proxy.invoke(flashContext.functionName, flashContext.args, pageContext);
            }
            flashContext.returnValue = result;
        } finally {
            FusionContext.setCurrent(oldFusionContext);
            if (proxy != null) {
                proxy.close();
            }
        }
    }

    /**
     * invokes a CF template through the template filter chain
     * 
     * @param flashContext
     * @throws Throwable
     */
    public void invokeTemplate(FlashContext flashContext) throws Throwable {

        // get the servlet and servlet context
        Servlet servlet = CFCServlet.getCFCServlet();
        // The CFC servlet is preferred, and the CFM servlet is used when no CFC servlet is
        // registered.
        if(servlet == null){
            servlet = CfmServlet.getCfmServlet();
        }
        // Must be set before getFusionContext and the real-path lookup below, since both read
        // servletContext.
        flashContext.servletContext = servlet.getServletConfig().getServletContext();

        //get or build the fusioncontext
        FusionContext fusionContext = getFusionContext(flashContext);

        //get the filterchain
        FusionFilter filterChain = getTemplateFilterChain(flashContext);
        // convertTemplateAddress rewrites flashContext.address in place, so later reads of address
        // see the slash form.
        String page = convertTemplateAddress(flashContext);
        fusionContext.setPagePath(flashContext.servletContext.getRealPath(page));

        // Swap the current fusion context. making sure to set it back later.
        FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);
        try {
            // invoke the filterchain containing the template
            filterChain.invoke(fusionContext);
        } finally {
            // put the oldcontext back in.
            FusionContext.setCurrent(oldFusionContext);
        }
    }

    /**
     * invokes a CFC through the component filter chain
     * 
     * @param flashContext
     * @throws Throwable
     */
    public void invokeComponent(FlashContext flashContext) throws Throwable {

        //get or build the fusioncontext
        FusionContext fusionContext = getFusionContext(flashContext);
        // Swap the current fusion context. making sure to set it back later.
        FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);
        
        //set the pagepath for the component in the fusioncontext        
        String page = convertComponentAddress(flashContext);
        // Requires flashContext.servletContext to be set already; unlike invokeTemplate, this
        // method does not fill it in.
        fusionContext.setPagePath(flashContext.servletContext.getRealPath(page));

        // get the filterchain for the component
        FusionFilter filterChain = getComponentFilterChain(flashContext);

        // set the component method arguments
        if (flashContext.mappedArgs != null) {
            // Named arguments take precedence over positional ones when both are supplied.
            fusionContext.args = new ArgumentCollection(null, flashContext.mappedArgs);
        } else if (flashContext.args != null) {
            fusionContext.args = new ArgumentCollection(null, flashContext.args);
        }
        try {
            // invoke the filterchain containing the cfc
            filterChain.invoke(fusionContext);
        } finally {
            // reset the fusion context
            FusionContext.setCurrent(oldFusionContext);
        }
    }

    /**
     * return the filter chain for invoking a template
     * @param flashContext
     * @return filter chain for invoking a template
     */
    private FusionFilter getTemplateFilterChain(FlashContext flashContext) {
        // Filters are wrapped inside out, so the last one added runs first: DatasourceFilter
        // outermost, CfincludeFilter innermost.
        FusionFilter filter = new CfincludeFilter();
        filter = new ApplicationFilter(filter);
        filter = new FlashTemplateFilter(filter, flashContext);
        filter = new FlashFilter(filter, flashContext);
        // The license filter is added only in single-IP licensing mode.
        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }
        filter = new ClientScopePersistenceFilter(filter);
        boolean needsFormScope = true;
        filter = new GlobalsFilter(filter, true);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * return the filter chain for invoking a cfc 
     * @param flashContext
     * @return filter chain for invoking a cfc
     */
    private FusionFilter getComponentFilterChain(FlashContext flashContext) {
        // Same ordering as the template chain, but FlashComponentFilter is innermost and there is
        // no FlashTemplateFilter.
        FusionFilter filter = new FlashComponentFilter(flashContext);
        filter = new ApplicationFilter(filter);
        filter = new FlashFilter(filter, flashContext);
        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }
        filter = new ClientScopePersistenceFilter(filter);
        boolean needsFormScope = true;
        filter = new GlobalsFilter(filter, true);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * check to see if a webservice with the info in the bean exists
     * @param flashContext
     * @return
     */
    public static boolean checkWebServiceExists(FlashContext flashContext) {
        // Any failure while building the proxy counts as "does not exist".
        boolean exists = false;
        try {
            ServiceProxy proxy = ServiceFactory.getXmlRpcService().getWebServiceProxy(flashContext.address, flashContext.username,
                    flashContext.password, null);
            if (proxy != null) {
                exists = true;
                // The proxy is created only to test that it can be built, so it is closed at once.
                proxy.close();
            }
        } catch (Exception ex) {
           exists = false;
        }
        return exists;
    }


    /**
     * check to see if there is a cfc matching the info in the bean
     * @param flashContext
     * @return
     */
    public static boolean checkComponentExists(FlashContext flashContext){
        // Existence means a regular file at the resolved real path; any error, such as a null real
        // path, gives false.
        boolean exists = false;
        
        FusionContext oldFusionContext = null;
        try {
            oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
            String craddr = flashContext.servletContext.getRealPath(convertComponentAddress(flashContext));
            
            File resolvedFile = new File(craddr);
            
            if ( !resolvedFile.isFile()){
                exists = false;
            } else {
                exists = true;
            } 
	    } catch (Throwable t) {
	        exists = false;
		} finally {
            // oldFusionContext stays null if setCurrent threw; it is restored anyway.
            FusionContext.setCurrent(oldFusionContext);
		}
        return exists;
    }
    

    /**
     * get the metadata for the cfc in the bean
     * @param flashContext
     * @return
     */
    public static Object getComponentMetdata(FlashContext flashContext){
        Object md = null;
        
        FusionContext oldFusionContext = null;
            
        try {
            oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
            String craddr = flashContext.servletContext.getRealPath(convertComponentAddress(flashContext));
            
            File resolvedFile = new File(craddr);
            // Loads the component class to read its metadata; any failure returns null instead of
            // throwing.
            md = TemplateClassLoader.newInstance(flashContext.servletContext, resolvedFile.getPath(), null).getMetadata();
        } catch (Throwable t) {
    	    md = null;
    	} finally {
            FusionContext.setCurrent(oldFusionContext);
    	}
        return md;
    }
    
    /**
     * this doesnt do anything yet.
     * @param flashContext
     * @return
     */
    public static Object getTemplateMetadata(FlashContext flashContext){
        Struct metadataStruct = new Struct();
        return metadataStruct;
    }
    
    /**
     * Some peripheral methods don't get an explicit fusioncontext. So this method will check the current one
     * and return that one, otherwise build one.
     * @param flashContext
     * @return
     */
    private static FusionContext getFusionContext(FlashContext flashContext){
        // A context already current on this thread is reused, and only its remoting flag is
        // changed.
        FusionContext fusionContext = FusionContext.getCurrent();
        if (fusionContext == null) {
            fusionContext = new FusionContext();
            // Mappings are turned off for contexts built here.
            fusionContext.setUseMappings(false);
            fusionContext.application = flashContext.servletContext;
            Servlet servlet = CFCServlet.getCFCServlet();
            if(servlet == null){
                servlet = CfmServlet.getCfmServlet();
            }
            fusionContext.setServletObjects(servlet , flashContext.request, flashContext.response);
        }
        fusionContext.setIsRemoting(true);
        
        return fusionContext;
        
    }
    
    /**
     * given the template address in the bean, I resolve the real path and return it as a File.
     * If the real path can't be resolved, null is returned.
     * @param flashContext
     * @return 
     */
    public static File resolveTemplatePath(FlashContext flashContext){
        String page = convertTemplateAddress(flashContext);
        
        String realPath = flashContext.servletContext.getRealPath(page);
        File resolvedFile = null;
        // getRealPath can return null, for example when the resource is not on the file system, so
        // null is returned in that case.
        if(realPath != null){
            resolvedFile = new File(realPath);
        }
        return resolvedFile;
    }
    
    /**
     * Modifies the component cf path from flash to CF equivalent
     * @param flashContext
     * @return
     */
    public static String convertComponentAddress(FlashContext flashContext) {
        
        // Dotted names become a root path, for example "a.b.Svc" becomes "/a/b/Svc.cfc".
        return new StringBuffer().append('/').append(flashContext.address.replace('.', '/')).append(CFC_FILE_EXTENSION).toString();
        
    }

    /**
     * Modifies the template cf path from flash to CF equivalent
     * @param flashContext
     * @return
     */
    public static String convertTemplateAddress(FlashContext flashContext) {
        System.out.println();
        String page = null;

        // ensure path starts with '/'
        if (!flashContext.address.startsWith("/")) {
            // This mutates flashContext.address, so calling it a second time sees the already
            // converted value.
            flashContext.address = new StringBuffer().append("/").append(flashContext.address).toString();
        }

        //change '.' to '/'
        flashContext.address = flashContext.address.replace('.', '/');

        // append the function name as a .cfm page
        if (flashContext.functionName != null) {
            // Example: address "a.b" with function "run" gives "/a/b/run.cfm"; with no function
            // the converted address alone is returned.
            page = new StringBuffer().append(flashContext.address).append("/").append(flashContext.functionName).append(
                    CF_FILE_EXTENSION).toString();
        }else{
            page = flashContext.address;
        }
        return page;

    }
    
    

}
