/*
 * Supplies the Commons VFS FileSystemOptions for a URI's scheme. The ram and s3 schemes get one
 * options object cached per application, and every other scheme shares one default object. RAM
 * options carry the application's size cap in bytes and its name. Creating them charges the
 * application's megabyte budget against the server-wide limit in totalAppRamSize.
 * cleanRAMFileSystem and clearRam undo this: they drop the cached options, refund the budget and
 * close the application's RAM file system. The maps and totalAppRamSize are static state shared by
 * all callers; the synchronized methods guard them with the class lock.
 */
package coldfusion.vfs;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.CFBoolean;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StoreService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.UriParser;

public class VFSFileSystemOptionFactory {

    private static FileSystemOptions defaultFSO = new FileSystemOptions();
    /**
     * Maps application names to their RAM options. An entry's presence is what fileSystemExists
     * reports.
     */
    private static Map ramFileSystemOptions = new HashMap();
    private static Map s3FileSystemOptions = new HashMap();
    public static final int INMEMORYFILESYSTEMLIMIT_DEFAULT = 100 ;
    public static final int INMEMORYFILESYSTEMAPPLIMIT_DEFAULT = 20 ;
    /**
     * Holds the sum, in megabytes, of the budgets charged by getRAMFileSystemOptions, minus the
     * refunds made by clearRam.
     */
    public static Integer totalAppRamSize = 0;
    /**
     * Serves as the fallback used outside any request context. The static block caps it at one
     * byte.
     */
    public static FileSystemOptions fs = new FileSystemOptions();
    static{
    	ApplicationRamFileSystemConfigBuilder.getInstance().setMaxSize(fs, 1);
    	}

    public static FileSystemOptions getFileSystemOptions(String uri) {
    	String scheme = UriParser.extractScheme(uri);
    	return getFileSystemOptions(scheme, uri);
    }

    public static FileSystemOptions getFileSystemOptions(String scheme, String uri) {
        // scheme must not be null because equalsIgnoreCase is called on it, and matching ignores
        // case.
        if( scheme.equalsIgnoreCase("ram") ) {
            return getRAMFileSystemOptions();
        } else if(scheme.equalsIgnoreCase("s3")) {
        	return getS3FileSystemOptions(uri);
       	} else {
            return defaultFSO;
        }
    }

    /**
     * Builds options once per application name from the "s3" map in the application settings and
     * reuses them afterwards. This holds even when the options were built empty because no
     * settings were found. The store service fills in the credentials, the default location and
     * whether the default credential provider chain is used; that last flag defaults to false.
     */
    private static synchronized FileSystemOptions getS3FileSystemOptions(String uri) {
    	String appName = FusionContext.getCurrent().getApplicationName();
    	FileSystemOptions fso = (FileSystemOptions)s3FileSystemOptions.get(appName);
        if(fso==null) {
        	fso = new FileSystemOptions();
        	Map appSettings = (Map) AppHelper.getApplicationSetting();
        	if(appSettings!=null) {
            	Map s3Settings = (Map)appSettings.get("s3");
            	if(s3Settings!=null) {
                    String accessKeyId = 	(String)  s3Settings.get("accessKeyId");
                    String secretAccessKey = 	(String)  s3Settings.get("awsSecretKey");
                    String defaultLocation = (String) s3Settings.get("defaultlocation");
                    Object multipartFileSize =  s3Settings.get("minsizeformultipart");
                    CFBoolean enableDefaultCredentialProviderChain = (CFBoolean) s3Settings.get("enableCredentialProvider");
                    if(enableDefaultCredentialProviderChain == null){
                    	enableDefaultCredentialProviderChain = CFBoolean.f_false;
                    	}
                    // A minimum multipart size, when given, goes to the store service. A
                    // NumberFormatException there is ignored so the options are still built.
                    if(multipartFileSize!=null) {
            			try {
                        	StoreService storeService =  ServiceFactory.getStoreService(false);
                        	if(storeService!=null)
                        		storeService.setUploaderMaxSize(multipartFileSize); 
            			} catch (NumberFormatException e) {
            			}
            		}
            		StoreService storeService =  ServiceFactory.getStoreService(false);
                    if(storeService!=null)
                    	storeService.setFileSystemOptions( fso,  accessKeyId, secretAccessKey, defaultLocation, enableDefaultCredentialProviderChain.value);
        		}
        	}
        	s3FileSystemOptions.put(appName, fso);
        }
    	return fso;
    }
    
    public static synchronized FileSystemOptions getRAMFileSystemOptions() {
    	FusionContext fc = FusionContext.getCurrent();
    	// With no request context there is no application name, so the shared one-byte fallback is
    	// returned.
    	if (fc == null) {
    		return fs;
    	}
    	String appName = fc.getApplicationName();
        FileSystemOptions fso = (FileSystemOptions)ramFileSystemOptions.get(appName);
        if(fso==null) {
        	fso = new FileSystemOptions();
        	RuntimeService runtime = null;
        	try {
				runtime = ServiceFactory.getRuntimeService();
			} catch (Exception e) {
			}
    		// When the service is unavailable or in-memory files are off, empty options with no
    		// size cap are cached.
    		if (runtime != null && runtime.isInMemoryFileSystemEnabled()) {
    			int maxSize = runtime.getInMemoryFileSystemAppLimit();
    			int globalLimit = runtime.getInMemoryFileSystemLimit();
    			boolean appEnabled = true;
    			ApplicationScope appScope = coldfusion.runtime.ApplicationScopeTracker.getApplicationScope(appName);
    	    	if ( appScope != null ){
        			ApplicationSettings appSettings = appScope.getApplicationSettings();
        			// A tracked application's own size and enable flag override the server's
        			// per-application limit.
        			maxSize = appSettings.getInMemorySize() ;
        			appEnabled = appSettings.isInMemoryEnabled();
    	    	}
    	    	if (appEnabled) {
    	    		// Converts megabytes to bytes, so 20 becomes 20 * 1024 * 1024 = 20,971,520.
    	    		ApplicationRamFileSystemConfigBuilder.getInstance().setMaxSize(fso, maxSize*1024*1024);
    	    		ApplicationRamFileSystemConfigBuilder.getInstance().setApplication(fso, appName);
    	    		}
        		// The budget is checked and charged whether or not the application enables
        		// in-memory files. For example, 90 already charged plus 20 against a limit of 100
        		// gives 110, which exceeds 100. The exception is then thrown, nothing is cached,
        		// and the next call tries again.
        		if ((totalAppRamSize+maxSize) > (globalLimit)) {
        			throw new InMemoryLimitExceededException(globalLimit);
        		} else {
        			totalAppRamSize = totalAppRamSize + maxSize;
        			}
    	    } 
        	ramFileSystemOptions.put(appName, fso);
        }
        return fso;
    }

    
    /**
     * Resets the cap and the application name on every cached RAM options object. The cap becomes
     * the server's per-application limit, or the application's own size when its settings enable
     * in-memory files. totalAppRamSize is left unchanged, and nothing happens when the runtime
     * service is unavailable or in-memory files are off.
     */
    public static void updatAppspecificMemory() {
    	RuntimeService runtime = null;
    	try {
    		runtime = ServiceFactory.getRuntimeService();
    	} catch (Exception e) {
    	}
		
    	Set keySet = ramFileSystemOptions.keySet();
        for (Object appName : keySet) {
    		if (runtime != null && runtime.isInMemoryFileSystemEnabled()) {
    			int maxSize = runtime.getInMemoryFileSystemAppLimit();
    	        ApplicationScope appScope = coldfusion.runtime.ApplicationScopeTracker.getApplicationScope(appName.toString());
    	        FileSystemOptions fso = (FileSystemOptions)ramFileSystemOptions.get(appName);
    	    	if ( appScope != null ){
        			ApplicationSettings appSettings = appScope.getApplicationSettings();
        			boolean appEnabled = appSettings.isInMemoryFileSystemEnabled();
        			if (appEnabled) {
        				maxSize = appSettings.getInMemorySize() ;
        				}
    	    	}
    	    	ApplicationRamFileSystemConfigBuilder.getInstance().setMaxSize(fso, maxSize*1024*1024);
    	    	ApplicationRamFileSystemConfigBuilder.getInstance().setApplication(fso, appName.toString());
    	    	}
        }
    }
    
    /**
     * Returns true from the time getRAMFileSystemOptions caches options for the application until
     * clearRam removes them.
     */
    public static synchronized boolean fileSystemExists(String appName) {
    	boolean exists = false;
    	FileSystemOptions fso = (FileSystemOptions)ramFileSystemOptions.get(appName);
    	if (fso != null)
    		exists = true;
    	return exists;
    }
    
    /**
     * Carries the server-wide limit, in megabytes, that a new application's budget would exceed.
     */
    public static class InMemoryLimitExceededException extends ApplicationException {
    	private int globalLimit;

    	public InMemoryLimitExceededException(int globalLimit) {
    		super();
    		this.globalLimit = globalLimit;
    		}

    	public int getglobalLimit() {
    		return globalLimit;
    		}
    	}

    	public static class ApplicationInMemoryLimitException extends ApplicationException {
        	private int appLimit;
           	public ApplicationInMemoryLimitException(int appLimit) {
            	super();
            	this.appLimit= appLimit;
        		}
            
        	public int getAppLimit() {
        		return appLimit;
        		}
        	}

    	public synchronized static int getTotalAppRamSize() {
    		return totalAppRamSize;
   	}
    	
    	/**
    	 * With keepIFExplicit set, only applications whose settings are not explicit are cleared,
    	 * and their budget is always refunded. Without it, every application is cleared, but the
    	 * budget is refunded only when the server enables in-memory files. An application with no
    	 * tracked scope counts as not explicit and is refunded the server's per-application limit.
    	 */
    	public synchronized static void cleanRAMFileSystem(String appName, boolean keepIFExplicit) {
    		
            FileSystemOptions fso = (FileSystemOptions) ramFileSystemOptions.get(appName);
            if (fso != null) {
            	ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            	boolean appEnabled = ServiceFactory.getRuntimeService().isInMemoryFileSystemEnabled() ;
            	int maxSize = ServiceFactory.getRuntimeService().getInMemoryFileSystemAppLimit();
            	boolean explicit = false;
            	if (appScope != null) {
					ApplicationSettings appSettings = appScope.getApplicationSettings();
					maxSize = appSettings.getInMemorySize();
					explicit =  appSettings.isExplicitInMemoryFileSystem();
				}
            		if (keepIFExplicit && !explicit) {
            			clearRam(appName, fso, maxSize, true);
            		} else if (!keepIFExplicit) {
            			clearRam(appName, fso, maxSize, appEnabled);
            		}
            	}
    	}

    	/**
    	 * Refunds maxSize only when appEnabled is true, removes the cached options, then resolves
    	 * the ram root with those options to reach the application's file system and close it.
    	 * Errors while closing are ignored, so the cache and budget are updated regardless.
    	 * cleanRAMFileSystem calls this while holding the class lock.
    	 */
    	public static void clearRam(String appName, FileSystemOptions fso, int maxSize, boolean appEnabled) {
    		if(appEnabled){ 
            	totalAppRamSize -= maxSize ;
            }
            ramFileSystemOptions.remove(appName);
            try {
            FileObject fo = VFile.fsManager.resolveFile("ram://", fso);
			VFile.fsManager.closeFileSystem(fo.getFileSystem());
            }
            catch(Exception e) {
			}
    	}
    	

	}
