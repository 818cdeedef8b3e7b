/*
 * Configures and drives two chart-rendering engines: an older one tuned through IcProperties
 * fields and a newer one tuned through its properties object. load and store read and write a
 * persisted ConfigMap, then push its cache path, cache type, cache size and engine limit into both
 * engines. start sets timeouts, MIME types, font aliases and the watermark. Each request method
 * first checks the status, initializes both engines inside a privileged block, and then asks the
 * chosen engine for an HTML image tag, raw image bytes or cached bytes by graph ID. Status moves
 * from 2 to 4 on a good start, to 8 and then 16 on stop, and to 16 on a failed start.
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
import coldfusion.util.Utils;

import com.gp.MxResourceRepository;
import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerComponent;
import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.image.ExServerComponent;
import com.gp.image.JSPServerComponent;
import com.gp.image.server.IcDescription;
import com.gp.image.server.IcProperties;
import com.gp.xml.util.XmlInputStream;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.log4j.Category;

public class GraphingServiceImpl extends ServiceBase implements GraphingService { 

	private static final int DEFAULT_CACHE_SIZE = 50;  
	private static final int DEFAULT_MAX_ENGINES = 4;
	private File _configFile;
	private String _graphingPath;
	/**
	 * Starts at 16, the value that makes generateGraph, generateBytes and getGraphData throw
	 * GraphingServiceUnavailableException until start succeeds.
	 */
	private int _status = 16;
	private int _cacheType = 1;  // Default cache type is disk (0=Memory, 1=Disk)
	private String _fontPath;
	/**
	 * Older engine, configured by casting to IcProperties and driven by casting to
	 * ExServerComponent.
	 */
	private JSPServerComponent _engine;
	/**
	 * Newer engine; it stays null when the constructor gets no ServletContext, and
	 * initializeEngine then fetches it.
	 */
	private MxServerComponent _wc50Engine;
	/**
	 * Guards the one-time init and license call; it is read without a lock in initializeEngine()
	 * and checked again inside the synchronized overload.
	 */
	private boolean _engineInitialized = false;

	private ConfigMap _settings = null;
	private String _cachePath;
		
	public GraphingServiceImpl(File f, String contextpath, ServletContext ctxt) {
		_configFile = f;
        // Fonts resolve to <canonical context path><separator>fonts, and the default cache
        // directory in load is built the same way with "cache".
        _graphingPath = Utils.getCanonicalPath(contextpath);
        _fontPath = new StringBuffer()
                            .append(_graphingPath)
                            .append(File.separator)
                            .append("fonts")
                            .toString();
		_engine = new JSPServerComponent();
		if (ctxt != null)
			_wc50Engine = MxServerComponent.getDefaultInstance(ctxt) ;
	}
		
	public void start() throws ServiceException {
        try {
            setStatus(2);
            // Status is set to 2 before super.start, so a failure anywhere below leaves it at 2
            // only until the catch block sets 16.
            super.start();

            //-------------------------------------------
            // Setup Charting Engine parameters:
            //-------------------------------------------
            ((IcProperties)_engine).THROWEXCEPTION = true;         // Enable Error logging
            ((IcProperties)_engine).MINTIMEOUT = 60000;          // Set min timeout value
            ((IcProperties)_engine).MAXTIMEOUT = 600000;           // Set max timeout value
            ((IcProperties)_engine).REFRESH = 5000;    // Set refresh timeout

            //-----------------------------------
            // Setup Graph Server parameters:
            //-----------------------------------
            ((IcProperties)_engine).vdTable.define("Fonts",_fontPath);  // Set path for Graphing fonts
            ((IcProperties)_engine).mime.define("application/x-shockwave-flash=.swf");
            ((IcProperties)_engine).mime.define("image/svg-xml=.svg");
            ((IcProperties)_engine).mime.define("image/png=.png");
            ((IcProperties)_engine).mime.define("image/jpeg=.jpg;.jpeg");
            ((IcProperties)_engine).mime.define("image/vnd.wap.wbmp=.wbmp");

            //-----------------------------------
            // Setup Graph Server font mapping:
            //-----------------------------------
            ((IcProperties)_engine).fontMap.register("dialog", "Arial");
            ((IcProperties)_engine).fontMap.register("sansserif", "Arial");
            ((IcProperties)_engine).fontMap.register("dialoginput", "Arial");
            ((IcProperties)_engine).fontMap.register("helvetica", "Arial");
            ((IcProperties)_engine).fontMap.register("helv", "Arial");

            ((IcProperties)_engine).fontMap.register("courier", "Courier New");
            ((IcProperties)_engine).fontMap.register("monospased", "Courier New");

            ((IcProperties)_engine).fontMap.register("timesroman", "Times New Roman");
            ((IcProperties)_engine).fontMap.register("serif", "Times New Roman");

            ((IcProperties)_engine).fontMap.register("arialunicodems", "ArialUnicodeMS");

            // The watermark is chosen after the engine properties are set and before status
            // becomes 4.
            setUpWatermark();

            // Set Status to Running
            setStatus(4);
        } catch (Throwable th) {
            // Any Throwable is logged and swallowed rather than rethrown, so the server keeps
            // starting with charting disabled at status 16.
            CFLogs.SERVER_LOG.warn("Graphing service is unavailable", th);
            setStatus(16);
        }
	}
		
    public void setUpWatermark() {
        try {
            // A developer license sets the watermark text; any other license clears it to null. If
            // the license service is unavailable, the exception is ignored and the watermark keeps
            // whatever value it had.
            LicenseService lic = ServiceFactory.getLicenseService();
            if(lic.isDeveloper()) {
                MxResourceRepository.Watermark = "Macromedia ColdFusion MX 7 Developer Edition\nNot For Production Use";
            } else {
                MxResourceRepository.Watermark = null;
            }
        }
        catch (ServiceFactory.ServiceNotAvailableException se) {
        }
    }

    public void stop() throws ServiceException {
	    setStatus(8);
        // The engines are garbage-collected only if a request already initialized them.
        if (_engineInitialized) {
            ((ExServerComponent)_engine).gc(); // All engines that applied (per application),
            _wc50Engine.gc();
        }
	    super.stop();
	    setStatus(16);
	}
		
	public void load() throws ServiceException {
	    try {
	        // The config file holds a Vector whose first element is the settings ConfigMap;
	        // registering this service as its listener ties later edits back here.
	        Vector v = (Vector)deserialize(_configFile);
	        _settings = (ConfigMap)v.elementAt(0);
	        _settings.init(this,"settings");
	        _settings.setConfigMapListener(this);
	        String cachePath = (String)_settings.get("CachePath");
	        // With no CachePath stored, the default is the context path plus "cache", for example
	        // /srv/app/charting/cache.
	        if (cachePath == null)
	            cachePath = new StringBuffer()
	                                .append(_graphingPath)
	                                .append(File.separator)
	                                .append("cache")
	                                .toString();
	        // The cache directory is created and validated first, because setCacheType with type 1
	        // defines the same Images folder from this path.
	        setCachePath(cachePath);
	        // A missing CacheType, CacheSize or MaxEngines entry makes the Number cast or intValue
	        // fail; the catch below wraps that in a ServiceException.
	        setCacheType(((Number)_settings.get("CacheType")).intValue(), cachePath);
	        setCacheSize(((Number)_settings.get("CacheSize")).intValue());
	        setMaxEngines(((Number)_settings.get("MaxEngines")).intValue());
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        throw new ServiceException(ex);
	    }
	}
		
	public void store() throws ServiceException {
		// A stored CachePath is applied, and checked as a directory, before the settings are
		// written to disk.
		if (_settings.get("CachePath") != null)
			setCachePath((String)_settings.get("CachePath"));

		Vector v = new Vector();
		v.addElement(_settings);
		
		serialize(v, _configFile);
		// The current cache path is passed so that a disk cache (type 1) keeps its Images folder.
		setCacheType(((Number)_settings.get("CacheType")).intValue(), this.getCachePath());
		setCacheSize(((Number)_settings.get("CacheSize")).intValue());
		setMaxEngines(((Number)_settings.get("MaxEngines")).intValue());
	}
		
	/**
	 * One of 2, 4, 8 or 16 as set by start, stop and their failure path.
	 */
	public int getStatus() {
		return _status;
	}
		
	public Map getSettings() {
		return _settings;
	}

    private void setCacheType(int cacheType,String cachePath) {
		// 0 selects memory caching and 1 selects disk caching in both engines; any other value
		// throws UnknownCacheTypeException after neither engine is changed.
		switch(cacheType) {
		case 0:
			((IcProperties)_engine).SAVE = 1; // Set to MEMORY override ini (*.xml)
			_wc50Engine.getProperties().cache = MxServerProperties.Cache.MEMORY; // Set to MEMORY in MX graph engine
			break;
		case 1:
			((IcProperties)_engine).SAVE = 0; // Set to DISK override ini
			((IcProperties)_engine).vdTable.define("Images",cachePath); //path
			_wc50Engine.getProperties().cache = MxServerProperties.Cache.FILE; // Set to FILE in MX graph engine
			_wc50Engine.getProperties().folders.define("Images", cachePath);
			break;
		default:
			throw new UnknownCacheTypeException(cacheType);
		}
	}
		
	public int getCacheType() {
    	return ((Number)_settings.get("CacheType")).intValue();
	}
		
    private void setCachePath(String cacheDir) {
    	File f = new File(cacheDir);
    	// mkdirs may fail silently; the exists and isDirectory check that follows catches both
    	// that case and a path naming an ordinary file.
    	if (!f.exists())
    		f.mkdirs();
	    if (!(f.exists() && f.isDirectory()))
	        throw new InvalidCacheDirectoryException(cacheDir);
	    ((IcProperties)_engine).vdTable.define("Images",cacheDir); //path
	    _wc50Engine.getProperties().folders.define("Images", cacheDir);
	    // Kept as the fallback for getCachePath when the settings hold no CachePath, as happens
	    // with the default built in load.
	    _cachePath = cacheDir;
	}
    
    public String getCachePath() {
    	String cachePath = (String)_settings.get("CachePath");
    	// The stored setting wins; the derived default from load is returned only when the setting
    	// is null.
    	if  (cachePath == null)
    		cachePath = _cachePath;
    	return cachePath;
	}

	private void setCacheSize(int cacheSize) {
	    ((IcProperties)_engine).CACHESIZE = cacheSize;
	    _wc50Engine.getProperties().cacheSize = cacheSize;
	}
		
    public int getCacheSize() {
    	return ((Number)_settings.get("CacheSize")).intValue();
	}
		
	private void setMaxEngines(int maxEngines) {
		((IcProperties)_engine).MAXCHARTS = maxEngines;
		_wc50Engine.getProperties().maxThreads = maxEngines;
	}

    public int getMaxEngines() {
        return ((Number)_settings.get("MaxEngines")).intValue();
    }

	/**
	 * Generate graph and return HTML <IMG...> tag. 
	 */
    public String generateGraph(String graphType, int height, int width, String contextPath, String url, String xmlStyle, final String xmlContents, boolean newFormat) {
		// The status check sits outside the try, so this exception is not wrapped in
		// GraphingEngineException.
		if (getStatus() == 16)
			throw new GraphingServiceUnavailableException();
		try {
    
		    // Each call runs initializeEngine, which initializes the engines the first time and
		    // garbage-collects both on every later call.
		    AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    initializeEngine();
                    return null;
                }
            });
 
			// The flag picks the engine: the older one returns a tag whose URL carries
			// "?graphID=", while the newer one adds "graphCache=wc50&" so getGraphData can later
			// pick the matching cache.
			if(!newFormat) {
				final IcDescription graph = generateImageSpec(width, height, graphType, xmlStyle, xmlContents, url);
				// Create URL's for request to graph servlet
	            final String sPathStr = getServletPathString(contextPath,"?graphID=");
	            String imageTag = (String)AccessController.doPrivileged(new PrivilegedAction() {
		                public Object run() {
		                    return ((ExServerComponent)_engine).getImageTag(graph, sPathStr);
		                }
		            }
		        );
				return imageTag;
			} else {
				final MxChartDescription chartDescription = generateChartDescription(width, height, graphType, xmlStyle, xmlContents);
				final String sPathStr = getServletPathString(contextPath, "?graphCache=wc50&graphID=");
				String imageTag = (String)AccessController.doPrivileged(new PrivilegedAction() {
							public Object run() {
								return _wc50Engine.getImageTag(chartDescription, sPathStr);
							}
			    		});
			   return imageTag;
		    }
		} catch (Throwable th) {
			// Every Throwable from initialization, XML parsing, path building or tag creation
			// reaches the caller as GraphingEngineException.
			throw new GraphingEngineException(th);
			
		}
	}
    
	private MxChartDescription generateChartDescription(int width, int height, String graphType, String xmlStyle, String xmlContents) {
		MxChartDescription chartDescription = _wc50Engine.newImageSpec();
    	chartDescription.width = width;
    	chartDescription.height = height;
    	chartDescription.type = graphType;
    	chartDescription.rsel = -1;
    	chartDescription.csel = 0;
    	chartDescription.style = xmlStyle; 
	    // xmlContents is parsed with the engine's own XML parser into a chart model and written
	    // back out as XML, so malformed input fails here instead of at render time.
	    chartDescription.model = ((MxWidgetModel)MxChartModel.read(new XmlInputStream(new StringReader(xmlContents)), _wc50Engine.getProperties().getXmlParser())).toXML(); 
		return chartDescription;
	}

    private String getServletPathString(String contextPath, String extraInfo) {
        final StringBuffer servletPath = new StringBuffer();
        // A null context path is rejected. An empty one gets no slash. "app" becomes "/app" and
        // "/app" stays as is; with ServletName "/graph" the result is "/app/graph?graphID=".
        if (contextPath == null)
            throw new NullContextPathException();
        if (!contextPath.equals("") && !contextPath.startsWith("/"))
            servletPath.append("/");
        servletPath.append(contextPath);
        servletPath.append(getServletName()); 
        servletPath.append(extraInfo);
        final String sPathStr = servletPath.toString();
        return sPathStr;
    }

    private IcDescription generateImageSpec(int width, int height, String graphType, String xmlStyle, String xmlContents, String url) {
		// The raw style and content XML are passed to the older engine unparsed, together with the
		// link URL.
		IcDescription graph = ((ExServerComponent) _engine).newImageSpec();
	    graph.width = width;
	    graph.height = height;
	    graph.type = graphType;
	    graph.xstl = xmlStyle;
	    graph.xcnt = xmlContents;
	    graph.href = url;
		return graph;
	}
    
	/**
	 * Generate graph and return HTML <IMG...> tag.
	 */
    public String generateGraph(String graphType, int height, int width, String contextPath, String url, String xmlStyle, String xmlContents) {
    	// Keeps older callers on the older engine by passing false.
    	return generateGraph(graphType, height, width, contextPath, url, xmlStyle, xmlContents, false); 
    }
    
	/**
	 * Generate graph and return its image bytes.
	 * @throws IOException 
	 */
	public byte[] generateBytes(String graphType, int height, int width, String url, String xmlStyle, String xmlContents) throws IOException {
	    // Defaults to the older engine, like the seven-argument generateGraph.
	    return generateBytes(graphType, height, width, url, xmlStyle, xmlContents, false);
	}
    
	public byte[] generateBytes(String graphType, int height, int width, String url, String xmlStyle, final String xmlContents, boolean isNewCharting) throws IOException {
		if (getStatus() == 16)
			throw new GraphingServiceUnavailableException();
		try {
	    
		    AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    initializeEngine();
                    return null;
                }
            });

		    // Rendering errors inside the privileged blocks are wrapped at once, and the outer
		    // catch wraps whatever escapes.
		    if (isNewCharting) {
		        final MxChartDescription chart = generateChartDescription(width, height, graphType, xmlStyle, xmlContents);
		        byte[] bytes = (byte[])AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        try {
                            return _wc50Engine.getBytes(chart);
                        } catch (Throwable th) {
                            throw new GraphingEngineException(th);
                        }
                    }
                });
		        return bytes;
		    } else {
			    final IcDescription graph = generateImageSpec(width, height, graphType, xmlStyle, xmlContents, url);
			   	byte[] bytes = (byte []) AccessController.doPrivileged(new PrivilegedAction() {
	           	         	public Object run() {
	           	         		try {
	           	         			return ((ExServerComponent)_engine).getBytes(graph);
	           	         		} catch (Throwable th) {
	           	         			throw new GraphingEngineException(th);
	           	         		}
	           	         	}
			    	});
				return bytes;
		    }
		} catch (Throwable th) {
			throw new GraphingEngineException(th);
		}
	}
	
	/**
	 * Get graph image data from cache. 
	 * @throws IOException 
	 */
	public byte[] getGraphData(String graphID, ServletContext context, boolean use50Cache) throws IOException {
	    if (getStatus() == 16)
	        throw new GraphingServiceUnavailableException();
	    try {
	        AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    initializeEngine();
                    return null;
                }
            });
			// Copies into final locals because an anonymous class can only capture final local
			// variables.
			final String tmpGraphID = graphID;
			final boolean useNewCache = use50Cache;
	        byte[] imgBytes = (byte[])AccessController.doPrivileged(new PrivilegedAction() {
	                public Object run() {
	                    try {
	                        // use50Cache must match the engine that produced graphID, which is the
	                        // one whose tag carried graphCache=wc50.
	                        if (useNewCache) {
	                            return _wc50Engine.getCachedBytes(tmpGraphID);
	                        } else {
	                            return ((ExServerComponent)_engine).getCachedBytes(tmpGraphID);
	                        }
				    	} catch (Throwable th) {
				    		throw new GraphingEngineException(th);
				    	} 
	                }
	            });
	        return imgBytes;
	    } catch (Throwable th) {
	        throw new GraphingEngineException(th);
	    }
	}

	private String getServletName() {
		// The servlet name comes straight from settings and is placed after the context path with
		// no separator added.
		return (String)_settings.get("ServletName");
	}
		
	private void setStatus(int status) {
	    _status = status;
	}	

	public void initializeEngine() {   
		if (!_engineInitialized) {
			// Takes the servlet context from the current FusionContext, so the first call needs to
			// happen on a thread that has one.
			ServletContext context = FusionContext.getCurrent().getServletContext(); 
		    initializeEngine(context);
		}   
		else {
		    ((ExServerComponent)_engine).gc(); // All engines that applied (per application),
		    _wc50Engine.gc();
		}    
	}
	
	public synchronized void initializeEngine(ServletContext ctxt) { 
		if (!_engineInitialized) {
		    ((ExServerComponent)_engine).init();
		    ((ExServerComponent)_engine).setLicense("XXXX-XXXX-XXXX-XXXX");
		    // Fetches the newer engine here when the constructor had no ServletContext to get it
		    // from.
		    if (_wc50Engine == null)
	            _wc50Engine = MxServerComponent.getDefaultInstance(ctxt) ;
		    _engineInitialized = true;
		} 
	    ((ExServerComponent)_engine).gc(); // All engines that applied (per application),
	    _wc50Engine.gc(); 
	}
		
	/**
	 * Wraps any failure while initializing or rendering a chart, or while reading from the cache.
	 */
	public static class GraphingEngineException extends NeoException {
		GraphingEngineException(Throwable th) {
			super(th);
		}
	}
	
	public static class GraphingServiceUnavailableException extends NeoException {
		GraphingServiceUnavailableException() {}
	}

	public static class NullContextPathException extends NeoException {
		NullContextPathException() {}
	}

	/**
	 * Carries the rejected cache type value so callers can report it.
	 */
	public static class UnknownCacheTypeException extends NeoException {
		public int type;
			
		UnknownCacheTypeException(int t) {
			type = t;
		}
	}
	
	/**
	 * Carries the path that could not be created or is not a directory.
	 */
	public static class InvalidCacheDirectoryException extends NeoException {
		public String cacheDirectory;
			
		InvalidCacheDirectoryException(String path) {
			cacheDirectory = path;
		}
	}
	
	public Map getResourceBundle(){
		if (rb == null){
			rb = new HashMap();
			// The three comma lists are parallel: the nth key has the nth type and the nth
			// formatter, for example CacheSize with java.lang.Number and NumberFormatter.
			rb.put("settings.keys", "CacheType,CacheSize,MaxEngines,ServletName,CachePath");
			rb.put("settings.types", "java.lang.Number,java.lang.Number,java.lang.Number,java.lang.String,java.lang.String");
			rb.put("settings.formats", "coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
		}
		return rb;
	}

}
