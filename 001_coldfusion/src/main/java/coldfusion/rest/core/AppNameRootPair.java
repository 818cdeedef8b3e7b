/*
 * Holds a registered REST application's name, root directory, settings and initialization state.
 * The name given to the constructor wins over any name set later through setAppName. getAppKey
 * builds the lookup key from the host and that name, and leaves out the name for the default
 * application. reset clears only the derived state. It keeps the given name, root, settings, host,
 * default flag and Application.cfc location.
 */
package coldfusion.rest.core;

import coldfusion.runtime.ApplicationException;
import coldfusion.serverless.ServerlessUtil;

import java.io.File;
import java.util.Map;

public class AppNameRootPair {

    /**
     * Name passed to the constructor, with an empty string stored as null; when it is not null,
     * getAppName and getAppKey use it instead of appName.
     */
    private String givenName = null; 
    /**
     * application name
     */
    private String appName;

    /**
     * application root path
     */
    private File appRoot;

    /**
     * map of settings in application CFC
     */
    private Map appSettings;
    private Map restDocInfo;

    private File[] restDirectory;
    private boolean initialized;

	/**
	 * Null means no value has been set; reset puts it back to null.
	 */
	private Boolean skipCFCOnError = null;
	
    private String host = "";

	private boolean isDefApp;
    
    private boolean genrateRestDoc = true;
    public String getApplicationCFCLoc() {
		return applicationCFCLoc;
	}

	public void setApplicationCFCLoc(String applicationCFCLoc) {
		this.applicationCFCLoc = applicationCFCLoc;
	}

	private String applicationCFCLoc;
    
    public boolean isGenrateRestDoc() {
		return genrateRestDoc;
	}

	public void setGenrateRestDoc(boolean genrateRestDoc) {
		this.genrateRestDoc = genrateRestDoc;
	}

	public  String getHost(){
    	return host;
    }
    
    public  void setHost(String host){
    	// Outside a Lambda environment the host is stored as given; inside one it is stored as
    	// null, so getAppKey adds no host prefix.
    	this.host = ServerlessUtil.isLambdaEnv() ? null : host;
    }
    
    
	public Boolean getSkipCFCOnError() {
		return skipCFCOnError;
	}

	public void setSkipCFCOnError(Boolean skipCFCOnError) {
		this.skipCFCOnError = skipCFCOnError;
	}

	public AppNameRootPair(String appName, File appRoot) {
        // An empty name becomes null, so later lookups fall back to the name set through
        // setAppName.
        appName = ("".equals(appName) ? null : appName);
    	this.givenName = appName;
        this.appRoot = appRoot;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized() {
        initialized = true;
    }

    /**
     * Also drops the REST directories, so they must be set again before the application is
     * initialized once more.
     */
    public void setUnInitialized() {
        initialized = false;
        restDirectory = null;
    }

    public AppNameRootPair(String appName, String appRoot) {
        this(appName, new File(appRoot));
    }

    public File[] getRestDirectory() {
        return restDirectory;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppRoot(File appRoot) {
        this.appRoot = appRoot;
    }

    public void setAppSettings(Map appSettings) {
        this.appSettings = appSettings;
    }

    public void setRestDirectory(File[] restDirectory) {
        this.restDirectory = restDirectory;
    }

    public String getAppName() {
    	if(this.givenName != null){
    		return this.givenName;
    	}
        return appName;
    }

    public Map getAppSettings() {
        return appSettings;
    }

    public File getAppRoot() {
        return appRoot;
    }

    public Map getRestDocInfo() {
        return restDocInfo;
    }

    public void setRestDocInfo(Map restDocInfo) {
        this.restDocInfo = restDocInfo;
    }
    
	/**
	 * Leaves givenName, appRoot, appSettings, host, isDefApp and applicationCFCLoc unchanged.
	 */
	public void reset() {
		restDirectory = null;
		appName = null;
		initialized = false;
		skipCFCOnError = null;
		restDocInfo = null;
		genrateRestDoc = true;
	}

    public static class InvalidRestDirectoryException extends ApplicationException {

        public String path;
        public String name;

        public InvalidRestDirectoryException(String name, String path) {
            this.path = path;
            this.name = name;
        }
    }

	public void setDefaultApplication(boolean isDefApp) {
		this.isDefApp = isDefApp; 
	}
	
	public boolean isDefaultApplication() { 
		return this.isDefApp;
	}

	/**
	 * With host "h1" and name "app" the key is "h1app". For the default application with host "h1"
	 * it is "h1", and with no host it is "".
	 */
	public String getAppKey() {
		String finalAppName = "";
		if(!this.isDefApp){
			if(this.givenName != null){
	    		finalAppName = this.givenName;
	    	}else{
	    		finalAppName = this.appName;
	    	}
			 
		}
		if(null != host && 0 != host.length()){
			finalAppName = this.host + finalAppName;
		}
		return finalAppName;
	}
}
