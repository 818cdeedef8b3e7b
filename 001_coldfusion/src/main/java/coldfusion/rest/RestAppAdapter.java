/*
 * Resolves the REST settings of an application root lazily. Each public getter reads a value from
 * the AppNameRootPair and, if that value is missing and the pair is not yet initialized, runs
 * initialize and reads it again. initialize finds the nearest Application.cfc or Application.cfm
 * at or above the application folder. For a .cfc it instantiates the component in a synthetic
 * request and reads its this.restsettings; for a .cfm it includes the page only to learn the
 * application name. A per-thread list of applications being initialized stops the same component
 * from being initialized again further down its own call stack.
 */
package coldfusion.rest;

import coldfusion.CfmServlet;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.FusionContext;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.servlet.CFRestServlet;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.util.Utils;
import coldfusion.xml.rpc.CFCServlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestAppAdapter {
	
    /**
     * Unlike the other getters, this one initializes whenever the pair is not yet initialized,
     * even if a key is already present.
     */
    public static String getAppKey(AppNameRootPair root) {
		if (!root.isInitialized())
			initialize(root);

		return root.getAppKey();
	}
	
	public static String getAppName(AppNameRootPair root) {
        String appName = root.getAppName();
        // A name already set on the pair is returned without loading any application file;
        // initialization runs only when the name is absent.
        if (appName == null && !root.isInitialized()) {
            initialize(root);
            appName = root.getAppName();
        }
        	 
        return appName;
    }

    public static File[] getRestDirectory(AppNameRootPair root) {
        File[] path = root.getRestDirectory();
        if (path == null && !root.isInitialized()) {
            initialize(root);
            path = root.getRestDirectory();
        }

        return path;
    }
    
    /**
     * A null root gives false. A value still missing after initialization, or missing on an
     * already initialized pair, falls back to true.
     */
    public static boolean getSkipCFCOnError(AppNameRootPair root) {
        Boolean skip = false;
        if (root != null) {
            skip = root.getSkipCFCOnError();

            if (skip == null && !root.isInitialized()) {
                initialize(root);
                skip = root.getSkipCFCOnError();
            }
        }

        return skip == null || skip;
    }

    private static void initialize(AppNameRootPair root) {
        String appName = root.getAppName();
        File appPath = root.getAppRoot();
        boolean isCFC = false;
		
        File applicationFile = getApplicationFile(appPath);
        if (applicationFile != null && !applicationFile.isFile()) {
            applicationFile = null;
        } else {
            // an Application.cfm is included below, not read as a component
            isCFC = applicationFile != null && applicationFile.getName().endsWith(".cfc");
        }

        Map appSettings = null;
        if (applicationFile != null) {
            String cfcPath = applicationFile.getPath();

            if(isCFC){
                try {
                    appSettings = getRestSetting(cfcPath);
                    root.setApplicationCFCLoc(cfcPath);
                    List directory = null;
                    Boolean skipCFCOnError = null;
                    Boolean generateRestDoc = null;
                    
                    // Missing keys take defaults: no generateRestDoc gives true and no
                    // skipcfcwitherror gives false, so a restsettings struct holding only
                    // cfclocation yields doc generation on and skipping off.
                    if (appSettings != null) {
                        appName = (String) appSettings.get("name");
                        directory = (List) appSettings.get("cfclocation");
                        Object skip = appSettings.get("skipcfcwitherror");
                        Object genrateDoc = appSettings.get("generateRestDoc");
                        generateRestDoc = (genrateDoc == null) ? true : Cast._boolean(genrateDoc);
                        skipCFCOnError = skip == null ? false : Cast._boolean(skip);
                        
                        root.setGenrateRestDoc(generateRestDoc);
                        
                        Map restDocInfo = (Map) appSettings.get("restDocInfo");
                        if(restDocInfo != null) {
                            root.setRestDocInfo(restDocInfo);
                        }
                    }
        
                    // A name set on the pair before initialization wins over the name declared by
                    // the component.
                    if (root.getAppName() == null && appName != null) {
                        root.setAppName(appName);
                    }
					
                    root.setAppSettings(appSettings);

                    // Each cfclocation entry becomes one REST directory; with no cfclocation the
                    // application folder itself is the only one.
                    if (directory != null) {
                        File[] restDirectory = new File[directory.size()];
                        for (int i = 0; i < directory.size(); i++) {
                            File file = new File((String) directory.get(i));
                            restDirectory[i] = file;
                        }
                        root.setRestDirectory(restDirectory);
                    }else{
                        File[] restDirectory = new File[1];
                        restDirectory[0] = appPath;
                        root.setRestDirectory(restDirectory);
                    }
					
                    if (skipCFCOnError != null) {
                        root.setSkipCFCOnError(skipCFCOnError);
                    }else{
                        root.setSkipCFCOnError(false);
                    }
                } catch (CFRestServlet.RecursiveApplicationInitializationException rafe) {
                    throw rafe;
                } catch (Throwable t) {
                    useAppRootOnly(root, appPath);
                }
            }else{
                // The included page is used only to read the application name it declares. Errors
                // are swallowed, and the REST directory is always the application folder.
                CfincludeFilter cfinclude = new CfincludeFilter();
                try{
                    FusionContext fusionContext = getFusionContext(cfcPath);
                    cfinclude.include(cfcPath, fusionContext);
                    if (root.getAppName() == null){
                        appName = fusionContext.getApplicationName();
                        root.setAppName(appName);
                    }
                    
                }catch(Throwable th){
                }
                useAppRootOnly(root, appPath);
            }

        }else{
            // No Application.cfc or Application.cfm exists in the folder or in any ancestor.
            useAppRootOnly(root, appPath);
            root.setGenrateRestDoc(true);
            root.setRestDocInfo(null);
        }

        // The pair is marked initialized before the name check. When the check throws, later
        // getter calls therefore return the values already set instead of initializing again.
        root.setInitialized();

        if (root.getAppName() == null) {
            throw new InvalidApplicationException(root.getAppRoot().getPath());
        }
        
    }

    /**
     * The application folder is the only REST folder, and components with errors are not skipped.
     */
    private static void useAppRootOnly(AppNameRootPair root, File appPath) {
        root.setRestDirectory(new File[] { appPath });
        root.setSkipCFCOnError(false);
    }

    /**
     * Each level is searched for Application.cfc first and then Application.cfm before moving to
     * the parent. For /a/b, where only /a/Application.cfm exists, that file is returned; null
     * means no ancestor has either file.
     */
    private static File getApplicationFile(File appPath) {
        if (appPath == null) return null;

        File applicationFile = new File(appPath, "Application.cfc");
        if (!applicationFile.isFile()) {
            applicationFile = new File(appPath, "Application.cfm");
            if (!applicationFile.isFile()) {
               applicationFile = getApplicationFile(appPath.getParentFile());
            }
        }
        return applicationFile;
    }
    
    
    // initialize the Coldfusion "Application".
    private static Map getRestSetting(String cfcPath) throws Throwable {
        // Returns the component's this.restsettings with "name" added. When the component defines
        // no restsettings, it returns a new Struct holding only the name.
        Map result = null;
        FusionContext fusionContext = getFusionContext(cfcPath);
        FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);
        List<String> initializingApplications = RestInitThreadlocal.getInitializingApplications(); 
        // Paths are compared in lower case, so differently cased paths to one component count as
        // the same entry. Finding the path already listed means this thread is initializing that
        // application further up the stack.
        if (initializingApplications.contains(cfcPath.toLowerCase())) {
            throw new CFRestServlet.RecursiveApplicationInitializationException(cfcPath);
        } else {
            initializingApplications.add(cfcPath.toLowerCase());
        }

        try {
            AppEventInvoker appProxy = new AppEventInvoker(cfcPath);
            Map thisScope = appProxy.getThisScope();
            result = (Map) thisScope.get("restsettings");
            if (result != null) {
                result.put("name", thisScope.get("name"));

                // cfclocation is a comma-separated list. Each token is expanded against the page
                // context, and the raw token is kept when the expanded path does not exist, so
                // "rest,api" becomes a two-element list.
                String cfcLoc = (String) result.get("cfclocation");
                if (cfcLoc != null) {
                    List<String> list = new ArrayList<String>();
                    StringTokenizer t = new StringTokenizer(cfcLoc, ",");
                    while (t.hasMoreTokens()) {
                        String nextToken = t.nextToken();
                        String loc = Utils.expandPath(nextToken, fusionContext.pageContext);
                        if(!new File(loc).exists()){
                            loc = nextToken;
                        }
                        list.add(loc);
                    }

                    result.put("cfclocation", list);
                }
            } else {
                result = new Struct();
                result.put("name", thisScope.get("name"));
            }

        } finally {
            // Restores the previous context and clears the path, so a later initialization of the
            // same application on this thread is not taken as recursive.
            FusionContext.setCurrent(oldFusionContext);
            initializingApplications.remove(cfcPath.toLowerCase());
        }
        return result;
    }

    /**
     * Builds a stand-alone context for the given page, with a dummy request and a dummy response
     * writing into an in-memory buffer, so application code can run outside a real HTTP request.
     * The CFC servlet is preferred, with the CFM servlet as fallback, and errors while
     * initializing the request symbol table are ignored.
     */
    private static FusionContext getFusionContext(String cfcPath) {
        HttpServletRequest req = null;
        HttpServletResponse resp = null;
        FusionContext fusionContext = new FusionContext();

        fusionContext.setUseMappings(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (req == null) {
            req = new DummyHttpServletRequest(cfcPath);
        }

        if (baos != null || resp == null) {
            resp = new DummyHttpServletResponse(baos);
        }

        Servlet servlet = CFCServlet.getCFCServlet();
        if (servlet == null) {
            servlet = CfmServlet.getCfmServlet();
        }
        fusionContext.setServletObjects(servlet, req, resp);

        fusionContext.setPagePath(cfcPath);

        try {
            fusionContext.SymTab_initForRequest(false);
        } catch (Throwable t) {
        }

        return fusionContext;
    }

    /**
     * Carries the path of the application root whose application ends initialization without a
     * name.
     */
    public static class InvalidApplicationException extends ApplicationException {
        public String path;

        public InvalidApplicationException(String path){
            this.path = path;
        }
    }

}
