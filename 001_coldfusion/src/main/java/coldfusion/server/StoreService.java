/*
 * Static registry and dispatcher for storage back ends keyed by URL scheme. Implementations
 * register under a scheme; the static ACL and metadata helpers resolve a URL through VFile, read
 * its scheme, look up the matching implementation and forward to its abstract instance method with
 * both the original URL and the VFile. Each helper brackets the call with request-monitor start
 * and end events, the end event in a finally block so it fires on failure too. VFS
 * FileSystemExceptions are rethrown as StoreOperationException.
 */
package coldfusion.server;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ApplicationException;
import coldfusion.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;

public abstract class StoreService {

	/**
	 * Shared across all callers; keys are lowercase schemes, so lookups are case-insensitive.
	 */
	private static Map<String,StoreService> services = new HashMap<String, StoreService>();
    
	/**
	 * A null service is ignored, and registering the same scheme again replaces the earlier
	 * service. Example: register("S3", x) stores x under "s3".
	 */
	public static void register(String scheme, StoreService storeService) {
		if (storeService != null) {
			services.put(scheme.toLowerCase(), storeService);
		}
	}
	
    /**
     * Fails with StoreServiceNotFoundException, holding the scheme as passed, when nothing is
     * registered for it.
     */
    public static StoreService getStoreService(String scheme) {
        StoreService storeService = services.get(scheme.toLowerCase());
        if (storeService == null) {
            throw new StoreServiceNotFoundException(scheme);
        }
        return storeService;
    }

    public static void setAccessControlList(String url, Object acl) {
    	// Paired with onFunctionEnd in finally so monitoring sees a matching end even when the
    	// lookup or the operation throws.
    	RequestMonitorEventProcessor.onFunctionStart("setAccessControlList");
    	try {
        VFile vfile = new VFile(url);
        // The scheme comes from the VFS file name resolved from the URL, not from the raw string.
        String scheme = vfile.getFileObject().getName().getScheme();
        StoreService storeService = getStoreService(scheme);
        storeService.setAccessControlList(url, vfile, acl);
    	}
    	catch (FileSystemException e) {
    		throw new StoreOperationException(e);
    	}
    	finally {
    		RequestMonitorEventProcessor.onFunctionEnd("setAccessControlList");
    	}
    }
    
    public static Object getAccessControlList(String url) {
    	RequestMonitorEventProcessor.onFunctionStart("getAccessControlList");
    	try {
        VFile vfile = new VFile(url);
        String scheme = vfile.getFileObject().getName().getScheme();
        StoreService storeService = getStoreService(scheme);
        return storeService.getAccessControlList(url, vfile);
    	}
    	catch (Exception e) {
    		throw new StoreOperationException(e);
    	}
    	finally {
    		RequestMonitorEventProcessor.onFunctionEnd("getAccessControlList");
    	}
    }
    
    public static void addAccessControlList(String url, Object acl) {
    	RequestMonitorEventProcessor.onFunctionStart("addAccessControlList");
    	try {
        VFile vfile = new VFile(url);
        String scheme = vfile.getFileObject().getName().getScheme();
        StoreService storeService = getStoreService(scheme);
        storeService.addAccessControlList(url, vfile, acl);
    	}
    	catch (FileSystemException e) {
    		throw new StoreOperationException(e);
    	}
    	finally {
    		RequestMonitorEventProcessor.onFunctionEnd("addAccessControlList");
    	}
    }
    
    /**
     * The metadata Map is forwarded to the implementation as given, with no copying or validation
     * here.
     */
    public static void setMetadata(String url, Map metadata) {
    	RequestMonitorEventProcessor.onFunctionStart("setMetadata");
    	try {
        VFile vfile = new VFile(url);
        String scheme = vfile.getFileObject().getName().getScheme();
        StoreService storeService = getStoreService(scheme);
        storeService.setMetadata(url, vfile, metadata);
    	}
    	catch (FileSystemException e) {
    		throw new StoreOperationException(e);
    	}
    	finally {
    		RequestMonitorEventProcessor.onFunctionEnd("setMetadata");
    	}
    }
    
    public static Map getMetadata(String url) {
    	RequestMonitorEventProcessor.onFunctionStart("getMetadata");
    	try {
        VFile vfile = new VFile(url);
        String scheme = vfile.getFileObject().getName().getScheme();
        StoreService storeService = getStoreService(scheme);
        return storeService.getMetadata(url, vfile);
    	}
    	catch (FileSystemException e) {
    		throw new StoreOperationException(e);
    	}
    	finally {
    		RequestMonitorEventProcessor.onFunctionEnd("getMetadata");
    	}
    }
    
    /**
     * Implementations receive the original URL alongside its resolved VFile.
     */
    public abstract void setAccessControlList(String url, VFile vfile, Object acl);


    public abstract Object getAccessControlList(String url, VFile vfile);

    public abstract void setMetadata(String url, VFile vfile, Map metadata);

    
    public abstract Map getMetadata(String url, VFile vfile);

    
    public abstract void addAccessControlList(String url, VFile vfile, Object acl);
    
    public abstract boolean isInstanceOfS3FileObject(Object fileObject);
    
    public abstract void copyFile(File file, VFile vfile) throws IOException;
    
    public abstract String[] doListChildren(Object dirObject) throws Exception;
    
    public abstract void setFileSystemOptions(FileSystemOptions fsOptions, String accId, String secKey, String storageClass, boolean usePathStyleURL);
    public abstract void setUploaderMaxSize(Object transferUtility);

    public abstract void createBucket(VFile parent, String childName, Object accKey);
    
    /**
     * Answers per scheme on the implementation itself, separate from the static registry, which
     * only records explicit register calls.
     */
    public abstract boolean isSchemeSupported(String scheme);

	public abstract StandardFileSystemManager getFileSystemManager(String scheme);
    
    /**
     * Raised by getStoreService; the public scheme field keeps the caller's original casing.
     */
    public static class StoreServiceNotFoundException extends ApplicationException {
        public StoreServiceNotFoundException(String scheme) {
            this.scheme = scheme;
        }
        public String scheme;
    }
    
    /**
     * Wraps failures from the static helpers; the no-argument form carries no cause.
     */
    public static class StoreOperationException extends ApplicationException {
    	public StoreOperationException() {}
    	public StoreOperationException(Throwable e) { super(e); }
    }
}
