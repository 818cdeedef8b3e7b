/*
 * Compiles inline MXML generated for a page into a cached SWF and returns the URI the page should
 * load it from. The constructor installs a thread-local path resolver for the servlet context,
 * creates the compiler, looks up the manager, attaches the source and content caches, and numbers
 * this instance within the request. compile keys the MXML source by hash and request, then either
 * reuses a cached entry or builds and stores a new one. It records the plugin profile and
 * percentage sizes the entry carries. Width, height and flash variables set on the instance feed
 * addParamsAndSend when it emits the plugin markup.
 */
package coldfusion.tagext.html.form;

import coldfusion.server.DebuggingService;

import com.opensymphony.oscache.base.Cache;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class CFFlexApi {

    private PageContext         pageContext;
    private ServletContext      servletContext;
    private HttpServletRequest  request;
    /**
     * True only for the first instance created during the current request; see computeAppId.
     */
    private boolean             firstOnPage;
    /**
     * Zero-based position of this instance among those created in the same request; becomes part
     * of the cache entry's identifier as "jsp" plus the number.
     */
    private int                 appid;
    private MxmlCompiler        compiler;
    private MxmlManager         manager;
    private Cache               contentCache;
    private SourceCache         sourceCache;
    private DependencyChecker   dependencyChecker;

    /**
     * Fixed pixel sizes; null means addParamsAndSend keeps the sizes passed to it.
     */
    private Integer             width               = null;
    private Integer             height              = null;
    private String              widthPercent;
    private String              heightPercent;
    private HashMap             flashVars           = new HashMap();
    private PluginProfile       pluginProfile;
    private String              swfURI;

    /**
     * The path resolver is installed on the current thread before anything else runs. computeAppId
     * increments a per-request counter, so each construction takes the next id.
     */
    CFFlexApi(PageContext pc)
    {
        pageContext     = pc;
        servletContext  = pc.getServletContext();
        request         = (HttpServletRequest) pc.getRequest();
        
        AccessController.doPrivileged(new ResolveThreadLocalPath(servletContext));   
        
        createCompiler();
        initCache();
        computeAppId();
    }

    void setWidth(int w) {
        width = new Integer(w);
    }

    void setHeight(int h) {
        height = new Integer(h);
    }

    void setWidthPercent(String w) {
        widthPercent = w;
    }

    void setHeightPercent(String h) {
        heightPercent = h;
    }

    void setFlashVars(HashMap props) {
        flashVars = props;
    }

    Integer getWidth() {
        return width;
    }

    Integer getHeight() {
        return height;
    }

    String getWidthPercent() {
        return widthPercent;
    }

    String getHeightPercent() {
        return heightPercent;
    }
	
	PluginProfile getPluginProfile(){
		return pluginProfile;
	}

    String compile(MxmlObject mxmlObj) throws FileNotFoundException, IOException, Exception {
        String mxml = mxmlObj.toString();
        String sourceCode = mxml;

        // Wraps the page writer so the HTML fragment handler and the error path write into the
        // page output.
        PrintWriter out = new PrintWriter(pageContext.getOut());

        // Identical MXML gives the same hash, so the same source on the same page maps to the same
        // cache key and SWF name.
        String sourceHash = SourceCache.sourceToKey(sourceCode);
        String dependencyKey = null;
        
        // If the library key builder throws, generateJspCacheKey_Local builds the key from the
        // request instead.
        try {
        		dependencyKey = CacheFilter.generateJspCacheKey(request, sourceHash);
        } catch (Exception e) {
        		dependencyKey = generateJspCacheKey_Local(request, sourceHash);
        }

        SourceCacheEntry sourceEntry = sourceCache.getEntry(dependencyKey);
        // On a cache miss a new entry is configured and stored; on a hit the code goes straight to
        // reading the entry's profile and sizes.
        if (sourceEntry == null) {
            String servletPath = request.getServletPath();
            String jspFilename = servletContext.getRealPath(servletPath);

            Stage stage = new Stage();
            stage.description = "Inline content " + jspFilename;
            MxmlBaseServlet.handleAnytimeOptions(request, stage);
            HtmlFragmentOutputHandler handler = null;

            // Restricted request options are honoured only outside production mode.
            if (!ServiceFactory.getConfigurator().getApplicationConfiguration().isProductionMode()) {
                MxmlBaseServlet.handleRestrictedOptions(request, stage);
            }

            try {
                AccessController.doPrivileged(new MxmlInitStage(manager, stage, jspFilename));
                handler = new HtmlFragmentOutputHandler(stage, jspFilename, request, out, servletContext);

                if(mxmlObj.accessible != null)
                    stage.accessible = mxmlObj.accessible;

                // The SWF URI sits in the page's directory: servlet path /app/page.cfm and hash h
                // give /app/h.mxml.cfswf before compiler directives are appended.
                StringBuffer swfUri = new StringBuffer(servletPath.substring(0, servletPath.lastIndexOf('/') + 1)
                        + sourceHash + ".mxml.cfswf");
                CacheFilter.appendCompilerDirectives(swfUri, request);

                sourceEntry = new SourceCacheEntry(sourceCode, stage.client, swfUri.toString(), "jsp" + appid,
                        jspFilename, dependencyKey, dependencyKey);
                
                DebuggingService debuggingService = coldfusion.server.ServiceFactory.getDebuggingService();
 
                // A compile call is made here only when generated SWFs are kept or debugging
                // reports Flash form compile errors; otherwise this method makes no compile call.
                if(stage.keepGeneratedSwfs || (debuggingService.isEnabled() && debuggingService.isFlashFormCompileErrorsEnabled())) {
                    Object compilerObj = AccessController.doPrivileged(new CompileMxml((J2eeMxmlCompiler) compiler, sourceEntry, stage, handler, dependencyChecker, contentCache));
                		// A null result, including the null CompileMxml returns after an
                		// IOException, is reported as MXML errors after flushing the output
                		// written so far.
                		if((compilerObj == null))
                		{
                			out.flush();
                			throw new JspTagException("Errors exist in Inlined MXML.<br>");
                		}
                    if(stage.keepGeneratedSwfs) {
                        // Writes the handler's swf field as text to a file named after the hash,
                        // in the directory of the page's real path.
                        PrintWriter out1 = new PrintWriter(new FileOutputStream(jspFilename.substring(0, jspFilename.lastIndexOf(File.separatorChar)) 
                            + File.separatorChar + sourceHash + ".mxml.cfswf"));
                        out1.println(handler.swf);
                        out1.flush();
                        out1.close();
                    }
                }

                sourceEntry.widthPercent = stage.widthPercent;
                sourceEntry.heightPercent = stage.heightPercent;
            } finally {
                // Runs even when the steps above throw, so the handler's output reaches the page
                // whenever the handler was created.
                if (handler != null) {
                    handler.output();
                }
            }

            // Not reached if anything above threw, so a failed source is not cached and is rebuilt
            // on the next request.
            sourceCache.addEntry(sourceEntry);
        }

        // Entries without a profile fall back to the plugin profile named Default Profile.
        pluginProfile = sourceEntry.pluginProfile;
        if (pluginProfile == null) {
            pluginProfile = PluginProfile.getPluginProfile("Default Profile");
        }
        setWidthPercent(sourceEntry.widthPercent);
        setHeightPercent(sourceEntry.heightPercent);

        // When a session id is available it is appended as a jsessionid path parameter, for
        // example h.mxml.cfswf;jsessionid=abc.
        String jsessionid = CacheFilter.getSessionId(request);
        if(jsessionid != null)
            swfURI = sourceEntry.swfUri + ";jsessionid=" + jsessionid;
        else
            swfURI = sourceEntry.swfUri;
            
        return swfURI;
    }
    
    /**
     * The key is "//" followed by the protocol, "://", server name, ":" and port, the context
     * path, the servlet path up to and including its last slash, then the hash and ".mxml.swf".
     */
    private String generateJspCacheKey_Local(HttpServletRequest request, String sourceKey) {
        String protocol = request.isSecure() ? "https" : "http";
    	String key = "//" + protocol + "://" + request.getServerName() + (":" +request.getServerPort()) +
        request.getContextPath() + request.getServletPath().substring(0, request.getServletPath().lastIndexOf('/') + 1) + (sourceKey + ".mxml.swf") ;
    	return key;
    }

    /**
     * The null checks make a repeated call leave existing caches in place.
     */
    private void initCache() {
        if (sourceCache == null) {
            sourceCache = SourceCache.getInstance(servletContext);
        }

        if (contentCache == null) {
            contentCache = CacheFilter.initCache(servletContext);
        }
    }

    /**
     * The counter lives in a request attribute named after this class. The first instance reads
     * null, gets appid 0 and firstOnPage true, and stores 1; the second gets appid 1 and stores 2.
     */
    private void computeAppId() {
        Integer count = (Integer) request.getAttribute(getClass().getName());
        firstOnPage = (count == null);
        appid = firstOnPage ? 0 : count.intValue();
        request.setAttribute(getClass().getName(), new Integer(appid + 1));
    }

    private void createCompiler() {
        // The manager is read from the servlet context under a key made of its class loader's hash
        // code followed by its class name; a new compiler is made for each instance.
        manager = (MxmlManager) servletContext.getAttribute(MxmlManager.class.getClassLoader().hashCode()
                + MxmlManager.class.getName());
        compiler = new J2eeMxmlCompiler();
        dependencyChecker = DependencyChecker.getChecker();
    }

    /**
     * Stored width and height replace the passed values when set, while the percentages are used
     * as passed. Every flash variable is copied onto the entry before the fragment is sent, and
     * firstOnPage is passed along.
     */
    private void addParamsAndSend(SwfEntry swfEntry, PrintWriter out, int width, int height, String widthPercent,
            String heightPercent) {
        if (this.width != null) {
            width = this.width.intValue();
        }
        if (this.height != null) {
            height = this.height.intValue();
        }
        swfEntry.setDimensions(width, height, widthPercent, heightPercent);

        for (Iterator i = flashVars.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            Object value = flashVars.get(name);
            swfEntry.setFlashVar(name, value);
        }

        swfEntry.sendPluginFragment(request, out, firstOnPage);
    }

    /**
     * Sets the path resolver for the calling thread only, so it applies to later work on that same
     * thread.
     */
    static class ResolveThreadLocalPath implements PrivilegedAction
    {
        ServletContext servletContext;

        ResolveThreadLocalPath(ServletContext sc){ servletContext = sc; }

        public Object run()
        {
            PathResolver.setThreadLocalPathResolver(new ServletPathResolver(servletContext));
            return null;
        }               
    }
    
    /**
     * Initialises the stage with the directory that contains the page's real path.
     */
    static class MxmlInitStage implements PrivilegedAction {
        MxmlManager manager;
        Stage stage;
        String jspFilename;

        MxmlInitStage(MxmlManager m, Stage s, String f) { manager = m; stage = s; jspFilename = f; }
        public Object run()
        {
            manager.initStage(stage, new File(jspFilename).getParent());
            return null;
        }
    }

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

        /**
         * Returns the compiler's result, or null when the compile call throws IOException.
         */
        public Object run()
        {
            Object obj = null;
            try {
                obj = compiler.compileSourceEntry(sourceEntry, stage, handler, dependencyChecker, contentCache);
            } catch(java.io.IOException ex) { }
            return obj;
        }
    }
}
