/*
 * Before passing a request on, registers a Java permission sandbox for its directory when the
 * servlet's "cffiddle.sandbox" init parameter names a SandboxLevel and the request sends
 * __fiddlecall=true. The directory is the web root plus the fiddle context root plus the __sandbox
 * value, with __appid appended at application level. Each step is checked with isBelow. The
 * sandbox is a copy of a lazily built default permission list plus file permissions for that
 * directory, the temp cache, the ajax message scripts and the antisamy file. It is stored, keyed
 * by directory, in the "/" entry of the security service's context map.
 */
package coldfusion.filter;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/*
 * CF Fiddle filter
 */
public class CFFiddleFilter extends FusionFilter  {

	/**
	 * Used for the init parameter and for resolving the web root with getRealPath("/").
	 */
	private ServletContext servletContext;
	/**
	 * Stays null when the init parameter is absent or names no enum constant; invoke then just
	 * forwards the request.
	 */
	private SandboxLevel cffiddleSandboxLevel;
	
	/**
	 * Default permission list, built on first use and reused for every sandbox after that.
	 */
	transient volatile Vector<Map<String, String>> defaultSandboxSettings;
	/**
	 * Per-thread flag that invoke clears at the start of each request and sets once a sandbox has
	 * been added.
	 */
	private ThreadLocal<Boolean> sandboxAdded = new ThreadLocal<Boolean>();
	private static final String cf_root_dir;
	private static final String cf_temp_dir;
	private static final String fiddleContextRoot;
    
    static {
	cf_root_dir = System.getProperty("coldfusion.rootDir");
	cf_temp_dir = System.getProperty("coldfusion.temp.dir");
	// The context-root property defaults to "cffiddle". The root and temp directories have no
	// default and feed the paths built in addSandbox.
	fiddleContextRoot = System.getProperty("coldfusion.fiddle.contextroot","cffiddle");
    }
    
	public 
	CFFiddleFilter(FusionFilter next, Servlet servlet) {
        super(next);
        this.servletContext = servlet.getServletConfig().getServletContext();
        // valueOf is case-sensitive, so only "application" or "sandbox" selects a level. Any other
        // value throws IllegalArgumentException, which the empty catch swallows.
        String sandboxLevelString = servletContext.getInitParameter("cffiddle.sandbox");
        try {
			if (sandboxLevelString != null) {
				this.cffiddleSandboxLevel = SandboxLevel.valueOf(sandboxLevelString);
			}
		} catch (IllegalArgumentException iae) {
		}
        
    }

	public void
	invoke (FusionContext context) throws Throwable {
		// Pooled threads serve many requests, so the flag is cleared first or a previous request's
		// true would carry over.
		this.sandboxAdded.set(false);
		// Boolean.parseBoolean is true only for "true" in any case. A missing or other value
		// leaves debug output off.
		String debugCall = context.getRequest().getParameter("__debugcall");
        boolean debug = false;
        if(debugCall != null){
        	debug = Boolean.parseBoolean(debugCall);
        }
        
		String sandboxDir = null;
        if(debug) {
        	System.out.println("CFFiddle filter invoked with sandbox level: "+cffiddleSandboxLevel);
        }
        if ( this.cffiddleSandboxLevel != null) {
        	String fiddlecall = context.getRequest().getParameter("__fiddlecall");
        	// A missing __fiddlecall parses as false, so the request is treated as not a fiddle
        	// call and simply forwarded.
        	if ( Boolean.parseBoolean(fiddlecall) ) {
        		String sandbox = context.getRequest().getParameter("__sandbox");
        		String app = context.getRequest().getParameter("__appid");
        		// Returning here, and at the two containment checks below, ends the request
        		// without calling the next filter.
        		if(sandbox == null || app == null) {
        			if(debug) {System.out.println("CFFiddle filter sandbox or app is null");}
        			return; // do nothing here. 
        		}
        		
        		// Example: a web root of "/srv/www/" and __sandbox "abc" give fiddleRoot
        		// "/srv/www/cffiddle" and sandboxRoot "/srv/www/cffiddle/abc".
        		String rootDir = servletContext.getRealPath("/");
        		String fiddleRoot = rootDir + fiddleContextRoot;
        		String sandboxRoot = fiddleRoot + "/" + sandbox;
        		// Rejects values such as "../etc" that resolve outside the fiddle root. An empty
        		// or "." value resolves to the root itself, which isBelow also rejects.
        		if (!isBelow(fiddleRoot, sandboxRoot)) {
        			if(debug) {System.out.println("CFFiddle filter sandbox is outside the fiddle root");}
        			return;
        		}
        		// At application level __appid becomes a subdirectory that is checked the same
        		// way. At sandbox level __appid is still required above but does not change the
        		// directory.
        		if (this.cffiddleSandboxLevel.equals(SandboxLevel.application)) {
        			sandboxDir = sandboxRoot +"/"+ app;
        			if (!isBelow(sandboxRoot, sandboxDir)) {
        				if(debug) {System.out.println("CFFiddle filter app is outside the sandbox");}
        				return;
        			}
        		} else {
        			sandboxDir = sandboxRoot;
             	}
        		
        		// addSandbox leaves an existing registration for the same directory unchanged.
        		this.addSandbox(sandboxDir, debug);  // add this java sandbox
        		this.sandboxAdded.set(true);
        		if(debug) {
        			System.out.println("CFFiddle filter sandbox added: "+ sandboxDir);
        		}
        		
        	} else {
                if(debug){
        			System.out.println("CFFiddle filter is not enabled in request");
        		}
        	}
        } else {
        	if(debug){
    			System.out.println("CFFiddle filter, looks like sandbox level is null");
    		}
        }
        
		// Reached when no level is configured, when the request is not a fiddle call, or after the
		// sandbox step.
		this.next.invoke (context);
	}

	/**
	 * Canonical paths resolve ".." segments before comparison. Appending the separator stops a
	 * sibling such as "/a/cffiddle2" from matching base "/a/cffiddle", and makes a path equal to
	 * the base return false. getCanonicalPath's IOException propagates out of invoke.
	 */
	private static boolean isBelow(String base, String dir) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String dirPath = new File(dir).getCanonicalPath();
		return dirPath.startsWith(basePath + File.separator);
	}

	/**
	 * Returns the security service's "/" entry when it is a Map, and null otherwise. Once that map
	 * holds more than 2000 entries it is emptied, so every registered directory is dropped and
	 * registered again on its next fiddle request.
	 */
	private Map getLatestWebApp(boolean debug) {
        Map contexts = ServiceFactory.getSecurityService().getContexts();
        if(debug){
        	System.out.println("CFFiddle filter got contexts size: "+contexts.size());
        }
        Object webAppObject = contexts.get("/");
        if(debug){
        	System.out.println("CFFiddle filter got webAppObject:");
        }
        if (webAppObject instanceof Map) {
        	if(debug){
        		System.out.println("webappobject size: "+((Map)webAppObject).size());
        	}
        	if(((Map)webAppObject).size() > 2000){
        		((Map)webAppObject).clear();
        		if(debug){
        			System.out.println("webappobject cleared, new size: "+((Map)webAppObject).size());
        		}
        	}
        	return (Map)webAppObject;
        }
        return null;
	}

	private void addSandbox(String dir, boolean debug) {
		Map latestWebApp = this.getLatestWebApp(debug);
        if (latestWebApp == null) {
        	if(debug){
        		System.out.println("CFFiddle filter webapp is null");
        	}
        	return;
        }
        
        // The first registration for a directory fixes its permissions; later requests for the
        // same directory string change nothing.
        if (latestWebApp.get(dir) != null) {
        	if(debug){
        		System.out.println("CFFiddle filter sandbox already exists for dir: "+dir);
        	}
        	return;
        }            
        
        // Entries are added to a copy so the cached default list does not grow with each
        // directory. That gives 23 defaults plus the seven entries below, 30 in all.
        Vector<Map<String, String>> sandbox = this.getFirstCopyOfSandbox(this.getDefaultSandboxSettings()); 
        sandbox.add(this.getFilePermissions(dir));
        // The "/-" target form of java.io.FilePermission covers every file recursively below the
        // directory, while the plain entry covers the directory itself.
        sandbox.add(this.getFilePermissionsRecurs(dir));

        // Built from the root and temp directory system properties. The temp cache gets read,
        // write and delete rights, while the scripts directory and the antisamy file are
        // read-only.
        String tempDir = cf_temp_dir + "/tmpCache";
        String scriptsDir = cf_root_dir + "/wwwroot/cf_scripts/scripts/ajax/messages";
        String antiSamy = cf_root_dir + "/lib/antisamy-basic.xml";
        sandbox.add(this.getFilePermissions(tempDir));
        sandbox.add(this.getFilePermissionsRecurs(tempDir));
        sandbox.add(this.getReadFilePermissions(scriptsDir));
        sandbox.add(this.getReadFilePermissionsRecurs(scriptsDir));
        sandbox.add(this.getReadFilePermissions(antiSamy));

        // The key is the directory string as built in invoke, not its canonical form, so the
        // duplicate check above matches only the same spelling.
        latestWebApp.put(dir, sandbox);       
        
        if(debug){
        	StringBuilder sb = new StringBuilder();
        	sb.append("Sandbox-");
        	sb.append("dir: "+dir);
        	sb.append("sandbox:{");
        	for(Map<String, String> perm : sandbox) {
        		sb.append("[");
        		sb.append(perm.get("class")).append(",");
        		sb.append(perm.get("target")).append(",");
        		sb.append(perm.get("action")).append(",");
        		sb.append("]");	
        	}
        	sb.append("}");
        	System.out.println(sb.toString());
        }            
	}
	
	private void
	removeSandbox(String dir, boolean debug) {
		Map latestWebApp = this.getLatestWebApp(debug);
		if (latestWebApp != null && dir != null) {
			latestWebApp.remove(dir);
		}        
        if(debug){
    		System.out.println("CFFiddle filter sandbox removed");
    	}
	}
	
	private Vector<Map<String, String>> getDefaultSandboxSettings() {
		Vector<Map<String, String>> vector;
        // Builds the list on the first call and stores it in the volatile field, so later calls
        // reuse the same instance instead of rebuilding it.
        if (this.defaultSandboxSettings == null) {
           vector = this.createDefaultSandboxSettings();
           this.defaultSandboxSettings = vector;
        } else {
           vector = this.defaultSandboxSettings;
        }
         
        return vector;
    }


	// shallow copy: the permission maps themselves are shared
	private Vector<Map<String, String>> getFirstCopyOfSandbox(Vector<Map<String, String>> vector) {
		Vector<Map<String, String>> copyofVector = new Vector<Map<String, String>>(vector.size());
		for(Map map : vector){
			copyofVector.add((Map<String, String>)map);
		}
		return copyofVector;
	}
	
	/**
	 * Each entry is a map with "class", "target" and "action" keys, where an empty action means
	 * the permission takes none. There are six fixed entries, one RuntimePermission per name from
	 * getAllRuntimePermissions (15), and two tag permissions, 23 in all.
	 */
	private Vector<Map<String, String>> createDefaultSandboxSettings() {
		Vector<Map<String, String>> permissions = new Vector<Map<String, String>>();
		
		Map<String, String> serializablePermission = new HashMap<String, String>();
		serializablePermission.put("class","java.io.SerializablePermission");
		serializablePermission.put("target", "*");
		serializablePermission.put("action", "");
		permissions.add(serializablePermission);
		
		Map<String, String> propertyPermission = new HashMap<String, String>();
		propertyPermission.put("class", "java.util.PropertyPermission");
		propertyPermission.put("target", "*");
		propertyPermission.put("action", "read,write");
		permissions.add(propertyPermission);
		
		Map<String, String> netPermission = new HashMap<String, String>();
		netPermission.put("class","java.net.NetPermission");
		netPermission.put("target", "*");
		netPermission.put("action", "");
		permissions.add(netPermission);
		
		Map<String, String> sqlPermission = new HashMap<String, String>();
		sqlPermission.put("class","java.sql.SQLPermission");
		sqlPermission.put("target", "*");
		sqlPermission.put("action", "");
		permissions.add(sqlPermission);
		
		Map<String, String> socketPermission = new HashMap<String, String>();
		socketPermission.put("class", "java.net.SocketPermission");
		socketPermission.put("target", "*");
		socketPermission.put("action", "connect,resolve");
		permissions.add(socketPermission);
		
		Map<String, String> functionPermission = new HashMap<String, String>();
		functionPermission.put("class","coldfusion.runtime.FunctionPermission");
		functionPermission.put("target","*-createobject(java)");
		functionPermission.put("action","");
		permissions.add(functionPermission);
	
		// Each runtime permission name becomes its own RuntimePermission entry with an empty
		// action.
		Vector<String> allRuntimePermissions = this.getAllRuntimePermissions();
		Iterator iter = allRuntimePermissions.iterator();
		while(iter.hasNext()) {
			Map<String, String> runtimePermission = new HashMap<String, String>();
			runtimePermission.put("class", "java.lang.RuntimePermission");
			runtimePermission.put("target", (String)iter.next());
			runtimePermission.put("action", "");
			permissions.add(runtimePermission);
		}
		
		Map<String, String> genericTagPermission = new HashMap<String, String>();
		genericTagPermission.put("class", "coldfusion.tagext.GenericTagPermission");
		genericTagPermission.put("target", "*");
		genericTagPermission.put("action", "");
		permissions.add(genericTagPermission);
		
		Map<String, String> modulePermission = new HashMap<String, String>();
		modulePermission.put("class", "coldfusion.tagext.lang.ModulePermission");
		modulePermission.put("target", "*");
		modulePermission.put("action", "");
		permissions.add(modulePermission);
		
		return permissions;
	}
	
	/**
	 * Each call returns a fresh map, so the plain and recursive entries for one directory never
	 * share state.
	 */
	private Map<String, String> getFilePermissions(String dir) {
		Map<String, String> filePermission = getDefaultFilePermissions(); 
		filePermission.put("target", dir);
        return filePermission;
	}

	private Map<String, String> getFilePermissionsRecurs(String dir) {
		Map<String, String> filePermissionRecurs = getDefaultFilePermissions();
		filePermissionRecurs.put("target", dir + "/-");
        return filePermissionRecurs;
	}

	private Map<String, String> getDefaultFilePermissions() {
		Map<String, String> filePermission = new HashMap<String, String>();
		filePermission.put("class", "java.io.FilePermission");
		filePermission.put("action", "read,write,delete");
		return filePermission;
	}
	
	/**
	 * Same as getFilePermissions but limited to the read action.
	 */
	private Map<String, String> getReadFilePermissions(String dir) {
		Map<String, String> filePermission = getDefaultReadFilePermissions(); 
		filePermission.put("target", dir);
        return filePermission;
	}

	private Map<String, String> getReadFilePermissionsRecurs(String dir) {
		Map<String, String> filePermissionRecurs = getDefaultReadFilePermissions();
		filePermissionRecurs.put("target", dir + "/-");
        return filePermissionRecurs;
	}

	private Map<String, String> getDefaultReadFilePermissions() {
		Map<String, String> filePermission = new HashMap<String, String>();
		filePermission.put("class", "java.io.FilePermission");
		filePermission.put("action", "read");
		return filePermission;
	}

	/**
	 * Target names for the RuntimePermission entries in the default list.
	 */
	private Vector<String> getAllRuntimePermissions() {
		Vector<String> runtimePermissions = new Vector<String>();
		runtimePermissions.add("getClassLoader");
		runtimePermissions.add("setContextClassLoader");
		runtimePermissions.add("enableContextClassLoaderOverride");
		runtimePermissions.add("createSecurityManager");
		runtimePermissions.add("getenv.*");
		runtimePermissions.add("shutdownHooks");
		runtimePermissions.add("modifyThread");
		runtimePermissions.add("stopThread");
		runtimePermissions.add("getProtectionDomain");
		runtimePermissions.add("readFileDescriptor");
		runtimePermissions.add("writeFileDescriptor");
		runtimePermissions.add("accessDeclaredMembers");
		runtimePermissions.add("queuePrintJob");
		runtimePermissions.add("setDefaultUncaughtExceptionHandler");
		runtimePermissions.add("preferences");
		return runtimePermissions;
	}   
	
		
	/**
	 * Constant names must match the cffiddle.sandbox init parameter exactly. Only application
	 * appends __appid to the sandbox path.
	 */
	enum SandboxLevel {
		application, sandbox 
	}
}
