/*
 * Compiles inline MXML for a JSP page through the Flex compiler and hands back the URI of the
 * resulting SWF. The constructor points the thread's path resolver at this servlet context, looks
 * up the shared MxmlManager, creates a compiler, obtains the source and content caches, and claims
 * a per-request application number. compile() keys each MXML source by its hash and the request.
 * It builds and caches a SourceCacheEntry only on a miss, then copies the entry's plugin profile
 * and percent sizes into this object. Work that touches the Flex runtime runs inside privileged
 * actions.
 */
package coldfusion.tagext.html.form;

import com.opensymphony.oscache.base.Cache;

import flex.compiler.BaseOutputHandler;
import flex.compiler.HtmlFragmentOutputHandler;
import flex.compiler.J2eeMxmlCompiler;
import flex.compiler.MxmlBaseServlet;
import flex.compiler.MxmlCompiler;
import flex.compiler.MxmlManager;
import flex.compiler.SourceCache;
import flex.compiler.SourceCacheEntry;
import flex.compiler.Stage;
import flex.server.j2ee.PluginProfile;
import flex.server.j2ee.SwfEntry;
import flex.server.j2ee.cache.CacheFilter;
import flex.server.j2ee.cache.DependencyChecker;
import flex.services.ServiceFactory;
import flex.util.PathResolver;
import flex.util.ServletPathResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class CFFlexApi
{
    private PageContext pageContext;
    private ServletContext servletContext;
    private HttpServletRequest request;
    private boolean firstOnPage;
    /**
     * Position of this instance among the Flex objects created during the same request, starting
     * at 0; used to build the cache entry's "jsp" id.
     */
    private int appid;
    private MxmlCompiler compiler;
    private MxmlManager manager;
    private Cache contentCache;
    private SourceCache sourceCache;
    private DependencyChecker dependencyChecker;
    
    /**
     * Null means the caller gave no pixel size, so addParamsAndSend keeps the default passed to
     * it.
     */
    private Integer width = null;
    private Integer height = null;
    private String widthPercent;
    private String heightPercent;
    /**
     * setFlashVars replaces this map with the caller's map itself rather than a copy.
     */
    private HashMap flashVars = new HashMap();
    private PluginProfile pluginProfile;
    private String swfURI;
    
    /**
     * The steps run in a fixed order: the thread-local path resolver is set first, then the
     * compiler and caches are obtained, and the request counter is read last.
     */
    CFFlexApi(PageContext pc)
    {
        pageContext = pc;
        servletContext = pc.getServletContext();
        request = (HttpServletRequest)pc.getRequest();
        AccessController.doPrivileged(new ResolveThreadLocalPath(servletContext));
        createCompiler();
        initCache();
        computeAppId();
    }       

    void setWidth(int width)
    {
        this.width = new Integer(width);
    }
    
    void setHeight(int height)
    {
        this.height = new Integer(height);
    }
    
    void setWidthPercent(String widthPercent)
    {
        this.widthPercent = widthPercent;
    }
    
    void setHeightPercent(String heightPercent)
    {
        this.heightPercent = heightPercent;
    }
    
    void setFlashVars(HashMap props)
    {
        this.flashVars = props;
    }

    Integer getWidth()
    {
        return this.width;
    }

    Integer getHeight()
    {
        return this.height;
    }

    String getWidthPercent()
    {
        return this.widthPercent;
    }

    String getHeightPercent()
    {
        return this.heightPercent;
    }

    PluginProfile getPluginProfile()
    {
        return this.pluginProfile;
    }
    
    /**
     * Returns the SWF URI for the given MXML and also sets pluginProfile and the percent sizes, so
     * the getters are only meaningful after this call.
     */
    String compile(MxmlObject mxmlObj)
            throws FileNotFoundException, IOException, Exception
    {
        String mxml = mxmlObj.toString();
        String sourceCode = mxml; 
        PrintWriter out = new PrintWriter(pageContext.getOut());
        String sourceHash = SourceCache.sourceToKey(sourceCode);
        // The cache key combines the request with the source hash, so the same MXML can map to
        // different entries for different requests.
        String dependencyKey = CacheFilter.generateJspCacheKey(request, sourceHash);
        
        SourceCacheEntry sourceEntry = sourceCache.getEntry(dependencyKey);
        if (sourceEntry == null) 
        {
            String servletPath = request.getServletPath();
            String jspFilename = servletContext.getRealPath(servletPath);
            
            /* Construct a "Stage" object to hold various info. */
    
            Stage stage = new Stage();
            stage.description = "Inline content " + jspFilename;
    
            // Options allowed in any mode are always read from the request, while restricted
            // options below are read only outside production mode.
            MxmlBaseServlet.handleAnytimeOptions(request, stage);
            HtmlFragmentOutputHandler handler = null;
            
            /* If we aren't in the Production mode, allow query params
             * to send through additional options to the Compiler.   */
                
            if(!(ServiceFactory.getConfigurator().getApplicationConfiguration().isProductionMode()))
                MxmlBaseServlet.handleRestrictedOptions(request, stage);
            
            try 
            {
                // Initialises the stage with the directory that contains the page's real file.
                AccessController.doPrivileged(new MxmlInitStage(manager, stage, jspFilename));            
                handler = new HtmlFragmentOutputHandler(stage, jspFilename,
                    request, out, servletContext);            
                if ( mxmlObj.accessible != null )
                    stage.accessible = mxmlObj.accessible;
                
                // Keeps the servlet path's directory: for "/app/page.cfm", lastIndexOf('/') is 4,
                // giving "/app/" plus the hash plus ".mxml.cfswf"; request compiler directives are
                // then appended.
                StringBuffer swfUri = new StringBuffer(servletPath.substring(0, servletPath.lastIndexOf('/') + 1) +
                    sourceHash + ".mxml.cfswf");
                CacheFilter.appendCompilerDirectives(swfUri, request);
                sourceEntry = new SourceCacheEntry(sourceCode, stage.client, swfUri.toString(), "jsp" 
                                    + appid, jspFilename, dependencyKey, dependencyKey);
                
                // The source is compiled here only when debugging and Flash form compile error
                // reporting are both enabled. Otherwise the entry is cached without compiling at
                // this point.
                if(coldfusion.server.ServiceFactory.getDebuggingService().isEnabled() 
                        && coldfusion.server.ServiceFactory.getDebuggingService().isFlashFormCompileErrorsEnabled())
                {
                    Object compilerObj = 
                            AccessController.doPrivileged(new CompileMxml( 
                                    (J2eeMxmlCompiler)compiler, sourceEntry, stage, handler, dependencyChecker, contentCache));
                    // CompileMxml returns null both when the compiler returns null and when it
                    // throws an IOException, and either case is reported as an error.
                    if(compilerObj == null)
                    {
                        // we flush "out" object otherwise that body which is buffered 
                        // in "out" object will get flushed out with OutputHandler 
                        out.flush();
                        throw new JspTagException("Errors exist in Inlined MXML.<br>");
                    }
                }
                sourceEntry.widthPercent = stage.widthPercent;
                sourceEntry.heightPercent = stage.heightPercent;
            }
            finally 
            {
                // Runs even when compilation throws, so the handler's fragment is still written to
                // the page.
                if (handler != null)
                    ((BaseOutputHandler)handler).output();
            }
           // Reached only when no exception was thrown, so a failed compile leaves nothing in the
           // source cache.
           sourceCache.addEntry(sourceEntry);
        }
        this.pluginProfile = sourceEntry.pluginProfile;            
        setWidthPercent(sourceEntry.widthPercent);
        setHeightPercent(sourceEntry.heightPercent);
        // When a session id exists it is added as a ";jsessionid=" path parameter so the SWF
        // request stays in the same session.
        String jsessionid = CacheFilter.getSessionId(request);
        if (jsessionid != null)
            this.swfURI = sourceEntry.swfUri + ";jsessionid=" + jsessionid;
        else 
            this.swfURI = sourceEntry.swfUri;
        return this.swfURI;
    }

    /**
     * Each cache is looked up only if its field is still null.
     */
    private void initCache()
    {
        if (sourceCache == null) 
            sourceCache = SourceCache.getInstance(servletContext);
        if (contentCache == null) 
            contentCache = CacheFilter.initCache(servletContext);
        
    }

    /**
     * Uses a request attribute named after this class as a counter. The first instance sees null,
     * gets appid 0 and marks itself firstOnPage, then stores 1. The second reads 1, gets appid 1
     * and stores 2.
     */
    private void computeAppId()
    {
        Integer count = (Integer)((ServletRequest)request).getAttribute(this.getClass().getName());
        firstOnPage = (count == null);
        appid = firstOnPage ? 0 : count.intValue();
        ((ServletRequest)request).setAttribute(this.getClass().getName(), new Integer(appid+1));
    }

    /**
     * Loaded on first use by classForName and reused on later calls.
     */
    private static Class mxmlManagerClass;
    
    /**
     * The first conditional in the key loads and caches the class, and the second reuses it. The
     * class loader's hash code is then concatenated with the class name.
     */
    private void createCompiler()
    {
        // the manager is stored under the key "<class loader hash><class name>"
        manager = (MxmlManager)servletContext.
                getAttribute((mxmlManagerClass == null ? (mxmlManagerClass =
                    classForName("flex.compiler.MxmlManager" ))
                    : mxmlManagerClass).getClassLoader().hashCode()
                    + (mxmlManagerClass == null ? (mxmlManagerClass =
                        classForName("flex.compiler.MxmlManager" ))
                            : mxmlManagerClass).getName());
        
    	compiler = new J2eeMxmlCompiler();
        dependencyChecker = DependencyChecker.getChecker();
    }

	/**
	 * The width and height arguments act as defaults and are overridden by values given through
	 * setWidth and setHeight. Percent values are passed on as received. Every flash variable is
	 * copied onto the entry before the plugin fragment is written.
	 */
	private void addParamsAndSend(SwfEntry swfEntry, PrintWriter out, int width, int height, String widthPercent, String heightPercent) 
    {
        if (this.width != null)
        	width = this.width.intValue(); 
        if (this.height != null)
        	height = this.height.intValue();

		swfEntry.setDimensions(width, height,widthPercent, heightPercent);
        Iterator i = flashVars.keySet().iterator();
        while (i.hasNext())
        	{
            String name = (String)i.next();
            Object value = flashVars.get(name);
            swfEntry.setFlashVar(name, value);
        }
        // firstOnPage tells the entry whether this is the first Flex object written during the
        // request.
        swfEntry.sendPluginFragment(request, out, firstOnPage);
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so callers need not handle
     * ClassNotFoundException.
     */
    static Class classForName(String className) 
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }      
    }    
            
    /**
     * Wraps manager.initStage so it runs as a privileged action. The base directory is the parent
     * directory of the page's file.
     */
    static class MxmlInitStage implements PrivilegedAction
    {
        MxmlManager manager;
        Stage stage;
        String jspFilename;
        MxmlInitStage(MxmlManager m, Stage s, String f)
        {
            manager = m;
            stage = s;
            jspFilename = f;
        }
        public Object run()
        {
            manager.initStage(stage, new File(jspFilename).getParent());
            return null;
        }
    }

    /**
     * Installs a ServletPathResolver for the current thread as a privileged action.
     */
    static class ResolveThreadLocalPath implements PrivilegedAction
    {
        ServletContext servletContext;
        
        ResolveThreadLocalPath(ServletContext sc)
        {
            servletContext = sc;
        }
        
        public Object run()
        {
            PathResolver.setThreadLocalPathResolver(new ServletPathResolver(servletContext));
            return null;
        }
    }
    
    /**
     * Runs the compile as a privileged action. It returns the compiler's result, or null if the
     * compiler throws an IOException.
     */
    static class CompileMxml implements PrivilegedAction
    {
    	J2eeMxmlCompiler compiler;
    	Stage stage;
    	SourceCacheEntry sourceEntry;
    	HtmlFragmentOutputHandler handler;
    	DependencyChecker dependencyChecker;
        Cache contentCache;
        
    	CompileMxml(J2eeMxmlCompiler compiler, SourceCacheEntry sourceEntry, Stage stage, HtmlFragmentOutputHandler handler,
    			DependencyChecker dependencyChecker, Cache contentCache)
    	{
    	    this.compiler = compiler;
    	    this.stage = stage;
    	    this.sourceEntry = sourceEntry;
    	    this.handler = handler;
    	    this.dependencyChecker = dependencyChecker;
    	    this.contentCache = contentCache;
    	}
    	public Object run()
    	{
            Object obj = null;
            try
            {
                obj = compiler.compileSourceEntry(sourceEntry, stage, handler, dependencyChecker, contentCache);
            }
            catch (IOException e)
            {
            }
            return obj;
        }
    }
}
