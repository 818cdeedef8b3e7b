/*
 * Runs two chart engines side by side, an older one in _engine and a newer one in _wc50Engine, and
 * exposes chart generation, cached-image lookup and cache settings for both. The constructor
 * starts a thread that creates the newer engine. load then reads the settings file, applies cache
 * path, type, size and engine count, and initializes the engines, on a separate thread except on
 * Mac. The setters only record their values until _engineInitialized is set, and initialization
 * replays them onto both engines. Each generation or lookup path first calls webchartsCleanup,
 * which waits for an initialization attempt to end if the engines are not ready, then runs gc on
 * both.
 */
package coldfusion.graph;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.GraphingService;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.Utils;

import com.gp.MxResourceRepository;
import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerComponent;
import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxChartModel;
import com.gp.api.support.MxRuntimeException;
import com.gp.image.JSPServerComponent;
import com.gp.image.server.IcDescription;
import com.gp.xml.util.XmlInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

public class GraphingServiceImpl extends ServiceBase implements GraphingService {

    private static final int DEFAULT_CACHE_SIZE = 50;
    private static final int DEFAULT_MAX_ENGINES = 4;

    private File _configFile;
    private String _graphingPath;
    /**
     * Starts at 16; generateGraph, generateBytes and getGraphData refuse to run while it holds 16,
     * and start, stop and a failed initialization move it between values.
     */
    private int _status = 16;
    private int _cacheType = 1;
    private String _fontPath;
    private JSPServerComponent _engine;
    private MxServerComponent _wc50Engine; //new 5.0 charting
    /**
     * Until this is set, setCacheType, setCacheSize and setMaxEngines only store their argument,
     * because the engines may not exist yet.
     */
    private boolean _engineInitialized = false;
    private ConfigMap _settings = null;
    private String _cachePath;
    /**
     * When true, the string-sized generateGraph returns an inline data URI image instead of a tag
     * that points at the servlet.
     */
    private boolean _base64 = false;

    private ServletContext constructorServletContext;
    /**
     * waitObject signals that the creating thread has stored _wc50Engine; initObject signals that
     * an initialization attempt has ended, whether it succeeded or not.
     */
    private final Object waitObject = new Object();
    private final Object initObject = new Object();
    
    /**
     * Last values passed to the setters, kept so _initializeGraphingEngine can apply them once
     * both engines exist.
     */
    private int maxEngines;
    private int cacheSize;
    private int cacheType;

    public GraphingServiceImpl(File f, String graphingPath, ServletContext ctxt) 
    {
        _configFile = f;
        // The fonts folder is derived from the canonical graphing path and later registered with
        // the older engine in start.
        _graphingPath = Utils.getCanonicalPath(graphingPath);
        _fontPath = _graphingPath + File.separator + "fonts";
        _engine = new JSPServerComponent();

        // With a null context no creating thread starts and no config file watch is set, so
        // _wc50Engine stays null.
        if(ctxt != null){
            // for new charting engine (5.0)
            this.constructorServletContext = ctxt;
            
            createGraphingEngine();            
            
            setEnableWatch(true);
            setWatchFile(_configFile);
        }
    }

    // for new charting engine (5.0)
    private void createGraphingEngine()
    {
        // The thread stores the instance before notifying under waitObject;
        // _initializeGraphingEngine checks for null under the same lock, so a notify sent before
        // it starts waiting is not lost.
        new Thread(){
            public void run(){
                
                _wc50Engine = MxServerComponent.getDefaultInstance(constructorServletContext);

                synchronized(waitObject){
                    waitObject.notify();
                }
            }
        }.start();
    }

    private void initializeGraphingEngine()
    {
        // On Mac, initialization runs on the calling thread, so load returns only after it;
        // elsewhere load returns at once and callers are held back by webchartsCleanup.
        if (SystemInfo.isMac()) {
            _initializeGraphingEngine();
        } else {

            new Thread(){
                public void run(){
                    _initializeGraphingEngine();
                }
            }.start();
        }
    }


    private void _initializeGraphingEngine()
    {
        
        try {

            // The one-time setup runs only once; later calls only collect garbage and reapply the
            // stored settings.
            if(!_engineInitialized) {
            
                //5.0: wait until the engine thread has created the instance
                synchronized(waitObject){
                    if(_wc50Engine == null)
                        waitObject.wait();
                }

                // The older engine is initialized only after the newer one exists, so the setters
                // below, once enabled, can reach both engines.
                _engine.init();
                _engine.setLicense("XXXX-XXXX-XXXX-XXXX");
                setUpWatermark();
                _engineInitialized = true;
            }
            
            _engine.gc();
        
            //5.0
            _wc50Engine.gc();
            // Replays the values load stored while _engineInitialized was still false; without
            // this step the engines would keep their own defaults.
            setCachePath(_cachePath);
            setCacheType(cacheType, _cachePath);
            setCacheSize(cacheSize);
            setMaxEngines(maxEngines);
        
        } catch(Exception ex) {
            // Any failure, including an interrupted wait, leaves the service at status 16, so
            // later generation calls throw GraphingServiceUnavailableException.
            CFLogs.SERVER_LOG.warn("Graphing service is unavailable", ex);
            setStatus(16);
            } finally {
            // Wakes every request blocked in webchartsCleanup, also when initialization failed.
            synchronized(initObject){
                initObject.notifyAll();
            }
            }

    }

    /**
     * Configures the older engine: exception mode, timeouts and refresh in milliseconds (60000 is
     * one minute, 600000 ten), a Fonts virtual folder, extension-to-type pairs matching the
     * servlet's table, and aliases mapping generic font names onto installed fonts. Any Throwable
     * is logged and leaves status 16.
     */
    public void start()
	throws ServiceException
    {
        try
        {
            setStatus(2);
            super.start();
            _engine.THROWEXCEPTION = true;
            _engine.MINTIMEOUT = 60000L;
            _engine.MAXTIMEOUT = 600000L;
            _engine.REFRESH = 5000L;
            _engine.vdTable.define("Fonts", _fontPath);
            _engine.mime.define("application/x-shockwave-flash=.swf");
            _engine.mime.define("image/svg-xml=.svg");
            _engine.mime.define("image/png=.png");
            _engine.mime.define("image/jpeg=.jpg;.jpeg");
            _engine.mime.define("image/vnd.wap.wbmp=.wbmp");
            _engine.fontMap.register("dialog", "Arial");
            _engine.fontMap.register("sansserif", "Arial");
            _engine.fontMap.register("dialoginput", "Arial");
            _engine.fontMap.register("helvetica", "Arial");
            _engine.fontMap.register("helv", "Arial");
            _engine.fontMap.register("courier", "Courier New");
            _engine.fontMap.register("monospased", "Courier New");
            _engine.fontMap.register("timesroman", "Times New Roman");
            _engine.fontMap.register("serif", "Times New Roman");
            _engine.fontMap.register("arialunicodems", "ArialUnicodeMS");
            if (_status != 16)
                setStatus(4);
        } 
        catch(Throwable th) 
        {
            CFLogs.SERVER_LOG.warn("Graphing service is unavailable", th);
            setStatus(16);
        }
    }

    /**
     * Sets a watermark text in the engine's shared resources for a developer license and clears it
     * otherwise; if the license service is not available, the watermark is left as it was.
     */
    public void setUpWatermark () {
        try {
            LicenseService lic = ServiceFactory.getLicenseService();
            if ( lic.isDeveloper() ) {
                MxResourceRepository.Watermark = "Adobe ColdFusion 9 Developer Edition\nNot For Production Use";
            } else {
                MxResourceRepository.Watermark = null;
            }
        } catch (ServiceFactory.ServiceNotAvailableException se) {}
}

    public void stop()
	throws ServiceException
    {
        setStatus(8);
        
        // gc is skipped before initialization has completed, because _wc50Engine may still be null
        // then.
        if(_engineInitialized){
            _engine.gc();

            //5.0
            _wc50Engine.gc();
        }
        
        super.stop();
        setStatus(16);
    }

    public void load()
	throws ServiceException
    {
        try
        {
            // The settings file holds a Vector whose first element is the ConfigMap, and this
            // service is registered as its listener.
            Vector v = (Vector)deserialize(_configFile);
            _settings = (ConfigMap)v.elementAt(0);
            _settings.init(this, "settings");
            _settings.setConfigMapListener(this);
            String cachePath = (String)_settings.get("CachePath");

            // A missing CachePath falls back to the cache folder under the graphing path; the
            // three numeric entries below are unboxed directly and must be present.
            if(cachePath == null)
                cachePath = _graphingPath + File.separator + "cache";

            setCachePath(cachePath);
            setCacheType(((Number)_settings.get("CacheType")).intValue(), cachePath);
            setCacheSize(((Number)_settings.get("CacheSize")).intValue());
            setMaxEngines(((Number)_settings.get("MaxEngines")).intValue());
            
            initializeGraphingEngine();
        }
        catch(Exception ex)
        {
            // Every failure, including an invalid cache directory or an unknown cache type,
            // surfaces as ServiceException.
            ex.printStackTrace();
            throw(new ServiceException(ex));
        }
    }

    public void store()
	throws ServiceException
    {
        // The CachePath is applied first, so a path that cannot be used as a directory throws
        // before the settings file is written.
        if(_settings.get("CachePath") != null)          
            setCachePath((String)_settings.get("CachePath"));

        Vector v = new Vector();
        v.addElement(_settings);
        serialize(v, _configFile);

        //5.0: apply the updated configmap settings
        setCacheType(((Number)_settings.get("CacheType")).intValue(), getCachePath());
        setCacheSize(((Number)_settings.get("CacheSize")).intValue());
        setMaxEngines(((Number)_settings.get("MaxEngines")).intValue());
    }
    
    public int getStatus()
    {
        return _status;
    }
    
    public Map getSettings()
    {
        return _settings;
    }
    
    /**
     * Type 0 puts the newer engine in memory cache mode; type 1 puts it in file mode and points
     * both engines' Images folder at cachePath. Any other type throws UnknownCacheTypeException,
     * but only once the engines are initialized; before that the value is only stored.
     */
    private void setCacheType(int cacheType, String cachePath)
    {
    	this.cacheType = cacheType; 
        if(!_engineInitialized)
        	return;
    	
    	switch(cacheType)
    	{
    	case 0:
    		_engine.SAVE = 1;
            
            //5.0
            _wc50Engine.getProperties().cache = MxServerProperties.Cache.MEMORY;
    		break;
    		
    	case 1:
    		_engine.SAVE = 0;
    		_engine.vdTable.define("Images", cachePath);
            
            //5.0
            _wc50Engine.getProperties().cache = MxServerProperties.Cache.FILE;
            _wc50Engine.getProperties().folders.define("Images", cachePath);
            break;
    	
    	default:
    		throw new UnknownCacheTypeException(cacheType);
    	}
    }

    /**
     * The getters read the settings map, which can differ from the values last applied to the
     * engines.
     */
    public int getCacheType()
    {
        return ((java.lang.Number)_settings.get("CacheType")).intValue();
    }

    /**
     * Creates the directory if missing. Only when it then exists as a directory is it registered
     * and remembered in _cachePath; otherwise InvalidCacheDirectoryException is thrown and the
     * previous path stays.
     */
    private void setCachePath(String cacheDir)
    {
        File f = new File(cacheDir);
        if(f.exists() == false) {
        	f.mkdirs();
        }

        if(f.exists() == true && f.isDirectory())
        {
        	_engine.vdTable.define("Images", cacheDir);

            //5.0 (null while the engine thread has not created it yet)
            if(_wc50Engine != null)
                   _wc50Engine.getProperties().folders.define("Images", cacheDir);
            
            _cachePath = cacheDir;
        }
        else
            throw new InvalidCacheDirectoryException(cacheDir);
    }

    /**
     * Falls back to the path currently in effect when the settings have no CachePath entry.
     */
    public String getCachePath()
    {
    	String cachePath = (String)_settings.get("CachePath");
    	if(cachePath == null){
    	    cachePath= _cachePath;
    	}
    	return cachePath;
    }

    private void setCacheSize(int cacheSize)
    {
        this.cacheSize = cacheSize;
        if(!_engineInitialized)
        	return;
    	
    	// The same size goes to both engines, and the same engine count goes to the older engine's
    	// chart limit and the newer engine's thread limit below.
    	_engine.CACHESIZE = cacheSize;
        //5.0
        _wc50Engine.getProperties().cacheSize = cacheSize;
    }

    public int getCacheSize()
    {
        return ((java.lang.Number)_settings.get("CacheSize")).intValue();
    }

    private void setMaxEngines(int maxEngines)
    {
        this.maxEngines = maxEngines;
        if(!_engineInitialized)
        	return;
    	
    	_engine.MAXCHARTS = maxEngines;

        //5.0
        _wc50Engine.getProperties().maxThreads = maxEngines;
    }

    public int getMaxEngines()
    {
        return ((java.lang.Number)_settings.get("MaxEngines")).intValue();
    }
    	
    public String generateGraph(String graphType, int height, int width, String contextPath, String url, String xmlStyle, String xmlContents)
    {
        // Without the flag, the older engine is used.
        return generateGraph(graphType, height, width, contextPath, url, xmlStyle, xmlContents, false);
    }

    /**
     * Returns an HTML tag whose URL points at the servlet with the generated graph id. The older
     * engine's URL gets "?graphID=" and the newer one's "?graphCache=wc50&graphID=", which is how
     * the serving side picks the matching cache.
     */
    public String generateGraph(final String graphType, final int height, final int width, final String contextPath, 
                                final String url, final String xmlStyle, final String xmlContents, boolean newFormat)
    {    
        if(getStatus() == 16)
            throw new GraphingServiceUnavailableException();
        
        // Read from the current request on the calling thread, so the value can be passed into the
        // privileged action below.
        final boolean isSecure = FusionContext.getCurrent().getRequest().isSecure();
        
        try
        {
            webchartsCleanup();

            if (!newFormat){    
                 final IcDescription graph = generateImageSpec(width, height, graphType, xmlStyle, xmlContents, url);
            
                //need to getServletName with contextpath
                final String sPathStr = (getServletPathString(contextPath, "?graphID="));
                // doPrivileged runs the engine call with this class's own permissions rather than
                // those of the calling code.
                String imageTag = (String)AccessController.doPrivileged(new PrivilegedAction(){
                   public Object run(){
                       try {
                           return _engine.getImageTag(graph, sPathStr, isSecure);
                       } catch (MxRuntimeException e)
                       {
                           // recreate a missing cache directory and retry once
                           if(e.getCause() instanceof FileNotFoundException)
                           {
                               GraphingService graphService = ServiceFactory.getGraphingService();
                               // If the directory exists, the FileNotFoundException has some other
                               // cause and is rethrown; if it was missing and cannot be created,
                               // ChartingCacheException names the path.
                               File f = new File(graphService.getCachePath());
                               
                               if(f.exists() == false)
                               {
                	        if(f.mkdirs()){
                	           return _engine.getImageTag(graph, sPathStr, isSecure);
                                  }
                               	throw new ChartingCacheException(graphService.getCachePath());
                               } else {
                        	    throw e;
                               }
                           }
                           throw e;
                       } 
                   }
                });
                
                return imageTag;
                
            } else {
                
                //5.0 service creation
                final MxChartDescription mxchartdescription = generateChartDescription(width, height, graphType, xmlStyle, xmlContents);
                final String sPathStr = (getServletPathString(contextPath, "?graphCache=wc50&graphID="));
                String imageTag = (String)AccessController.doPrivileged(new PrivilegedAction(){
                   public Object run(){
                       try {
                           return _wc50Engine.getImageTag(mxchartdescription, sPathStr, null, false, isSecure);
                       } catch (MxRuntimeException e)
                       {
                           // Same single retry after recreating a missing cache directory as in
                           // the older branch, using the newer engine.
                           if(e.getCause() instanceof FileNotFoundException)
                           {
                               GraphingService graphService = ServiceFactory.getGraphingService();
                               File f = new File(graphService.getCachePath());
                               
                               if(f.exists() == false)
                               {
                	        if(f.mkdirs()){
                	           return _wc50Engine.getImageTag(mxchartdescription, sPathStr, null, false, isSecure);
                                  }

                               	throw new ChartingCacheException(graphService.getCachePath());
                               } else {
                        	    throw e;
                               }
                           }
                           throw e;
                       }
                   }
                });
                
                return imageTag;
                
            }
        } catch(Throwable th) {
            // Every failure, including the service exceptions thrown inside, reaches the caller
            // wrapped in GraphingEngineException.
            throw new GraphingEngineException(th);                    
        } 
    }
    
    private MxChartDescription generateChartDescription(int width, int height, String graphType, String xmlStyle, String xmlContents)
    {
        MxChartDescription mxchartdescription = _wc50Engine.newImageSpec();
        mxchartdescription.width = width;
        mxchartdescription.height = height;
        mxchartdescription.type = graphType;
        mxchartdescription.rsel = -1;
        mxchartdescription.csel = 0;
        mxchartdescription.style = xmlStyle;
        // The contents are parsed with the newer engine's XML parser and written back as XML, so
        // malformed contents fail here, before any image is built.
        mxchartdescription.model = (MxChartModel.read(new XmlInputStream(new StringReader(xmlContents)), _wc50Engine.getProperties().getXmlParser())).toXML();

        return mxchartdescription;
    }
    
    /**
     * For contextPath "app", servlet name "chart" and extra "?graphID=", the result is
     * "/appchart?graphID="; an empty contextPath adds no slash, and null throws
     * NullContextPathException.
     */
    private String getServletPathString(String contextPath, String extraInfo)
    {
        StringBuffer servletPath = new StringBuffer();

        if(contextPath == null)
            throw new NullContextPathException();

        if(!contextPath.equals("") && !contextPath.startsWith("/"))
            servletPath.append("/");

        servletPath.append(contextPath);
        servletPath.append(getServletName());
        servletPath.append(extraInfo);

        return servletPath.toString();  
    } 

    private IcDescription generateImageSpec(int width, int height, String graphType, String xmlStyle, String xmlContents, String url)
    {
        // The older engine receives the raw style and contents XML plus the link URL; unlike the
        // newer path, nothing is parsed here.
        IcDescription graph = _engine.newImageSpec();
        graph.width = width;
        graph.height = height;
        graph.type = graphType;
        graph.xstl = xmlStyle;
        graph.xcnt = xmlContents;
        graph.href = url;

        return graph;
    }
    
    public byte[] generateBytes(final String graphType, final int height, final int width, final String url, final String xmlStyle, final String xmlContents)
    throws IOException
    {
        return generateBytes(graphType, height, width, url, xmlStyle, xmlContents, false);
    }
    
    /**
     * Same waiting and engine choice as generateGraph, but returns the image bytes directly;
     * failures are wrapped both inside and outside the action, so callers get a
     * GraphingEngineException, possibly wrapping another.
     */
    public byte[] generateBytes(final String graphType, final int height, final int width, final String url, final String xmlStyle, final String xmlContents, boolean isNewCharting)
    throws IOException
    {
    
        if(getStatus() == 16)
            throw new GraphingServiceUnavailableException();
        
        try
        {
            webchartsCleanup();

            if(isNewCharting){
                final MxChartDescription chart = generateChartDescription(width, height, graphType, xmlStyle, xmlContents);
            
                byte[] bytes = (byte[])AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run()
                    {
                        try
                        {
                            return _wc50Engine.getBytes(chart);
                        }
                        catch(Throwable th)
                        {
                            throw new GraphingEngineException(th);
                        }
                    }
                });

                return bytes;
                
            } else {
                final IcDescription graph = generateImageSpec(width, height, graphType, xmlStyle, xmlContents, url);
            
                byte[] bytes = (byte[])AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run()
                    {
                        try
                        {
                            return _engine.getBytes(graph);
                        }
                        catch(Throwable th)
                        {
                            throw new GraphingEngineException(th);
                        }
                    }
                });
             
            return bytes;
            }
        }
        catch(Throwable th)
        {
            throw new GraphingEngineException(th);                    
        } 
        
    }

    /**
     * Height and width as the chart tags hold them (text, optionally with a "px" suffix).
     * In base64 mode the image bytes are written inline instead of served by id.
     */
    public String generateGraph(String graphType, String height, String width, String contextPath, String url, String xmlStyle, String xmlContents, boolean newFormat)
    {
        // Base64 mode bypasses the servlet: the bytes go into a data URI whose subtype is the
        // lower-cased graph type, so "PNG" gives "data:image/png;base64,...", and contextPath is
        // not used.
        if (_base64)
        {
            byte[] bytes;
            try
            {
                bytes = generateBytes(graphType, height, width, url, xmlStyle, xmlContents, newFormat);
            }
            catch(IOException e)
            {
                throw new GraphingEngineException(e);
            }
            return "<img src=\"data:image/" + graphType.toLowerCase() + ";base64,"
                    + java.util.Base64.getEncoder().encodeToString(bytes) + "\" />";
        }
        // Otherwise the text sizes are converted to ints, and the tag-returning path runs.
        return generateGraph(graphType, toPixels(height), toPixels(width), contextPath, url, xmlStyle, xmlContents, newFormat);
    }

    public byte[] generateBytes(String graphType, String height, String width, String url, String xmlStyle, String xmlContents, boolean isNewCharting)
    throws IOException
    {
        return generateBytes(graphType, toPixels(height), toPixels(width), url, xmlStyle, xmlContents, isNewCharting);
    }

    /**
     * Trims the text, drops one trailing "px" in any letter case and parses the rest: " 300PX "
     * gives 300, while "300pt" or an empty string throws NumberFormatException.
     */
    private static int toPixels(String size)
    {
        String s = size.trim();
        if (s.toLowerCase().endsWith("px"))
            s = s.substring(0, s.length() - 2).trim();
        return Integer.parseInt(s);
    }

    /**
     * The flag is set on the service passed in, which must be a GraphingServiceImpl for the cast
     * to succeed.
     */
    public void setBase64(GraphingService service, boolean base64)
    {
        ((GraphingServiceImpl) service)._base64 = base64;
    }

    public byte[] getGraphData(String graphID, ServletContext context, boolean use50Cache)
        throws IOException
    {
        if(getStatus() == 16)
            throw new GraphingServiceUnavailableException();
        
        try
        {
            webchartsCleanup();

            // An id that resolves outside the cache folder, such as "../x", is reported as
            // FileNotFoundException before either engine is asked for it.
            if(graphID != null && !isWithinCacheFolder(graphID))
                throw new FileNotFoundException(graphID);

            final String tmpGraphID = graphID;
            final boolean useNewCache = use50Cache;
 
            byte[] imgBytes = (byte[])AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                    try
                    {
                        // The caller's flag picks which engine's cache holds the id, matching the
                        // URL form generateGraph produced.
                        if(useNewCache){
                            return _wc50Engine.getCachedBytes(tmpGraphID);  
                        } else {
                            return _engine.getCachedBytes(tmpGraphID);  
                        }
                    }
                    catch(Throwable th)
                    {
                        throw new GraphingEngineException(th);
                    }
                }
            });
            return imgBytes;
            
        }catch(Throwable th) {
            
            throw new GraphingEngineException(th);                    
        } 
    }
    
    /**
     * Both paths are canonicalized, so ".." segments and links are resolved before comparing, and
     * the base gets a trailing separator so a sibling "cache2" does not count as inside "cache".
     * With base /g/cache, "a.png" gives /g/cache/a.png and passes; "../x.png" gives /g/x.png and
     * fails.
     */
    private boolean isWithinCacheFolder(String graphID) throws IOException
    {
        File base = new File(_cachePath == null ? "" : _cachePath).getCanonicalFile();
        File target = new File(base, graphID).getCanonicalFile();
        String prefix = base.getPath();
        if(!prefix.endsWith(File.separator))
            prefix = prefix + File.separator;
        return target.getPath().startsWith(prefix);
    }

    private String getServletName()
    {
        // Read from the settings on each call, so a changed servlet name affects the next
        // generated URL.
        return (String)_settings.get("ServletName");
    }

    private void setStatus(int status)
    {
        _status = status;
    }

    public static class GraphingEngineException extends NeoException
    {
        GraphingEngineException(Throwable th)
        { 
            super(th);
        }
    }
    
    /**
     * These exceptions expose the offending path, cache directory or type in a public field.
     */
    public static class InvalidCacheDirectoryException extends NeoException
    {
        public String cacheDirectory;
        
        InvalidCacheDirectoryException(String path)
        {
            cacheDirectory = path;
        }
    }

    /**
     * Unlike its static siblings, this is an inner class, so creating it needs an enclosing
     * GraphingServiceImpl, which the anonymous actions in generateGraph supply.
     */
    public class ChartingCacheException extends NeoException
    {
        public String cache;
        
        public ChartingCacheException(String cacheDir)
        {
            cache = cacheDir;
        }
    }

    public static class GraphingServiceUnavailableException extends NeoException
    {
        GraphingServiceUnavailableException(){ }
    }

    public static class NullContextPathException extends NeoException
    {
        NullContextPathException(){}
    }
    
    public static class UnknownCacheTypeException extends NeoException
    {
    	public int type;
    	
    	UnknownCacheTypeException(int t)
    	{
    		type = t;
    	}
    }
    
    public Map getResourceBundle()
    {
        // Built lazily into the inherited rb field as three parallel comma-separated lists that
        // give each setting key with its Java type and formatter class, in the same order.
        if(rb == null)
        {
            rb = new HashMap();
            rb.put("settings.keys", "CacheType,CacheSize,MaxEngines,ServletName,CachePath");
            rb.put("settings.types", "java.lang.Number,java.lang.Number,java.lang.Number,java.lang.String,java.lang.String");
            rb.put("settings.formats", "coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
        }
        return rb;
    }

    public void webchartsCleanup()
    {
        // The flag is checked again under the lock, because initialization may finish between the
        // first check and acquiring it. The finally block in _initializeGraphingEngine notifies
        // this lock, and an interrupt ends the wait silently.
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                // block until the engines have been initialized
                if(!_engineInitialized)
                    synchronized(initObject)
                    {
                        try{
                            if(!_engineInitialized)
                                initObject.wait();
                        }catch(InterruptedException e){}
                    }
                _engine.gc();
                _wc50Engine.gc();
                return null;
            }
        });
    }
}
