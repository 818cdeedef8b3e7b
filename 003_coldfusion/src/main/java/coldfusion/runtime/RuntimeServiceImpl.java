/*
 * Holds the runtime's server-wide settings and turns them into the values that request handling
 * reads. load() deserializes a Vector of settings maps whose order is fixed by position, fills in
 * defaults for trailing entries that are absent, registers itself as the listener on each map and
 * then derives cached fields such as timeouts and charsets from those maps. store() writes the
 * same Vector back in the same order and refreshes the derived state. The class also resolves
 * custom tag names and template paths against the configured custom tag directories and virtual
 * mappings. The read-only server scope (the os and coldfusion structures) is built once in the
 * constructor, and custom tag paths are expanded against it.
 */
package coldfusion.runtime;

import coldfusion.Version;
import coldfusion.compiler.CustomTagTable;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.corba.ConnectorManager;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.server.ConfigMap;
import coldfusion.server.LicenseService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * Most settings live in ConfigMap instances that are persisted as a unit, while plain fields cache
 * values parsed from them. Each setter therefore writes to both: the map so that store() persists
 * the value, and the field so that later reads skip the map lookup.
 */
public class RuntimeServiceImpl extends ServiceBase implements RuntimeService {

    /**
     * Builds the server scope immediately, so the scope exists before load() runs and
     * updateCustomTags() can expand server.* placeholders in custom tag paths. The appserver entry
     * keeps the field's initial value here.
     */
    public RuntimeServiceImpl(File file, String neoRoot) {
        this.file = file;
        this.neoRoot = neoRoot;
        setupServerScope();
    }

    /**
     * setAppServer must run before setupServerScope, because the scope copies getAppServer() into
     * a read-only entry that later calls to setAppServer do not change.
     */
    public RuntimeServiceImpl(File file, String neoRoot, String appServer) {
        this.file = file;
        this.neoRoot = neoRoot;
        setAppServer(appServer);
        setupServerScope();
    }

    /*
       Constructor for the ColdFusion command line compiler.
       When isCommandLineCompile is set, load() skips the CORBA connector initialization.
    */    
    public RuntimeServiceImpl(File file, String neoRoot, boolean isCommandLineCompile) {
        // The delegated constructor has already built the server scope by this point; the flag
        // only matters later, when load() decides whether to start the CORBA connector and the
        // session storage.
        this(file, neoRoot);
        this.isCommandLineCompile = isCommandLineCompile;
    }    
    
    
    private File       file;
    private String     neoRoot;
    /**
     * Loaded from position 0 of the settings Vector. setWhitespace replaces it from a numeric
     * string.
     */
    Boolean     whitespace;
    ConfigMap     locking;
    ConfigMap     cfx_tags;
    ConfigMap     custom_tags;
    ConfigMap     corba;
    ConfigMap     applets;

    ConfigMap     variables;
    protected ConfigMap     errors;
    protected ConfigMap     applications = new ConfigMap();
    protected ConfigMap     mappings;
    protected ConfigMap	request_settings;
    protected ConfigMap	template_settings;
    protected ConfigMap	charset_settings;
    protected ConfigMap	form_settings;
    protected ConfigMap report_settings;
    /**
     * These statics are shared by every instance and are overwritten by ParseVariableSettings on
     * each load or store, so the last instance to parse wins. Until then they serve as the
     * defaults that load() writes into a missing charset map.
     */
    protected static String defaultMailCharset = "UTF-8";
    protected static String defaultCharset = "UTF-8";
    protected ConfigMap CF5Compatibility;
    protected String CFFormScriptSrc;
    /**
     * Defaults for the form settings. load() writes them into the form map only for keys the
     * stored map lacks, and ParseVariableSettings then reads the map back into these same fields.
     */
    protected Boolean loadRSLLibraries = new Boolean(true);
    protected String CFFormCodeBaseUrl = "http://java.sun.com/products/plugin/1.3/jinstall-13-win32.cab#Version=1,3,0,0";
    protected int numSimultaneousReports = 1;
    protected String scriptProtect = "";

    /**
     * Shared by every instance. It seeds a missing CF5Compatibility map and is then reloaded from
     * that map by ParseVariableSettings.
     */
    protected static boolean defaultLongIntegerFormat = false;

    protected ConfigMap     misc_settings;


    private String      comMapperDir;
    private String      registryDir;

    private long appTimeout;
    private long appMaxTimeout;
    private long sessionTimeout;
    private long sessionMaxTimeout;

    private Boolean isAppEnabled;
    private Boolean isSessionEnabled;
    private Boolean useJ2eeSession;
    /**
     * Set by setupServerScope according to whether the native CFX library file exists under the
     * lib directory.
     */
    private boolean  isPureJavaKit = false;

    // For Session & RequestManager call back.
    private long requestTimeoutLimit;
    private boolean timeoutRequestsEnabled = true;

    private boolean logSlowRequestsEnabled = false;
    private long slowRequestTimeLimit;
    private boolean trustedCacheEnabled = false;

	/**
	 * Derived custom tag state. resolvedCustomTags maps each custom tag key to its path after
	 * placeholder expansion, tagTable is built from it on first use, and evaluateScope is the
	 * lookup root that evaluate() uses.
	 */
	private boolean isCommandLineCompile = false;
	private CustomTagTable tagTable;
	private Map resolvedCustomTags;
	private Map evaluateScope;
	private ProtectedScope serverScope;


    public Map getApplications()       { return applications; }
    public Map getErrors()             { return errors; }
    public Map getMappings()           { return mappings; }
    public Boolean getWhitespace()     { return whitespace; }
    /**
     * The setting is parsed as an integer, and any value above zero enables whitespace handling:
     * "1" gives true and "0" gives false.
     */
    public void setWhitespace(String setting) { whitespace = new Boolean(Cast._int(setting)>0); }
    public Map getLocking()            { return locking; }
    public Map getCfxtags()            { return cfx_tags; }
    public Map getCustomtags()         { return custom_tags; }
    public Map getCorba()              { return corba; }
    public Map getApplets()            { return applets; }
    public Map getVariables()          { return variables; }

    public String getRootDir()         { return neoRoot; }

    public void setComMapperDir(String dir)  { comMapperDir = dir; }
    public String getComMapperDir()     { return comMapperDir; }

    public void setRegistryDir(String dir)   { registryDir = dir; }
    public String getRegistryDir()      { return registryDir; }
    public Map getRequestSettings()	  { return request_settings;}


    public String  getScriptProtect() { return scriptProtect;}
    public void setScriptProtect(String scriptProtect) {this.scriptProtect = scriptProtect; }


    /**
     * The order of steps matters. The settings must be read before updateCustomTags, which walks
     * custom_tags, and before ParseVariableSettings, which reads request, template, charset, form,
     * CF5Compatibility and report settings. Any exception while reading the Vector is printed and
     * rethrown as a ServiceException, so none of the later steps run.
     */
    public void load() throws ServiceException {

        try {
            // Read in the all the settings from the file.
            Vector v = loadSettings();
            // Positions 0 to 10 are required. If the stored Vector is shorter, or an element has
            // another type, the outer catch turns the error into a ServiceException.
            whitespace = (Boolean)  v.elementAt(0);
            locking = (ConfigMap)  v.elementAt(1);
            cfx_tags = (ConfigMap)  v.elementAt(2);
            custom_tags = (ConfigMap)  v.elementAt(3);
            corba = (ConfigMap)  v.elementAt(4);
            applets = (ConfigMap)  v.elementAt(5);
            variables = (ConfigMap)  v.elementAt(6);
            errors = (ConfigMap)  v.elementAt(7);
            mappings = (ConfigMap)  v.elementAt(8);
            request_settings = (ConfigMap) v.elementAt(9);
            template_settings = (ConfigMap) v.elementAt(10);
            // Positions 11 onward are optional. When the Vector is too short, elementAt throws,
            // and each catch builds a default map so that ParseVariableSettings still finds the
            // keys it casts.
            try {
            	charset_settings = (ConfigMap) v.elementAt(11);
            }
            catch (Exception ex) {
				charset_settings = new ConfigMap();
				charset_settings.put("defaultCharset", defaultCharset);
				charset_settings.put("defaultMailCharset", defaultMailCharset);
            }

            try {
                /* CF5 compatible behavior Flag */
                CF5Compatibility = (ConfigMap) v.elementAt(12);
            }
            catch (Exception ex) {
                CF5Compatibility = new ConfigMap();
                CF5Compatibility.put("longIntegerFormat", new Boolean(defaultLongIntegerFormat));
            }

            // A null or non-map element at position 13 becomes an empty map. Missing keys are then
            // filled from the current field defaults, so a stored map keeps any values it already
            // has.
            try {
                /* CFForm related flags */
                Object s = v.elementAt(13);
                if(s != null && s instanceof ConfigMap)
                    form_settings = (ConfigMap) s ;
                else
                    form_settings = new ConfigMap();
                if (!form_settings.containsKey("CFFormScriptSrc"))
                  form_settings.put("CFFormScriptSrc", CFFormScriptSrc);
                if (!form_settings.containsKey("loadRSLLibraries"))
                  form_settings.put("loadRSLLibraries", loadRSLLibraries);
                if (!form_settings.containsKey("CFFormCodeBaseUrl"))
                  form_settings.put("CFFormCodeBaseUrl", CFFormCodeBaseUrl);                
            }
            catch (Exception ex) {
                form_settings = new ConfigMap();
                form_settings.put("CFFormScriptSrc", CFFormScriptSrc);
                form_settings.put("loadRSLLibraries", loadRSLLibraries);
                form_settings.put("CFFormCodeBaseUrl", CFFormCodeBaseUrl);
            }

            try {
                /* ScriptProtect setting */
                scriptProtect = (String) v.elementAt(14);
            }
            catch (Exception ex) {
                scriptProtect = "";
            }

            try {
                /* Measure Features enabled flag */
                misc_settings  = (ConfigMap) v.elementAt(15);
            }
            catch (Exception ex) {
                misc_settings  = new ConfigMap();
            }

            // If the stored report map has no numSimultaneousReports key,
            // getNumberSimultaneousRequests throws UnsupportedOperationException. The catch below
            // then replaces the whole map with a fresh one holding 10.
            try {
                ConfigMap s = (ConfigMap) v.elementAt(16);
                if(s != null && s instanceof ConfigMap)
                    report_settings = s;
                else
                    report_settings = new ConfigMap();
                if (!report_settings.containsKey("numSimultaneousReports"))
                  report_settings.put("numSimultaneousReports", new Integer(getNumberSimultaneousRequests()));
                  
            }
            catch (Exception ex) {
                report_settings = new ConfigMap();
                report_settings.put("numSimultaneousReports", new Integer(10));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(ex);
        }

        // Resolves custom tag paths before any tag lookup, and drops the cached tag table so that
        // it is rebuilt from the new paths.
        updateCustomTags();

        // Names each map and nested map (orbs, application, session) with the key that
        // getResourceBundle describes it under. The casts assume the corba and variables maps
        // contain those nested maps; if one is missing, the call throws a NullPointerException.
        locking.init(this, "locking");
        cfx_tags.init(this, "cfx_tags");
        initMap(cfx_tags,"cfx");
        custom_tags.init(this, "custom_tags");
        corba.init(this, "corba");
        ((ConfigMap) corba.get("orbs")).init(this, "orbs");
        applets.init(this, "applets");
        initMap(applets,"applet");
        variables.init(this, "variables");
        ((ConfigMap) variables.get("application")).init(this, "application");
        ((ConfigMap) variables.get("session")).init(this, "session");
        mappings.init(this, "mappings");
        request_settings.init(this, "request_settings");
        errors.init(this, "errors");
        applications.init(this, "applications");
        initMap(applications,"application");

        // install listeners
        locking.setConfigMapListener(this);
        // Registers this service as the listener on every map that store() persists, including the
        // nested session and application maps.
        cfx_tags.setConfigMapListener(this);
        custom_tags.setConfigMapListener(this);
        corba.setConfigMapListener(this);
        applets.setConfigMapListener(this);
        ((ConfigMap) variables.get("session")).setConfigMapListener(this);
        ((ConfigMap) variables.get("application")).setConfigMapListener(this);
        mappings.setConfigMapListener(this);
        errors.setConfigMapListener(this);
        applications.setConfigMapListener(this);
        request_settings.setConfigMapListener(this);
        template_settings.setConfigMapListener(this);
        charset_settings.setConfigMapListener(this);
        form_settings.setConfigMapListener(this);
		                CF5Compatibility.setConfigMapListener(this);
        misc_settings.setConfigMapListener(this);
        report_settings.setConfigMapListener(this);

        // Runs after the listeners are set, and before the template loader is configured from the
        // template settings it shares.
        ParseVariableSettings();
        TemplateClassLoader.setCacheSize(getTemplateCacheSize());
        TemplateClassLoader.setSaveClasses(getSaveClassFiles());

        // The command-line compiler never starts the CORBA connector. Any failure here, including
        // an Error, is printed and does not stop the load.
        try {
            if (!isCommandLineCompile) 
              ConnectorManager.getInstance().init(corba);
        } catch (Throwable e) {   
           e.printStackTrace();
        }
        
        // turn off XML validation when compiling reports
        // (the served JasperReports 3.7.6 always hands its parser its own bundled schemas, which a
        // non-validating parser refuses, so it parses only with validation on; no schema is fetched)
        System.setProperty("jasper.reports.compile.xml.validation", "true");

        // sessions are kept in memory; the tracker reads its storage on every look-up and sweeps
        // it through the scheduler, which the server starts before this service; a restart keeps them
        if (isFirstLoad() && !isCommandLineCompile && ServiceFactory.getSchedulerService() != null)
            SessionTracker.initSessionStorage(new coldfusion.runtime.session.InMemorySessionStorage());
        
    } // load()

    /**
     * Reads the stored settings Vector from the settings file.
     */
    Vector loadSettings() {
        // The file holds one serialized Vector. Its element positions must match those used by
        // load() and store().
        return (Vector) deserialize(file);
    }

    /**
     * Elements are added in exactly the order load() reads them back by index. Inserting or
     * reordering one shifts every later position and breaks loading of stored files.
     */
    public void store() throws ServiceException {
        Vector v = new Vector();
        v.addElement(whitespace);
        v.addElement(locking);
        v.addElement(cfx_tags);
        v.addElement(custom_tags);
        v.addElement(corba);
        v.addElement(applets);
        v.addElement(variables);
        v.addElement(errors);
        v.addElement(mappings);
        v.addElement(request_settings);
        v.addElement(template_settings);
        v.addElement(charset_settings);
        v.addElement(CF5Compatibility);
        v.addElement(form_settings);
        v.addElement(scriptProtect);
        v.addElement(misc_settings);
        v.addElement(report_settings);

        // After writing, the derived state is rebuilt from the maps just saved, so edits made
        // through the maps take effect without a reload.
        serialize( v, file );

        updateCustomTags();
        ParseVariableSettings();

    } // store()

    /**
     * Construct a table of tag name -> path mappings clean versions of the
     * keys and values to develop the mappings we need.
     */
    private void updateCustomTags() {
        // A fresh table replaces the old one. The cached tag table is cleared so that the next
        // lookup rebuilds it from these paths.
        resolvedCustomTags = new FastHashtable();
        tagTable = null;
        Iterator i = custom_tags.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String path = (String) entry.getKey();
            String valueExpr = (String) entry.getValue();
            // Each value can contain #server.…# placeholders, which evaluate() expands against the
            // server scope. A null value stays null.
            resolvedCustomTags.put(path, valueExpr != null ? evaluate(valueExpr) : null);
        }
    }
    
    /**
     * Dotted names become paths: "my.tags.foo" with ext ".cfm" becomes "/my/tags/foo.cfm". The
     * lower-cased form is tried first. On systems other than Windows, the original case is tried
     * next.
     */
    public final File resolveTemplateName(String name, String ext) {
        if (tagTable == null) tagTable = new CustomTagTable(resolvedCustomTags);
        if (name.indexOf('.') != -1) {
            name = name.replace('.', '/');
            if (name.charAt(0) != '/') {
                name = '/' + name;
            }
        }
        String origName = name;
        name = name.toLowerCase();
        File f = tagTable.findTemplate(name+ext);
        if (f == null && !SystemInfo.isWindows())
            f = tagTable.findTemplate(origName+ext);
        // With the trusted cache off, a miss rescans using a fresh table. The new table replaces
        // the cached one only when it finds the template, so repeated misses leave the cached
        // table unchanged.
        if (f == null && !isTrustedCache()) {
            CustomTagTable newTable = new CustomTagTable(resolvedCustomTags);
            f = newTable.findTemplate(name+ext);
            if (f == null && !SystemInfo.isWindows())
                f = newTable.findTemplate(origName+ext);
            if (f != null) tagTable = newTable;
        }
        return f;
    }
    
    /**
     * Uses the same lazily built table as resolveTemplateName, so it reflects the paths from the
     * most recent updateCustomTags.
     */
    public String getFullTagName(ServletContext servletContext, String canonicalPath) throws IOException {
        if (tagTable == null) tagTable = new CustomTagTable(resolvedCustomTags);
        return tagTable.getFullTagName(canonicalPath);
    }

    /**
     * Backslashes become forward slashes so that the slash searches below work on Windows paths.
     */
    public final File resolveTemplatePath(String relativePath) {
        if (File.separatorChar == '\\') {
            relativePath = relativePath.replace('\\', '/');
        }
        String origPath = relativePath;
        // Only the last path segment is lower-cased, so "Inc/Header.cfm" becomes "Inc/header.cfm".
        // The directories keep their case, and origPath is kept for a second try.
        if (!SystemInfo.isWindows()) {
            int pos = relativePath.lastIndexOf('/');
            if (pos == -1)
                relativePath = relativePath.toLowerCase();
            else
                relativePath = relativePath.substring(0, pos+1).toString() +
                                relativePath.substring(pos+1).toLowerCase();
        }
        String path;
        File canonicalFile, file;
        FusionContext context = FusionContext.getCurrent();
        // A path that does not start with a slash is resolved against the directory of the current
        // page. For page /www/a/page.cfm and "inc/X.cfm", the path tried is /www/a/inc/x.cfm, and
        // on systems other than Windows /www/a/inc/X.cfm next.
        if (relativePath.length() == 0 || relativePath.charAt(0) != '/') {
            path = context.getPagePath();
            int slash = path.lastIndexOf(File.separatorChar);
            path = path.substring(0, slash+1) + relativePath;
            canonicalFile = Utils.getCanonicalFile(path);
            file = getFile(context, canonicalFile);
            if (file == null && !SystemInfo.isWindows()) {
                path = path.substring(0, slash+1) + origPath;
                canonicalFile = Utils.getCanonicalFile(path);
                file = getFile(context, canonicalFile);
            }
        }
        // Absolute path
        else {
            // A path starting with a slash goes through the context's real-path mapping before its
            // canonical file is checked.
            canonicalFile = Utils.getCanonicalFile(context.getRealPath(relativePath));
            file = getFile(context, canonicalFile); 
            if (file == null && !SystemInfo.isWindows()) {
                canonicalFile = Utils.getCanonicalFile(context.getRealPath(origPath));
                file = getFile(context, canonicalFile);
            }
        }
        return file;
    }
    
    /**
     * A file counts as found when the template class loader has a class for its path. If that
     * lookup throws an IOException, an existing regular file is accepted instead. A null class
     * with no exception gives null.
     */
    private File getFile(FusionContext context, File f) {
        try {
            if (TemplateClassLoader.findClass(context.getServletContext(), f.getPath()) != null)
                return f;
        }
        catch (java.io.IOException e) {
            if (f.isFile())
                return f;
        }
        return null;
    }

    /**
     * Walks a dotted key through nested maps. For "server.os.name", the first step takes
     * evaluateScope's "server", then "os", then reads "name". A missing final key yields the text
     * "null" through String.valueOf, while a missing middle map, or a RuntimeException such as a
     * NullPointerException, yields null.
     */
    private String evalDottedVariable(Map scope, String key)
    {
        int dot = key.indexOf('.');
        if (dot == -1) {
            return String.valueOf(scope.get(key));
        } else
        {
            try {
                scope = (Map) scope.get(key.substring(0, dot));
                for( int dot2 = key.indexOf('.', dot+1); dot2 != -1; dot2 = key.indexOf('.', dot+1)) {
                    String stem = key.substring(dot+1, dot2);
                    scope = Cast._Map(scope.get(stem));
                    if (scope == null) {
                        return null;
                    }
                    dot = dot2;
                }
                return String.valueOf(scope.get(key.substring(dot+1)));
            } catch( RuntimeException ex )
            {
                return null;
            }
        }
    }

	/**
	 * Expands #name# placeholders from the server scope. For example, "a#server.os.name#b" becomes
	 * "a", then the OS name, then "b". A name that resolves to null is copied back with its #
	 * marks, and a lone trailing # is copied literally.
	 */
	public String evaluate(String s)
	{
		// The scope map is created on first use and holds only the server scope, so only names
		// starting with "server." can resolve.
		if (evaluateScope == null) {
			evaluateScope = new FastHashtable();
			evaluateScope.put("server", serverScope);
		}
		// Twice the input length is an initial capacity only. The buffer grows if the expanded
		// values are longer.
		StringBuffer out = new StringBuffer( 2*s.length());
		int i=0, len=s.length();
		while( true ) {
			int j = s.indexOf( '#', i);
			if( j == -1 ) {
				j = len;
				out.append( s.substring( i, j ));
			} else {
				if( j > i ) out.append(s.substring(i,j));
				// i now points at the closing #. When none exists, the rest of the text from the
				// opening # is appended unchanged and the loop ends.
				i = s.indexOf( '#', j+1 );
				if( i == -1 ) {
					i=len;
					out.append(s.substring(j,i));
				} else {
					String name=s.substring(j+1,i);                
					String val = evalDottedVariable(evaluateScope, name.trim());

					if (val != null) {
						out.append(val);
					} else {
						out.append('#').append(name).append('#');
					}
					// The scan continues past the closing #. When that # was the last character,
					// the loop breaks with nothing left to copy.
					if( ++i < len ) continue;
				}
			}
			break;
		}
		return out.toString();
	}

    /**
     * Returns the actual path to where a virtual path is mapped to.
     */
    public String getRealPath(ServletContext application, String uripath) {
        // Uses no application mappings and includes the custom tag paths, using the same order as
        // the four-argument form.
        return getRealPath(application, uripath, true, null);
    }

    /**
     * Tries the full virtual path, then ever shorter parent prefixes. With "/app" mapped to
     * "C:/web/app", "/app/x/y.cfm" misses, then "/app/x" misses, then "/app" matches, giving
     * "C:/web/app" + "/x/y.cfm".
     */
    private String mapVirtualToReal(String virtual, Map mappings) {
        String v = virtual;
        String real = (String)mappings.get(virtual);
        while (real == null) {
            int slash = v.lastIndexOf('/');
            if (slash == -1) {
                return null;
            }
            if (slash != 0) {
                v = v.substring(0, slash);
                real = (String)mappings.get(v);
            } else {
                // When only the leading slash is left, the root mapping "/" is tried with the
                // whole virtual path appended. v becomes empty, so a further miss ends the loop
                // with null.
                real = (String)mappings.get("/");
                v = "";
            }
            if (real != null) real += virtual.substring(slash);
        }
        // The result is normalised to a canonical path only on a match. A miss returns null before
        // this point.
        real = Utils.getCanonicalPath(real);
        return real;
    }


    /**
     * The default value for instances built without an app server name. The field initializer runs
     * before any constructor body, so setupServerScope sees either this value or the one that was
     * passed in.
     */
    private String appServer = "JRun4";

    public void setAppServer(String app){
        appServer = app;
    }

    public String getAppServer(){
        return appServer;
    }

    /**
     * The same instance is used throughout. It is built in the constructor, and evaluate()
     * resolves server.* names against it.
     */
    public Scope getServerScope() {
        return serverScope;
    }

    /**
     * Create and setup a server scope and all its children: os & coldfusion.
     */
    private void setupServerScope () {
        // Creates the server scope that contains the OS and ColdFusion structures.
        serverScope = new ProtectedScope ();
        // Creates the os structure. All the OS properties start with os., e.g., os.name
        ProtectedScope os = new ProtectedScope ();
        // Both keys exist even when nothing fills them later, so readers of
        // os.additionalinformation and os.buildnumber always find an entry.
        os.putReadOnly ("additionalinformation", "");
        os.putReadOnly ("buildnumber", "");
        // Copies each system property whose name starts with "os." in any case, dropping the first
        // three characters: "os.name" becomes "name" and "os.version" becomes "version".
        Enumeration e = System.getProperties ().keys ();
        String name;
        // set the os.xxx varibles by stripping of the os prefix
        while (e.hasMoreElements ()) {
            name = (String) e.nextElement ();
            if (name.toLowerCase().startsWith ("os.")) {
                os.putReadOnly (name.substring (3), System.getProperty (name));
            }
        }
        // Now place some constraints on the os.* values
        String osName;
        // Any OS name without "Windows" is reported as "UNIX", and the real name moves to
        // additionalinformation. A missing os.name throws a NullPointerException, which is printed
        // and leaves the entries as they were.
        try {
            osName = (String) os.get ("name");
            if (osName.indexOf ("Windows") == -1) {
                os.putReadOnly("name", "UNIX");
                os.putReadOnly ("additionalinformation", osName);
            }
        }
        catch (RuntimeException xx) {
            xx.printStackTrace ();
        }
        serverScope.putReadOnly ("os", os);

        // Creates the coldfusion structure.
        LicenseService ls = ServiceFactory.getLicenseService();
        // The coldfusion structure lists locales, product name and version, root directory and app
        // server. Edition and expiration are added only when a license service is available.
        ProtectedScope coldfusion = new ProtectedScope ();
        coldfusion.putReadOnly ("supportedlocales", CFLocaleMgr.getMgr().getLocaleList());
        coldfusion.putReadOnly ("productname", Version.getProductName());
        coldfusion.putReadOnly ("productversion", Version.getVersionString());
        if (ls != null) {
            coldfusion.putReadOnly ("productlevel", ls.getEdition ());
            coldfusion.putReadOnly ("expiration", ls.getExpirationDate ());
        }
        coldfusion.putReadOnly ("rootdir", neoRoot);

		coldfusion.putReadOnly ("appserver", getAppServer());
        serverScope.putReadOnly ("coldfusion", coldfusion);

        // The native CFX library name depends on the platform: CFXNeo.dll on Windows, libCFXNeo.sl
        // when the OS information contains HP-UX, and libCFXNeo.so elsewhere.
        String  libdir = neoRoot + File.separator + "lib" + File.separator;
        String  CFXNeolibName;
        String  osname  = (String)os.get("name");
        String  osaddinfo = (String)os.get("additionalinformation");
        if (osname.indexOf ("Windows") == -1) {
            if (osaddinfo.indexOf("HP-UX") != -1)
                CFXNeolibName = "libCFXNeo.sl";
            else
                CFXNeolibName = "libCFXNeo.so";
        }
        else
            CFXNeolibName = "CFXNeo.dll";

        // A missing native library marks the install as pure Java. Otherwise the install kit is
        // reported as native UNIX or native Windows, following the OS name.
        File  file = new File(libdir + CFXNeolibName);
        isPureJavaKit = (!file.exists());
        if (isPureJavaKit)
              coldfusion.putReadOnly ("InstallKit", "Pure Java");
        else if (osname.indexOf ("Windows") == -1)
                  coldfusion.putReadOnly ("InstallKit", "Native UNIX");
             else
                  coldfusion.putReadOnly ("InstallKit", "Native Windows");

    }

    public boolean isPureJavaKit() {
        return isPureJavaKit;
    }

    /**
     * Copies settings from the maps into the cached fields. Each timeout is a
     * "days,hours,minutes,seconds" string: "0,6,0,0" gives 6*3600 = 21600 seconds. Exactly four
     * integer tokens are needed. A missing token throws NoSuchElementException, and a non-number
     * throws NumberFormatException.
     */
    void ParseVariableSettings(){

        ConfigMap scopeSettingsMap = (ConfigMap) getVariables();

        ConfigMap appSettingsMap = (ConfigMap) scopeSettingsMap.get("application");
        String timeout = (String) appSettingsMap.get("timeout");

        StringTokenizer t = new StringTokenizer( timeout , "," );
        int day = Integer.parseInt(t.nextToken());
        int hours = Integer.parseInt(t.nextToken());
        int mins =  Integer.parseInt(t.nextToken());
        int secs = Integer.parseInt(t.nextToken());
        appTimeout = (day*86400) +  (hours*60*60) + (mins*60) + secs;

        timeout = (String)appSettingsMap.get("maximum_timeout");
        t = new StringTokenizer(timeout,",");
        day = Integer.parseInt(t.nextToken());
        hours = Integer.parseInt(t.nextToken());
        mins = Integer.parseInt(t.nextToken());
        secs = Integer.parseInt(t.nextToken());
        appMaxTimeout = (day*86400) +  (hours*60*60) + (mins*60) + secs;

        ConfigMap sessionSettingsMap = (ConfigMap) scopeSettingsMap.get("session");
        timeout = (String) sessionSettingsMap.get("timeout");
        t = new StringTokenizer( timeout , "," );
        day = Integer.parseInt(t.nextToken());
        hours = Integer.parseInt(t.nextToken());
        mins = Integer.parseInt(t.nextToken());
        secs  = Integer.parseInt(t.nextToken());
        sessionTimeout = (day*86400) +  (hours*60*60) + (mins*60) + secs;

        timeout = (String) sessionSettingsMap.get("maximum_timeout");
        t = new StringTokenizer( timeout , "," );
        day = Integer.parseInt(t.nextToken());
        hours = Integer.parseInt(t.nextToken());
        mins =  Integer.parseInt(t.nextToken());
        secs = Integer.parseInt(t.nextToken());
        sessionMaxTimeout = (day*86400) +  (hours*60*60) + (mins*60) + secs;


        // The Boolean and Number casts assume each key is present. A missing request or template
        // key throws a NullPointerException from the unboxing, which stops the rest of this
        // method.
        isAppEnabled = (Boolean) appSettingsMap.get("enable");
        isSessionEnabled = (Boolean)sessionSettingsMap.get("enable");
        useJ2eeSession = (Boolean) sessionSettingsMap.get("usej2eesession");
        requestTimeoutLimit = ((Number)request_settings.get("timeoutRequestTimeLimit")).longValue();
        timeoutRequestsEnabled = ((Boolean)request_settings.get("timeoutRequests")).booleanValue();
        slowRequestTimeLimit = ((Number)request_settings.get("slowRequestTimeLimit")).longValue();
        logSlowRequestsEnabled = ((Boolean)request_settings.get("logSlowRequests")).booleanValue();
        trustedCacheEnabled = ((Boolean)template_settings.get("trustedCacheEnabled")).booleanValue();
        // These writes change the shared statics, so the values the static getters return follow
        // the instance that parsed most recently.
        defaultCharset = (String) charset_settings.get("defaultCharset");
        defaultMailCharset = (String) charset_settings.get("defaultMailCharset");
		defaultLongIntegerFormat = ((Boolean)CF5Compatibility.get("longIntegerFormat")).booleanValue();
        CFFormScriptSrc = (String) form_settings.get("CFFormScriptSrc");
        loadRSLLibraries = (Boolean) form_settings.get("loadRSLLibraries");
        CFFormCodeBaseUrl = (String) form_settings.get("CFFormCodeBaseUrl");
        numSimultaneousReports = ((Number)report_settings.get("numSimultaneousReports")).intValue();

    }

    /**
     * The value is in seconds, as computed by ParseVariableSettings.
     */
    public long getApplicationTimeout(){
        return appTimeout;
    }

    public long getApplicationMaxTimeout(){
        return appMaxTimeout;
    }

    /**
     * Unboxes the value cached by ParseVariableSettings, so it needs a prior load. Before that,
     * the field is null and the call throws.
     */
    public boolean isApplicationEnabled(){
        return isAppEnabled.booleanValue();
    }

    public long getSessionTimeout(){
        return sessionTimeout;
    }

    public long getSessionMaxTimeout(){
        return sessionMaxTimeout;
    }

    public boolean isSessionEnabled(){
        return isSessionEnabled.booleanValue();
    }

    public boolean useJ2eeSession() {
      return useJ2eeSession.booleanValue();
    }

 	/**
 	 * Built once and cached in rb. Each group pairs a comma-separated key list with a formatter
 	 * list by position; a ".value" entry names the group that describes the nested maps.
 	 */
 	public Map getResourceBundle() {
		if ( rb==null ) {

			rb = new HashMap();
			rb.put("applications.keys","");
			rb.put("applications.types","");
			rb.put("applications.formats","coldfusion.server.MapFormatter");
			rb.put("applications.value","application");

			rb.put("application.keys","rootdir,description,display");
			rb.put("application.types","");
			rb.put("application.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("errors.keys","missing_template,site_wide,EnableHTTPStatus");
			rb.put("errors.types","");
			rb.put("errors.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("mappings.keys","");
			rb.put("mappings.types","");
			rb.put("mappings.formats","coldfusion.server.StringFormatter");

			rb.put("locking.keys","single_threaded,server_variables,application_variables,session_variables");
			rb.put("locking.types","");
			rb.put("locking.formats","coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");

			rb.put("cfx_tags.keys","");
			rb.put("cfx_tags.types","");
			rb.put("cfx_tags.formats","coldfusion.server.MapFormatter");
			rb.put("cfx_tags.value","");

			rb.put("cfx.keys","name,type,library,procedure,cache,description,classname");
			rb.put("cfx.types","");
			rb.put("cfx.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("custom_tags.keys","");
			rb.put("custom_tags.types","");
			rb.put("custom_tags.formats","coldfusion.server.StringFormatter");

			rb.put("corba.keys","orbs,logging,useorb");
			rb.put("corba.types","");
			rb.put("corba.formats","coldfusion.server.MapFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");

			rb.put("orbs.keys","");
			rb.put("orbs.types","");
			rb.put("orbs.formats","coldfusion.server.MapFormatter");
			rb.put("orbs.value","orb");

			rb.put("orb.keys","name,path,options");
			rb.put("orb.types","");
			rb.put("orb.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("applets.keys","");
			rb.put("applets.types","");
			rb.put("applets.formats","coldfusion.server.MapFormatter");
			rb.put("applets.value","applet");

			rb.put("applet.keys","name,code,codebase,archive,method,height,width,vspace,hspace,align,message,parameters");
			rb.put("applet.types","");
			rb.put("applet.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.MapFormatter");

			rb.put("parameters.keys","");
			rb.put("parameters.types","");
			rb.put("parameters.formats","coldfusion.server.MapFormatter");
			rb.put("parameters.value","");

			rb.put("client_stores.keys","");
			rb.put("client_stores.types","");
			rb.put("client_stores.formats","coldfusion.server.MapFormatter");
			rb.put("client_stores.value","client_store");

			rb.put("client_store.keys","name,type,purge,description,timeout,disable_globals");
			rb.put("client_store.types","");
			rb.put("client_store.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter");

			rb.put("variables.keys","application,session");
			rb.put("variables.types","");
			rb.put("variables.formats","coldfusion.server.MapFormatter,coldfusion.server.MapFormatter");

			// This second "application.keys" entry replaces the first one above, so lookups for
			// "application" see enable, timeout and maximum_timeout.
			rb.put("application.keys","enable,timeout,maximum_timeout");
			rb.put("application.types","");
			rb.put("application.formats","coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("session.keys","enable,timeout,maximum_timeout,usej2eesession");
			rb.put("session.types","");
			rb.put("session.formats","coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter");

			rb.put("request_settings.keys","logSlowRequests,slowRequestTimeLimit,timeoutRequests,timeoutRequestTimeLimit,throttle-threshold,total-throttle-memory");
			rb.put("request_settings.types","");
			rb.put("request_settings.formats","coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter");

			rb.put("charset.keys","defaultMailCharset,defaultCharset");
			rb.put("charset.types","");
			rb.put("charset.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");

			rb.put("CF5Compatibility.keys","longIntegerFormat");
			rb.put("CF5Compatibility.types","");
			rb.put("CF5Compatibility.formats","coldfusion.server.NumberFormatter");

			rb.put("form.keys","CFFormScriptSrc,loadRSLLibraries,CFFormCodeBaseUrl");
			rb.put("form.types","");
			rb.put("form.formats","coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");

			rb.put("misc.keys","enableMeasureFeatures");
			rb.put("misc.types","java.lang.Boolean");
			rb.put("misc.formats","coldfusion.server.BooleanFormatter");

			rb.put("report.keys","numSimultaneousReports");
			rb.put("report.types","");
			rb.put("report.formats","coldfusion.server.NumberFormatter");

		}
		return rb;
	}

    //support interfaces for RequestMgr and SessionMgr Call back
    //to T.O a Request and to Log a Slow Request
    public final long getSlowRequestLimit(){
      // Returns the limit cached by ParseVariableSettings from request_settings.
      return slowRequestTimeLimit;
    }

    public final boolean logSlowRequests(){
      return logSlowRequestsEnabled;
    }

    public final long getRequestTimeoutLimit(){
      return requestTimeoutLimit;
    }

    public final boolean timeoutRequests(){
      return timeoutRequestsEnabled;
    }

    public final boolean isTrustedCache()
    {
        return trustedCacheEnabled;
    }

    /**
     * Writes the map so that store() persists the value, and the field so that isTrustedCache and
     * resolveTemplateName see it at once.
     */
    public void setTrustedCache( boolean b )
    {
        template_settings.put("trustedCacheEnabled", new Boolean(b));
        trustedCacheEnabled = b;
    }

    /**
     * Admin authentication runs before the class cache is cleared. If that check throws, the cache
     * stays as it is.
     */
    public void clearTrustedCache()
    {
        ServiceFactory.getSecurityService().authenticateAdmin();
        TemplateClassLoader.clearClassCache();
    }

    //Retrieves the Template Cache size from the template settings
    public int getTemplateCacheSize(){
          // Assumes the key holds a Number. load() calls this to size TemplateClassLoader, so a
          // missing key fails the load with a NullPointerException.
          return (((Number)template_settings.get("templateCacheSize")).intValue());
    }

    //Sets the Template Cache size attribute which is used by TemplateClassLoader
    public void setTemplateCacheSize(int i){
          // The new size takes effect in the loader immediately, and the map keeps it for store().
          template_settings.put("templateCacheSize",new Integer(i));
          TemplateClassLoader.setCacheSize(i);

    }

    /**
     * This service does not support the operation. load() reaches this only through its
     * report-settings default, where the catch absorbs the exception.
     */
    public int getNumberSimultaneousRequests() {
        throw new UnsupportedOperationException("getNumberSimultaneousRequests");
    }


    public void setNumberSimultaneousRequests(int numRequests) {
        throw new UnsupportedOperationException("setNumberSimultaneousRequests");
    }

    /**
     * Cached from report_settings by ParseVariableSettings. The setter below updates both the
     * field and the map.
     */
    public final int getNumberSimultaneousReports()
    {
    	return numSimultaneousReports;
    }

    public final void setNumberSimultaneousReports(int i)
    {
    	numSimultaneousReports = i;
    	report_settings.put("numSimultaneousReports", new Integer(numSimultaneousReports));
    }

    public void setSaveClassFiles(boolean b)
    {
	  template_settings.put("saveClassFiles", new Boolean(b));
      TemplateClassLoader.setSaveClasses(b);
    }

    /**
     * A missing or non-Boolean entry counts as true, so class saving stays on unless it is
     * explicitly disabled.
     */
    public boolean getSaveClassFiles()
    {
        Object b = template_settings.get("saveClassFiles");
        if (b instanceof Boolean) return ((Boolean)b).booleanValue();
         else return true;
    }

    /**
     * These request-pool accessors and the cache-path accessors below always throw
     * UnsupportedOperationException.
     */
    public int getMaxQueued() {
        throw new UnsupportedOperationException("getMaxQueued");
    }


    public void setMaxQueued(int maxRequests) {
        throw new UnsupportedOperationException("setMaxQueued");
    }


    public int getMinRequests() {
        throw new UnsupportedOperationException("getMinRequests");
    }


    public void setMinRequests(int minRequests) {
        throw new UnsupportedOperationException("setMinRequests");
    }

    public boolean isCachePaths() {
        throw new UnsupportedOperationException("isCachePaths");
    }

    public void setCachePaths(boolean b) {
        throw new UnsupportedOperationException("setCachePaths");
    }

    /**
     * Static, so it can be read without an instance. It returns the value from the most recent
     * parse or setter.
     */
    public static String getDefaultMailCharset() {
    	return defaultMailCharset;
    }

    /**
     * Updates the shared static and the stored map together, so the value survives store() and a
     * later reparse.
     */
    public void setDefaultMailCharset(String charset) {
        defaultMailCharset = charset;
	    charset_settings.put("defaultMailCharset", charset);
    }

    public static String getDefaultCharset() {
    	return defaultCharset;
    }

    public void setDefaultCharset(String charset) {
      defaultCharset = charset;
	  charset_settings.put("defaultCharset", charset);
    }

	public static boolean getDefaultLongIntegerFormat() {
		return defaultLongIntegerFormat;
	}

    public String getCFFormScriptSrc() {
        return CFFormScriptSrc;
      }
    
    public String getCFFormCodeBaseUrl(){
    	return CFFormCodeBaseUrl;
    }
    
    public Boolean getLoadRSLLibraries(){
    	return loadRSLLibraries;
    }

    public void setCFFormScriptSrc(String CFFormScriptSrc) {
      this.CFFormScriptSrc = CFFormScriptSrc;
	  form_settings.put("CFFormScriptSrc", this.CFFormScriptSrc);
    }
    
    public void setCFFormCodeBaseUrl(String CFFormCodeBaseUrl){
    	this.CFFormCodeBaseUrl = CFFormCodeBaseUrl;
    	form_settings.put("CFFormCodeBaseUrl", this.CFFormCodeBaseUrl);
    }
    
    public void setLoadRSLLibraries(Boolean b){
    	this.loadRSLLibraries = b;
    	form_settings.put("loadRSLLibraries", this.loadRSLLibraries);
    }



    public String getRealPath(ServletContext application, String uripath, boolean resolveInsideCustomTags, Map appMappings) {
        // Like getRealPath(ServletContext, String), but the application's own mappings, when given,
        // are tried before the server's, and the custom tag paths only when resolveInsideCustomTags is set.
        String path = appMappings == null ? null : mapVirtualToReal(uripath, appMappings);
        // The server mappings are tried after any application mapping. The custom tag paths come
        // next, and only when resolveInsideCustomTags is set.
        if (path == null) path = mapVirtualToReal(uripath, mappings);
        if (path == null && resolveInsideCustomTags) {
            path = mapVirtualToReal(uripath, resolvedCustomTags);
        }
        // The servlet container's own mapping is the last resort, and its result is returned as
        // is.
        if (path == null) {
            path = application.getRealPath(uripath);
        }
        return path;
    }

    /**
     * The broadcast flag is ignored, and only the local cache is cleared after the admin check.
     */
    public void clearTrustedCache(boolean broadcast) {
        clearTrustedCache();
    }

    public void clearComponentCache(boolean broadcast) {
        ServiceFactory.getSecurityService().authenticateAdmin();
        TemplateProxyFactory.clearComponentCache();
    }

    /**
     * Delegates with broadcast set to false.
     */
    public void clearTemplateFolderFromCache(String folder) {
        clearTemplateFolderFromCache(folder, false);
    }

    /**
     * The template class cache is kept as one table, so clearing a folder clears it whole.
     */
    public void clearTemplateFolderFromCache(String folder, boolean broadcast) {
        // Clears the whole class cache after admin authentication, whatever folder is passed.
        clearTrustedCache();
    }

    private String webRoot;

    public void setWebRoot(String webRoot) { this.webRoot = webRoot; }
    public String getWebRoot()          { return webRoot; }
    /** Whether a page's path lies in the web application's WEB-INF (JavaProxyFactory skips its create-object checks there). */
    public static boolean isWebInfPath(String pagePath) {
        // Static, and reads the web root from the runtime service registered with ServiceFactory.
        // The trailing separator makes "WEB-INFX" directories fail to match.
        String webInf = new File(ServiceFactory.getRuntimeService().getWebRoot(), "WEB-INF").getPath() + File.separator;
        // On Windows the prefix is compared in upper case, so callers must pass an upper-cased
        // page path there. On other systems the comparison keeps case.
        return pagePath.startsWith(SystemInfo.isWindows() ? webInf.toUpperCase() : webInf);
    }
    /** Read access to the web application's WEB-INF/classes tree, granted to JDBC pool code (JDBCPool.getPermissions). */
    public java.io.FilePermission getWebInfClassesReadPermission() {
        // The trailing "-" in a FilePermission path covers every file and directory below
        // WEB-INF/classes, recursively.
        return new java.io.FilePermission(webRoot + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "-", "read");
    }
    /**
     * Both directories are built from the root directory given to the constructor.
     */
    public String getLibDir()           { return neoRoot + File.separatorChar + "lib"; }
    public String getTempCacheDirectory() {
        return neoRoot + File.separatorChar + "tmpCache";
    }

    public Map getRequestThrottleSettings() { return request_settings; }

    public boolean isCommandLineCompile() { return isCommandLineCompile; }

    // Settings added after the stored layout of load()/store(): each is kept in one of the stored
    // maps (request, template, misc) under its own name, and read with its default when absent.

    private boolean settingFlag(ConfigMap map, String key, boolean def) {
        // A null map or a missing key gives the default. Otherwise the value goes through Cast, so
        // stored strings such as "true" are also accepted.
        Object o = map == null ? null : map.get(key);
        return o == null ? def : Cast._boolean(o);
    }

    /**
     * Numbers are read as doubles and cast by each caller. A stored 30.7 read as int gives 30.
     */
    private double settingNumber(ConfigMap map, String key, double def) {
        Object o = map == null ? null : map.get(key);
        return o == null ? def : Cast._double(o);
    }

    /**
     * Any stored object is returned through toString(). The default, which may be null, is used
     * only when the map or the key is missing.
     */
    private String settingString(ConfigMap map, String key, String def) {
        Object o = map == null ? null : map.get(key);
        return o == null ? def : o.toString();
    }

    /**
     * Each getter below reads its key at call time rather than from a cached field, so a change
     * put into the map takes effect on the next call.
     */
    public long getQueueTimeout()       { return (long) settingNumber(request_settings, "queueTimeout", 60); }
    public float getPostSizeLimit()     { return (float) settingNumber(request_settings, "postSizeLimit", 20); }
    public void setPostSizeLimit(float limit) { request_settings.put("postSizeLimit", new Double(limit)); }
    public int getQueueLimit(String kind) {
        // The request settings hold one limit per kind of request.
        if ("cfc".equalsIgnoreCase(kind)) return (int) settingNumber(request_settings, "CFCLimit", 15);
        // Kinds are matched without regard to case. Any other kind, including null, falls through
        // to the general request limit, which defaults to 25.
        if ("webservice".equalsIgnoreCase(kind)) return (int) settingNumber(request_settings, "webserviceLimit", 5);
        if ("flash".equalsIgnoreCase(kind)) return (int) settingNumber(request_settings, "flashRemotingLimit", 5);
        return (int) settingNumber(request_settings, "requestLimit", 25);
    }
    public int getPostParametersLimit() { return (int) settingNumber(request_settings, "postParametersLimit", 100); }
    public int getMaxOutputBufferSize() { return (int) settingNumber(request_settings, "maxOutputBufferSize", 1024); }
    public int getMaxUnzipRatio()       { return (int) settingNumber(request_settings, "maxUnzipRatio", 100); }

    /**
     * Error handler paths live in the errors map. An empty string means no handler is set.
     */
    public String getMissingTemplateErrorHandler() { return settingString(errors, "missing_template", ""); }
    public void setMissingTemplateErrorHandler(String handler) { errors.put("missing_template", handler); }
    public String getSiteWideErrorHandler() { return settingString(errors, "site_wide", ""); }
    public void setSiteWideErrorHandler(String handler) { errors.put("site_wide", handler); }
    public String getTimeoutErrorHandler() { return settingString(errors, "request_timeout", ""); }
    public void setTimeoutErrorHandler(String handler) { errors.put("request_timeout", handler); }

    /**
     * Template flags come from template_settings, and each has its own default when the key is
     * absent.
     */
    public boolean isInRequestTemplateCacheEnabled() { return settingFlag(template_settings, "inRequestTemplateCacheEnabled", false); }
    public boolean isFileLockEnabled()  { return settingFlag(template_settings, "fileLockEnabled", true); }
    public boolean isComponentCache()   { return settingFlag(template_settings, "componentCacheEnabled", true); }
    public boolean isInternalCacheForQueryEnabled() { return settingFlag(template_settings, "enableInternalQueryCache", false); }
    // The server's cache engine (GenericCacheFactory's EHCACHE_TYPE, JCS_TYPE ...) and the datasource of the JCS cluster store.
    public int getServerCacheType() { return (int) settingNumber(template_settings, "serverCacheType", coldfusion.tagext.io.cache.GenericCacheFactory.EHCACHE_TYPE); }
    /**
     * The default is null, meaning no datasource is named.
     */
    public String getJCSClusterDsnName() { return settingString(template_settings, "jcsClusterDsnName", null); }
    public int getApplicationCFCSearchCondition() { return (int) settingNumber(template_settings, "applicationCFCSearchCondition", 2); }
    public boolean isDisableUnnamedApplication() { return settingFlag(misc_settings, "disableUnnamedApplication", false); }
    public boolean isAllowAppVarInServContext() { return settingFlag(misc_settings, "allowAppVarInServContext", false); }

    /**
     * The default works out to 30*365*24*60 = 15,768,000.
     */
    public int getSessionCookieTimeout() { return (int) settingNumber(misc_settings, "sessionCookieTimeout", 30 * 365 * 24 * 60); }
    public void setSessionCookieTimeout(int timeout) { misc_settings.put("sessionCookieTimeout", new Integer(timeout)); }
    public String getSessionCookieDomain() { return settingString(misc_settings, "sessionCookieDomain", ""); }
    public String getSessionCookieSamesite() { return settingString(misc_settings, "sessionCookieSamesite", ""); }
    public boolean isHttpOnlySessionCookie() { return settingFlag(misc_settings, "httpOnlySessionCookie", true); }
    public boolean isSecureSessionCookie() { return settingFlag(misc_settings, "secureSessionCookie", false); }
    public boolean isCFInternalCookiesDisableUpdate() { return settingFlag(misc_settings, "internalCookiesDisableUpdate", false); }
    public void setCFInternalCookiesDisableUpdate(boolean disableUpdate) { misc_settings.put("internalCookiesDisableUpdate", Boolean.valueOf(disableUpdate)); }

    public boolean isSecureJSON()       { return settingFlag(misc_settings, "secureJSON", false); }
    /**
     * Used only together with isSecureJSON, and defaults to "//".
     */
    public String getSecureJSONPrefix() { return settingString(misc_settings, "secureJSONPrefix", "//"); }
    public boolean getPreserveCaseForSerialize() { return settingFlag(misc_settings, "preserveCaseForSerialize", false); }
    public boolean isCFCTypeCheckEnabled() { return settingFlag(misc_settings, "CFCTypeCheckEnabled", false); }
    public boolean isPreserveNullValues() { return settingFlag(misc_settings, "preserveNullValues", false); }
    public boolean isAllowExtraAttributesInAttrColl() { return settingFlag(misc_settings, "allowExtraAttributesInAttrColl", true); }
    public boolean isJavaRegexEngineEnabled() { return settingFlag(misc_settings, "javaRegexEngine", false); }
    public boolean isPerAppSettingsEnabled() { return settingFlag(misc_settings, "perAppSettingsEnabled", true); }
    /**
     * A comma-separated list of extensions, with "cfm,cfml" as the default.
     */
    public String getCompileExtForInclude() { return settingString(misc_settings, "compileExtForInclude", "cfm,cfml"); }
    public void setCompileExtForInclude(String ext) { misc_settings.put("compileExtForInclude", ext); }
    public String getBlockedExtForFileUpload() { return settingString(misc_settings, "blockedExtForFileUpload", ""); }
    public String getGoogleMapKey()     { return settingString(misc_settings, "googleMapKey", ""); }
    public boolean isServiceFactoryDisabled() { return settingFlag(misc_settings, "disableServiceFactory", false); }
    public void setServiceFactoryDisabled(boolean disabled) { misc_settings.put("disableServiceFactory", Boolean.valueOf(disabled)); }

    public boolean isServerCFCEnabled() { return settingFlag(misc_settings, "enableServerCFC", false); }
    /**
     * Names the server component, "Server" by default. It is read independently of
     * isServerCFCEnabled.
     */
    public String getServerCFC()        { return settingString(misc_settings, "serverCFC", "Server"); }
    public boolean isAllowRestDiscovery() { return settingFlag(misc_settings, "allowRestDiscovery", false); }
    public boolean isAllowRestPlayAccess() { return settingFlag(misc_settings, "allowRestPlayAccess", false); }
    public boolean isEnabledFlashRemoting() { return settingFlag(misc_settings, "enableFlashRemoting", false); }
    public boolean isEnabledFlexDataServices() { return settingFlag(misc_settings, "enableFlexDataServices", false); }

    /**
     * Both limits are read as plain numbers and truncated to int.
     */
    public boolean isInMemoryFileSystemEnabled() { return settingFlag(misc_settings, "inMemoryFileSystemEnabled", true); }
    public int getInMemoryFileSystemLimit() { return (int) settingNumber(misc_settings, "inMemoryFileSystemLimit", 100); }
    public int getInMemoryFileSystemAppLimit() { return (int) settingNumber(misc_settings, "inMemoryFileSystemAppLimit", 20); }

    public int getCFImageExpiryTime()   { return (int) settingNumber(misc_settings, "CFImageExpiryTime", 5); }
    public long getCFaaSGeneratedFilesExpiryTime() { return (long) settingNumber(misc_settings, "CFaaSGeneratedFilesExpiryTime", 30); }

    /**
     * Each thread pool setting has its own key and default, and only some of them have setters
     * that write back to misc_settings.
     */
    public int getCFThreadPoolSize()    { return (int) settingNumber(misc_settings, "cfThreadPoolSize", 10); }
    public int getMaxThreadCountForParallelCalls() { return (int) settingNumber(misc_settings, "maxThreadCountForParallelCalls", 20); }
    public int getCorePoolSize()        { return (int) settingNumber(misc_settings, "corePoolSize", 25); }
    public void setCorePoolSize(int size) { misc_settings.put("corePoolSize", new Integer(size)); }
    public int getMaxPoolSize()         { return (int) settingNumber(misc_settings, "maxPoolSize", 50); }
    public void setMaxPoolSize(int size) { misc_settings.put("maxPoolSize", new Integer(size)); }
    public long getKeepAliveTime()      { return (long) settingNumber(misc_settings, "keepAliveTime", 2000); }
    public void setKeepAliveTime(long time) { misc_settings.put("keepAliveTime", new Long(time)); }
    public int getCloudServicesThreadPoolCorePoolSize() { return (int) settingNumber(misc_settings, "cloudServicesCorePoolSize", 10); }
    public int getCloudServicesThreadPoolMaxPoolSize() { return (int) settingNumber(misc_settings, "cloudServicesMaxPoolSize", 50); }
    public long getCloudServicesThreadPoolKeepAliveTime() { return (long) settingNumber(misc_settings, "cloudServicesKeepAliveTime", 2000); }
    public int getGraphQLClientThreadPoolCorePoolSize() { return (int) settingNumber(misc_settings, "graphQLClientCorePoolSize", 10); }
    public int getGraphQLClientThreadPoolMaxPoolSize() { return (int) settingNumber(misc_settings, "graphQLClientMaxPoolSize", 50); }
    public long getGraphQLClientThreadPoolKeepAliveTime() { return (long) settingNumber(misc_settings, "graphQLClientKeepAliveTime", 2000); }
  /**
   * The context path of the mobile service that the server calls of cfclient pages post to, as
   * the central configuration set it on the mobile servlet.
   */
  public String getServerMobileContext() {
    // Not stored in this service's settings. The value is read from the mobile servlet on each
    // call.
    return coldfusion.mobile.MobileServlet.getMobileRestMapping();
  }

} // class
