/*
 * Holds the line debugger's settings in one shared instance: port, enabled flag, maximum sessions
 * and a restart-needed flag. setDebuggingSettings loads them from a ConfigMap, and
 * getDebuggingSettings builds a new map from the current values. On a standalone server, the port
 * is also read from and written to the -Xdebug/-Xrunjdwp entries of java.args in
 * runtime/bin/jvm.config under the root dir. On other server types those jvm.config steps return
 * early. The jvm.config port seen on first read is cached and compared with later port and session
 * changes to set the restart flag, while DebuggerLaunchHelper starts and stops the debug process.
 */
package coldfusion.debug;

import coldfusion.debugger.rds.handler.DebuggerLaunchHelper;
import coldfusion.runtime.Cast;
import coldfusion.server.ConfigMap;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.j2ee.JvmConfigUtils;
import coldfusion.util.OrderedProperties;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletContext;

/**
 * Line debugger configuration.
 */
public class LineDebuggerConfig {
	
	public static final String KEY_DEBUGGER_PORT = "LINE_DEBUGGER_PORT";
	public static final String KEY_DEBUGGER_ENABLED = "LINE_DEBUGGER_ENABLED";
	public static final String KEY_MAX_DEBUG_SESSIONS = "MAX_DEBUG_SESSIONS";

	public static final int DEFAULT_DEBUGGER_PORT = 5005;
	/**
	 * Created during class initialization, before isStandalone below is assigned, so the
	 * constructor sees isStandalone as false and must not depend on it; it only picks a default
	 * port.
	 */
	private static LineDebuggerConfig debuggerConfig = new LineDebuggerConfig();

	/**
	 * Every jvm.config read or write in this class is skipped unless the license service reports
	 * server type 1.
	 */
	private static boolean isStandalone = ServiceFactory.getLicenseService().getServerType() == 1;

	private int debuggerPort;

	private String cfRootDir = null;
	private String ctxRoot = null;

	private boolean debuggerEnabled = false;
	private int maxDebuugerSession = 5;

	private boolean serverNeedRestart = false;

	/**
	 * Stays -1 until setDebuggingSettings reads KEY_MAX_DEBUG_SESSIONS, so before that any session
	 * count differs from it and flags a restart.
	 */
	private int maxSessionsAtLoad = -1;

	/**
	 * Once true, getDebuggerPort returns the stored port without reading jvm.config;
	 * setDebuggingSettings clears it and sets it again only when the loaded port matches.
	 */
	private boolean portConflictResolved = false;
    
    /**
     * The port from jvm.config on first successful read; the flag below separates "read, found -1"
     * from "not read yet".
     */
    private int debuggerPortInJvmConfigAtLoad = -1;
    private boolean debuggerPortReadFromJvmConfigAtLoad = false;  
        

	private LineDebuggerConfig() {
        debuggerPort = getDefaultDebuggerPort();
	}

	public static LineDebuggerConfig getInstance() {
		return debuggerConfig;
	}
    
    /**
     * The root dir is cached only when the runtime service gives one; a failed or null lookup
     * returns null uncached, so the next call tries again.
     */
    public String getCFRootDir() throws Exception {
    	if (cfRootDir != null) return cfRootDir;
    	
    	RuntimeService runtimeSvc = null;
    	
    	try
    	{
    		runtimeSvc = ServiceFactory.getRuntimeService();
    	}
    	catch (Exception e)
    	{
    		//Ignored; null is returned below when the service is unavailable.
    	}
    	
    	if (runtimeSvc == null) return null;
    		
		cfRootDir = runtimeSvc.getRootDir();  
		
		return cfRootDir;
    } 
    
    /**
     * Keeps every java.args entry except those starting with -Xdebug or -Xrunjdwp, in order and
     * space-joined, and stores the other jvm.config properties back unchanged.
     */
    private void removeDebuggerSettingsInJvmConfig() throws Exception {
    	if (!isStandalone) return;

    	String pathSep = System.getProperty("file.separator");
        
        String cfRootDir = getCFRootDir();
    	  		       
        if (cfRootDir == null) return;
        
        String jvmConigPath = cfRootDir + pathSep + "runtime" + pathSep + "bin" + pathSep + "jvm.config";
    	
		ArrayList args = new ArrayList();
        JvmConfigUtils.getJavaArgsList(jvmConigPath, args, false);

        //Remove previous debugger settings
        StringBuffer newArgsBuf = new StringBuffer(200);
        Iterator it = args.iterator();
        while (it.hasNext()) {
            String arg = it.next().toString().trim();                
            if (arg.startsWith("-Xdebug") || arg.startsWith("-Xrunjdwp")) {
            	continue;
            }
            newArgsBuf.append(arg + " ");
        }
 
        OrderedProperties props = JvmConfigUtils.getJVMConfig(jvmConigPath);
        props.setProperty("java.args", newArgsBuf.toString());

        FileOutputStream fos = null;
        try {
                fos = new FileOutputStream(jvmConigPath);
                props.store(fos);
                fos.close();
        }
        finally {
                if (fos != null) fos.close();
        }       
    }
    
    
    private void setDebuggerPortInJvmConfig(int portnum) throws Exception {
    	if (!isStandalone) return;

    	String pathSep = System.getProperty("file.separator");
        
        String cfRootDir = getCFRootDir();
    	  		       
        if (cfRootDir == null) return;
        
        String jvmConigPath = cfRootDir + pathSep + "runtime" + pathSep + "bin" + pathSep + "jvm.config";
    	
		ArrayList args = new ArrayList();
        JvmConfigUtils.getJavaArgsList(jvmConigPath, args, false);

        //Remove previous debugger settings
        StringBuffer newArgsBuf = new StringBuffer(200);
        Iterator it = args.iterator();
        while (it.hasNext()) {
            String arg = it.next().toString().trim();                
            if (arg.startsWith("-Xdebug") || arg.startsWith("-Xrunjdwp")) {
            	continue;
            }
            newArgsBuf.append(arg + " ");
        }
        
        // Example: port 5006 and kept args "-Xmx512m " give "-Xdebug
        // -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=5006 -Xmx512m ", with the debug
        // options placed first.
        String newArgs = "-Xdebug " + "-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=" + portnum + " " + newArgsBuf.toString();
      
        OrderedProperties props = JvmConfigUtils.getJVMConfig(jvmConigPath);
        props.setProperty("java.args", newArgs);

        FileOutputStream fos = null;
        try {
                fos = new FileOutputStream(jvmConigPath);
                props.store(fos);
                fos.close();
        }
        finally {
                if (fos != null) fos.close();
        }
    }

    /**
     * If unresolved, the jvm.config port wins when positive; with none found and no stored port a
     * default is chosen, and a jvm.config port of 0 leaves the stored port unchanged.
     */
    public int getDebuggerPort() throws Exception {
    	if (debuggerPort > 0 && portConflictResolved) {
    		return debuggerPort;
    	}
    	
    	int tempDebuggerPort = getDebuggerPortHelper();

    	if (tempDebuggerPort < 0 && debuggerPort <= 0) {
    		debuggerPort = getDefaultDebuggerPort();
    	}
    	else if (tempDebuggerPort > 0) {
    		debuggerPort = tempDebuggerPort;  
    	}
    	
    	portConflictResolved = true;    	
    	
    	return debuggerPort;
    }
    
    /**
     * Example: loaded with port 5005 in jvm.config; setting 5006 flags a restart, and setting 5005
     * again with an unchanged session count clears it. jvm.config is rewritten before the field
     * changes, so a write failure leaves the field as it was.
     */
    public void setDebuggerPort(int port) throws Exception {
    	if (maxDebuugerSession != maxSessionsAtLoad || (isStandalone && getDebuggerPortAtLoadFromJvmConfig() != port)) {
    		setServerNeedRestart(true);
    	}
    	else {
    		setServerNeedRestart(false);
    	}
    	 
    	setDebuggerPortInJvmConfig(port);
    	
    	debuggerPort = port;
    }
        
    /**
     * Reads digits after the first "address=" that follows "-Xrunjdwp", stopping at whitespace.
     * Example: "...suspend=n,address=5005 -Xmx512m" gives 5005; "address=localhost:5005" fails to
     * parse and gives -1.
     */
    private int getDebuggerPort(String rootDir) throws Exception {
        String pathSep = System.getProperty("file.separator");
        
        String jvmConigPath = rootDir + pathSep + "runtime" + pathSep + "bin" + pathSep + "jvm.config";    
        
        String jvmArgs = JvmConfigUtils.getJavaArgs(jvmConigPath);

        //Find the debugger port number
       
        int i1 = jvmArgs.indexOf("-Xrunjdwp");
        
        if (i1 == -1) return -1;
        
        i1 = jvmArgs.indexOf("address=", i1);
        
        if (i1 == -1) return -1;
        
        StringBuffer portStr = new StringBuffer();
        
        // Skips the eight characters of "address=".
        for (int i=i1+8; i<jvmArgs.length(); i++)
        {
        	char c = jvmArgs.charAt(i);
        	
        	if (Character.isWhitespace(c)) break;
        	
        	portStr.append(c);
        }
        
        try 
        {
        	return Integer.parseInt(portStr.toString());
        }
        catch (NumberFormatException e)
        {
        	return -1;
        }
	}
    
    /**
     * After one successful read the cached value is returned even when setDebuggerPortInJvmConfig
     * later rewrites the file, so comparisons use the startup value; errors and a missing root dir
     * give -1 without caching.
     */
    private int getDebuggerPortAtLoadFromJvmConfig() {
    	if (!isStandalone) return -1;
    	
    	if (debuggerPortReadFromJvmConfigAtLoad) return debuggerPortInJvmConfigAtLoad; //Return the value read at config load.
    	
    	try 
    	{ 		
    		if (getCFRootDir() == null) return -1;
    		
    		debuggerPortInJvmConfigAtLoad = getDebuggerPortHelper();
            debuggerPortReadFromJvmConfigAtLoad = true;
        	return debuggerPortInJvmConfigAtLoad;
    	}
    	catch(Exception e)
    	{
    		return -1;
    	}
    }
    
    
    /**
     * Returns -1 when the root dir is unknown or the server is not standalone.
     */
    private int  getDebuggerPortHelper() throws Exception {
        int port = -1;    	
    	String cfRootDir = null;
        
        cfRootDir = getCFRootDir();
        
        if (cfRootDir == null) {
        	return port;
        }
        
        if (isStandalone) { //If this is not standalone, nothing to be done
        	port = getDebuggerPort(cfRootDir);
        }
        
        return port;
    }
    
    
	
	public boolean isLineDebuggerEnabled() {
		return debuggerEnabled;
	}
	
	/**
	 * Disabling stops a running debug process and strips the debug arguments from jvm.config;
	 * enabling only sets the flag and writes nothing.
	 */
	public void setLineDebuggerEnabled(boolean isEnabled) throws Exception {
		debuggerEnabled = isEnabled;
		
		DebuggerLaunchHelper dbgHelper = DebuggerLaunchHelper.getInstance();
		
		
		if (!debuggerEnabled) {
			if (dbgHelper.isDebugProcessRunning()) dbgHelper.stopDebugger();
			
			removeDebuggerSettingsInJvmConfig();
		}
		
	}
	
	/**
	 * The jvm.config port is read first so the loaded port can be compared with it. If a service
	 * is unavailable, the port is zeroed so the default is chosen at the end.
	 */
	public void setDebuggingSettings(ConfigMap lineDebuggingSettings) throws ServiceException {
		Object tmpObj = null;
		int portInJvmConfigAtLoad = -1;
		
		try
		{
			portInJvmConfigAtLoad = getDebuggerPortAtLoadFromJvmConfig();
		}
		catch (ServiceFactory.ServiceNotAvailableException sne)
		{
			//We set the debugger port to zero here and define a deault value if one is not supplied
			debuggerPort = 0;	
		}
		catch (Exception e)
		{
			throw new ServiceException(e);
		}
		
		//Reset the value
		portConflictResolved = false;
		
		if (lineDebuggingSettings != null) {
			 try
			 {
				 if ((tmpObj = lineDebuggingSettings.get(KEY_DEBUGGER_PORT)) != null) {
					 // Parsed as a double then truncated, so "5005.0" becomes 5005.
					 debuggerPort = (int)Double.parseDouble(tmpObj.toString());
					 
					 // A matching port, or any port on a non-standalone server, is treated as
					 // resolved, so getDebuggerPort will not replace it with the jvm.config value.
					 if (debuggerPort == portInJvmConfigAtLoad || !isStandalone) {
						 portConflictResolved = true;
					 }
					 else {
						 portConflictResolved = false;
					 }
				 }
				 
				 if ((tmpObj = lineDebuggingSettings.get(KEY_DEBUGGER_ENABLED)) != null) {
					 debuggerEnabled = Cast._boolean(tmpObj.toString());
				 }
				 if ((tmpObj = lineDebuggingSettings.get(KEY_MAX_DEBUG_SESSIONS)) != null) {
					 // The loaded count also becomes the baseline that setMaxDebuggingSessions and
					 // setDebuggerPort compare against.
					 maxSessionsAtLoad = maxDebuugerSession = (int)Double.parseDouble(tmpObj.toString());
				 }				 
			 }
			 catch (Exception e)
			 {
				 throw new ServiceException(e);
			 }
		}
		
		// Covers a missing key, a zero or negative configured value, and the zeroed port from the
		// unavailable-service case.
		if (debuggerPort <= 0) { //The port is no set and we didn't find one in config at load. We will use a default.
			debuggerPort = getDefaultDebuggerPort();
		}
	}
	
    public ConfigMap getDebuggingSettings() {
    	ConfigMap lineDebuggingSettings = new ConfigMap();
    	
    	// A non-positive port is left out of the map rather than stored.
    	if (debuggerPort > 0) lineDebuggingSettings.put(KEY_DEBUGGER_PORT, new Integer(debuggerPort));
		lineDebuggingSettings.put(KEY_DEBUGGER_ENABLED, debuggerEnabled ? Boolean.TRUE : Boolean.FALSE);
		lineDebuggingSettings.put(KEY_MAX_DEBUG_SESSIONS, new Integer(maxDebuugerSession));
		 		 
		return lineDebuggingSettings;
    }
    
    
    public int getMaxDebuggingSessions()
    {
    	return maxDebuugerSession;
    }
    
    public void setMaxDebuggingSessions(int maxSessions) {
    	// Mirrors setDebuggerPort: a restart is flagged when the count differs from the loaded one
    	// or the current port differs from the startup jvm.config port.
    	if (maxSessionsAtLoad != maxSessions || (isStandalone && getDebuggerPortAtLoadFromJvmConfig() != debuggerPort)) {
    		setServerNeedRestart(true);
    	}
    	else {
    		setServerNeedRestart(false);
    	}
    	
    	maxDebuugerSession = maxSessions;
    }
       
	
	public void stopLineDebugger() {
		    DebuggerLaunchHelper.getInstance().stopDebugger();
	}
	
	/**
	 * Does nothing while a debug process runs; otherwise getDebuggerPort may read jvm.config
	 * before the launch.
	 */
	public void startDebugger() throws Exception {
        DebuggerLaunchHelper helper = DebuggerLaunchHelper.getInstance();
        
        if (helper.isDebugProcessRunning()) return;

			helper.launchDebugger(getCFRootDir(),
                    getCtxRoot(), getDebuggerPort(), 0,
                     "localhost", getMaxDebuggingSessions());
	}
	
	/**
	 * Stops any running process first, then launches with the same arguments as startDebugger.
	 */
	public void restartDebugger() throws Exception {

		DebuggerLaunchHelper helper = DebuggerLaunchHelper.getInstance();
        
        if (helper.isDebugProcessRunning()) helper.stopDebugger();

			helper.launchDebugger(getCFRootDir(),
                    getCtxRoot(), getDebuggerPort(), 0,
                    "localhost", getMaxDebuggingSessions());	
	}
	
	
	public boolean isLineDebuggerRunning() {
		DebuggerLaunchHelper helper = DebuggerLaunchHelper.getInstance();

		if (helper.isDebugProcessRunning()) {
			return true;			
		}

		return false;
	}
	
	public boolean doesServerNeedRestart() {
		return serverNeedRestart;
	}
	
	public void setServerNeedRestart(boolean serverNeedRestart)
	{
		this.serverNeedRestart = serverNeedRestart;		
	}

	public String getCtxRoot() {
		return ctxRoot;
	}

	/**
	 * Example with "/" as separator: "/opt/app/." becomes "/opt/app/" and then "/opt/app". Only
	 * one trailing dot and one separator are removed, and a null argument throws.
	 */
	public void setCtxRoot(String ctxRoot) {
		
		//Remove a trailing dot(.) and file separator
		if(ctxRoot.endsWith(".")) 
		{
			int index = ctxRoot.lastIndexOf('.');
			ctxRoot = ctxRoot.substring(0,index);
		}
		final String fileSetp = System.getProperty( "file.separator" );
		if(ctxRoot.endsWith(fileSetp))
		{
			int index = ctxRoot.lastIndexOf(fileSetp);
			ctxRoot = ctxRoot.substring(0,index);
		}
		
		this.ctxRoot = ctxRoot;
	}
	
	public void setCtxRoot(ServletContext ctx)
	{
		try {
			// Any failure, including a null real path, is swallowed and leaves the previous
			// context root in place.
			setCtxRoot(ctx.getRealPath("/"));
		}
		catch (Throwable t)
		{}		
	}
	
	/**
	 * Without a security manager the check runs directly; with one it runs in a privileged block,
	 * and a PrivilegedActionException makes the port count as free.
	 */
	private synchronized boolean isPortFree(final int portNum)
	{
		if ( System.getSecurityManager() == null )
			return isPortFreeHelper(portNum);
		
		try
        {
            Boolean boolVal = (Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction()
            {
                public Object run() throws Exception
                {
                    return isPortFreeHelper(portNum) ? Boolean.TRUE : Boolean.FALSE;
                }
            });
            
            return boolVal.booleanValue();
        }
        catch (PrivilegedActionException ex)
        {}	
        
        return true;        //If exception occours, falls back to true 
	}
	
	    private boolean isPortFreeHelper(final int portNum)
	    {
			try
	        {
				// Binds the port on all local addresses and closes at once, so "free" holds only
				// at the moment of the check.
				ServerSocket soc = new ServerSocket();
				InetSocketAddress socAddress = new InetSocketAddress(portNum);
				soc.bind(socAddress);
				
	            soc.close();
	            
	            return true;
	        }
	        catch (IOException ie)
	        {	            
	            return false;
	        }	    	
	    }
	    
	/**
	 * Prefers DEFAULT_DEBUGGER_PORT if it can be bound, otherwise asks DebuggerLaunchHelper for a
	 * free port; any error there falls back to DEFAULT_DEBUGGER_PORT.
	 */
	private int getDefaultDebuggerPort()
	{
		if (isPortFree(DEFAULT_DEBUGGER_PORT)) return DEFAULT_DEBUGGER_PORT;
		
		try 
		{
			return DebuggerLaunchHelper.getFreeSocketPort();
		}
		catch (Throwable t) //Fall back to default
		{
			return DEFAULT_DEBUGGER_PORT;
		}
		
	}

	/**
	 * No warning when the current port equals the startup jvm.config port; otherwise warns only if
	 * the port cannot be bound now.
	 */
	public boolean showPortInUseWarning() throws Exception
	{
		if (getDebuggerPort() == getDebuggerPortAtLoadFromJvmConfig()) return false;		

		return !isPortFree(getDebuggerPort());
	}
	
}
