package coldfusion.server;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.centralconfig.client.CentralConfigRefreshServlet;
import coldfusion.log.Logger;
import coldfusion.runtime.NeoException;
import coldfusion.serverless.InMemoryFile;
import coldfusion.serverless.InMemoryOutputStream;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.FileLock;
import coldfusion.util.IOUtils;
import coldfusion.watch.Watcher;
import coldfusion.wddx.WddxDeserializationException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base for config-backed services: tracks start count, loads and stores WDDX config files with a
 * .bak fallback, and reloads when watched files change.
 */
public abstract class ServiceBase implements Service, ConfigMapListener,
		Watcher.Listener {

	private Logger logger;
	protected Map rb;

	private long lastmodified;

	// internal states
	private boolean enableWatch;
	private List watchFileList;
	protected List serviceListners;

	/** Constructor. */
	public ServiceBase() {
	}

	/** Counts of number of time start is called. */
	protected int startCount = 0;

	/**
	 * Determines first load or not. Derive classes can override. By default
	 * just for the first load
	 */
	protected boolean isFirstLoad() {
		// True only on the first start(); a later restart() raises startCount past 1, so derived
		// classes see a reload.
		return startCount == 1;
	}

	/**
	 * This counter is used by derived classes to find out if it is first load
	 * or not inside load() call. So this counter needs to be incremented before
	 * calling load().
	 * 
	 * @throws ServiceException
	 */
	@Override
	public void start() throws ServiceException {
		// Incremented before load() so isFirstLoad() already reflects this call inside load().
		startCount++;
		if (isFirstLoad()) {
			try {
				LoggingService service = ServiceFactory.getLoggingService();
				// Logger lookup failure is swallowed; every log helper then falls back to stdout
				// or skips logging.
				logger = service.getLogger(getLoggerName());
			} catch (Throwable t) {
				logger = null;
			}
		}
		load();

		// Every start registers with the watcher; later starts also store the freshly loaded
		// config without broadcasting it.
		registerWithWatchService();
		if (!isFirstLoad()) {
			// new configuration loaded. So notify listeners
			mapModified(false);
		}

	}

	@Override
	public void stop() throws ServiceException {
		unregisterWithWatchService();
	}

	@Override
	public void restart() throws ServiceException {
		stop();
		start();
	}

	@Override
	public int getStatus() {
		return 4;
	}

	/** Derive classes can override. */
	public void load() throws ServiceException {
	}

	public void store() throws ServiceException {
	}

	/**
	 * Stores data, broadcasting depending on the broadcast parameter value.
	 * Derive classes can override.
	 * @param broadcast
	 * @throws ServiceException
	 */
	public void store(boolean broadcast) throws ServiceException {
	}

	public void store(Object key, Object value, Object oldValue)
			throws ServiceException {
	}

	public void store(Object key, Object value, Object oldValue,
			boolean broadCast) throws ServiceException {
	}
	
	/**
	 * Use this to deserialize object from File, pulling from the central
	 * config server when available.
	 * 
	 * @param path
	 * @return un marshalled object.
	 */
	public final Object deserialize(final File path) {
		return deserialize(path, false);
	}

	/**
	 * Use this to deserialize object from File. When local is true the
	 * central config server is not consulted.
	 * 
	 * @param path
	 * @return un marshalled object.
	 */
	public final Object deserialize(final File path, final boolean local) {
		return AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				return doDeserialize(path, local);
			}
		});
	}

	/**
	 * Synchronized so reads and writes of config files by this service do not interleave within
	 * the JVM; the FileLock covers other processes only when watching is enabled.
	 */
	private synchronized Object doDeserialize(File file, boolean local) {
		if(ServerlessUtil.isLambdaEnv()){
			// In a Lambda environment the file contents are copied into memory first, so later
			// reads and backup handling work on the copy.
			file = createInMemoryFile(file);
		}
		boolean doLock = checkLock();
		FileLock lock = new FileLock(file.getParent(), file.getName());
		boolean inMemoryFile = ((file instanceof InMemoryFile) ? true : false);
		try {
			if (doLock) {
				lock.obtain();
			}
			WddxDeserializer deserializer = new WddxDeserializer();
			InputSource src = null;
			if(inMemoryFile)
				src=new InputSource(new ByteArrayInputStream(((InMemoryFile) file).read()));
			else
				src=new InputSource(new FileReader(file));
			
			// Pick the config from the central config server unless local; on failure continue with the local file.
			try{
				// A pull failure is only logged, so the locally read source is still deserialized.
				if(!local)
					src=CentralConfigClientUtil.pullFromCCS(file,src);
			}catch(Throwable t){
				if (logger != null)
					logger.error(t);
			}
			return deserializer.deserialize(src);
		} catch (Exception ex) {
			String name = file.getName();
			// Only files whose names start with "neo-" get the backup recovery; any other parse
			// failure is rethrown at once.
			if (!name.startsWith("neo-")) {
				throw new ParsingConfigFileException(file.getAbsolutePath(), ex);
			}

			// copy backup file
			File path = file.getParentFile();
			// Assumes the name contains ".xml"; otherwise index is -1 and substring throws.
			// Example: neo-runtime.xml gives neo-runtime.bak.
			int index = name.lastIndexOf(".xml");
			name = name.substring(0, index) + ".bak";
			File backup = new File(path, name);

			// An empty or missing backup cannot be restored, so the original parse error is
			// rethrown.
			if (backup.exists() && backup.length() > 0) {
				if(!inMemoryFile)
					file.delete();
				// The backup is moved into place, not copied, so it no longer exists after
				// recovery.
				backup.renameTo(file);
			} else {
				throw new ParsingConfigFileException(file.getAbsolutePath(), ex);
			}

			if (logger != null) {
				logger.error(ex);
			} else {
				ex.printStackTrace();
			}

			try {
				WddxDeserializer deserializer = new WddxDeserializer();
				// The retry reads the restored file from disk and does not consult the central
				// config server.
				InputSource src = new InputSource(new FileReader(file));
				return deserializer.deserialize(src);
			} catch (Exception e) {
				throw new ParsingConfigFileException(file.getAbsolutePath(), e);
			}
		} finally {
			if (doLock) {
				lock.release();
			}
		}

	}
	
	private boolean checkLock(){
		try {
			WatchService ws = ServiceFactory.getWatchService();
			if (null == ws) {
				return false;
			}
			// File locking is used only when this service enabled watching and the watch service
			// is active.
			return enableWatch && ws.isWatchEnabled();
		} catch (ServiceFactory.ServiceNotAvailableException e) {
			return false;
		}
	}

	/**
	 * Any serializer failure is wrapped unchecked, so callers see ServiceRuntimeException.
	 */
	public final String serialize(Object obj) {
		try {
			WddxSerializer ws = new WddxSerializer();
			StringWriter sw = new StringWriter();
			ws.serialize(obj, sw);
			return sw.toString();
		} catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		}

	}

	/**
	 * Serializes to the file, broadcasting when broadcast is set to true.
	 */
	public final void serialize(final Object obj, final File file,
			final boolean broadcast) {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				doSerialize(obj, file, broadcast);
				return null;
			}
		});
	}

	/**
	 * Serializes to the file, broadcasting the changed key when broadcast is set to true.
	 * @param obj
	 * @param file
	 * @param broadcast
	 * @param key
	 * @param value
	 * @param oldValue
	 */
	public final void serialize(final Object obj, final File file,
			final boolean broadcast, final Object key,
			final Object value, final Object oldValue) {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				doSerialize(obj, file, broadcast, key, value, oldValue);
				return null;
			}
		});
	}

	/**
	 * Serializes to the file and broadcasts by default.
	 */
	public final void serialize(final Object obj, final File file) {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				doSerialize(obj, file);
				return null;
			}
		});
	}

	//Random number generated each time the Service class is loaded.
	public static int serverId = new Random().nextInt(100000000);

	private void doSerialize(Object obj, File file){
		this.doSerialize(obj, file, true);
	}
	
	// by default broadcast.
	private void doSerialize(Object obj, File file, boolean broadcast){
		this.doSerialize(obj, file, broadcast, null, null, null);	
		
	}
	
	/**
	 * Writes obj as WDDX, keeping a .bak copy of the previous contents and pushing the data to the
	 * central config server when broadcast is true.
	 */
	private void doSerialize(Object obj, File file, boolean broadcast, Object key, Object value,Object oldValue) {
		if(ServerlessUtil.isLambdaEnv()){
			file = createInMemoryFile(file);
		}
		boolean isMemoryFile=((file instanceof InMemoryFile) ? true : false);
		if(!isMemoryFile){
			//stop broadcasts whenever CCS is down or any of the config nodes are down
			if (broadcast) {
				// A broadcast is refused, and admin modules reloaded, rather than writing a change
				// the central server or its nodes cannot receive.
				if (CentralConfigClientUtil.isCCSEnbledButNotRunning()) {
					//reload all the modules in the admin for this domain
					CentralConfigRefreshServlet.reloadAllModules();
					throw new CCSEnabledButNotAvailableException();
				}

				String downnodes = CentralConfigClientUtil.isAnyNodeDown();
				if (downnodes.length() > 0){
					CentralConfigRefreshServlet.reloadAllModules();
					throw new CCSNodesDownException(downnodes);
				}
			} 

			FileWriter fwriter = null;

			try {
				// Canonicalized so the lock and backup use one path however the file was named.
				file = file.getCanonicalFile();
			} catch (IOException ex) {
				throw new ServiceRuntimeException(ex);
			}
			File path = file.getParentFile();
			String name = file.getName();
			boolean doLock = checkLock();
			
			FileLock lock = new FileLock(file.getParent(), name);

			// Don't save if fiddle service is enabled and file is
			// neo-security.xml
			if (ServiceFactory.isFiddleServiceEnabled()) {
				// Returns before the lock is taken, so nothing is written or broadcast for this
				// file.
				if (name.equals("neo-security.xml"))
					return;
			}
			

			try {
				if (doLock) {
					lock.obtain();
				}

				// backup file

				int index = name.lastIndexOf(".xml");
				// Same ".xml" naming assumption as in doDeserialize; a name without it throws
				// here.
				String backupfilename = name.substring(0, index) + ".bak";
				File backup = new File(path, backupfilename);

				// An empty current file is not copied, so an existing backup is not overwritten by
				// empty contents.
				if (file.length() > 0) {
					IOUtils.copyFile(file, backup);
				}

				BufferedWriter out = null;
				try {
					// Opening with append=false truncates the file right away, which is why any
					// failure below restores the backup.
					fwriter = new FileWriter(file, false);
					CentralConfigClientUtil.modifyFileMetadata(file);
					out = new BufferedWriter(fwriter);
					String data = serialize(obj);
					// Empty output is treated as failure so the truncated file is refilled from
					// the backup.
					if (data == null || data.length() == 0) {
						throw new WritingConfigFileException(
								file.getAbsolutePath());
					}
					out.write(data);
					out.flush();
					
					if(broadcast){
						CentralConfigClientUtil.pushToCCS(file, data, key, value, oldValue);
					}

				} catch (Throwable ex) {
					// On failure the backup is copied back and lastmodified is set to its time;
					// the finally block then overwrites it if the writer was opened.
					if (backup.length() > 0) {
						IOUtils.copyFile(backup, file);
					}

					lastmodified = backup.lastModified();
					throw new ServiceRuntimeException(ex);
				} finally {
					if (out != null) {
						out.close();

						// Recorded so filesModified() ignores the change this write itself caused.
						lastmodified = file.lastModified();
						
						// Update metadata for the saved file
						CentralConfigClientUtil.modifyFileMetadata(file);
					}
					if (fwriter != null) {
						fwriter.close();
					}
				}

			} catch (IOException e) {
				throw new ServiceRuntimeException(e);
			} finally {
				if (doLock) {
					lock.release();
				}
			}
		}else{
			String data = serialize(obj);
			OutputStream os=new InMemoryOutputStream(((InMemoryFile) file));
			try {
				// In-memory writes ignore broadcast and lock, and IO errors are dropped.
				os.write(data.getBytes());
				os.close();
			} catch (IOException e) {
			}
		}

	}
	
	/**
	 * Returns null if the copy fails before construction, or a partly filled file if reading fails
	 * later; errors are never reported.
	 */
	private InMemoryFile createInMemoryFile(File f){
		InMemoryFile mFile=null;
		try{
			mFile=new InMemoryFile(f.getAbsolutePath(), f);
			FileInputStream is=new FileInputStream(f);
			
			// available() is used as the whole file size and a single read() is assumed to fill
			// the array.
			byte[] src=new byte[is.available()];
			is.read(src);
			InMemoryOutputStream os=new InMemoryOutputStream(mFile);
			os.write(src);
			os.close();
			
			return mFile;
		}catch(Exception e){
			
		}
		catch(Throwable e){
			
		}
		return mFile;
	}

	protected String getLoggerName() {
		return "coldfusion.server";
	}

	/**
	 * Log helpers return true so they can be used inside assert statements.
	 */
	protected final boolean info(String s) {
		if (logger != null) {
			logger.info(s);
		} else {
			System.out.println(s);
		}

		return true;
	}
	public Object deserialize(InputStream is) throws WddxDeserializationException, ParserConfigurationException, SAXException, IOException{
		WddxDeserializer deserializer = new WddxDeserializer();
		InputSource src = new InputSource(is);
		return deserializer.deserialize(src);
	}

	protected final boolean warning(String s) {
		if (logger != null) {
			logger.warn(s);
		} else {
			System.out.println(s);
		}

		return true;
	}

	/**
	 * Without a logger, debug text always goes to stdout, with no level check.
	 */
	protected final boolean debug(String s) {
		if (logger != null) {
			if(logger.isDebugEnabled())
				logger.debug(s);
		} else {
			System.out.println(s);
		}

		return true;
	}

	@Override
	public void mapModified() {
		try {
			store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	@Override
	public void mapModified(boolean broadcast) {
		try {
			store(broadcast);
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}
	
	@Override
	public void mapModified(ConfigMap map, Object key) {
		try {
			store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	@Override
	public void mapModified(ConfigMap map, Object key, Object value) {
		try {
			store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}


	@Override
	public void mapModified(ConfigMap map, final Object key,
			final Object value, final Object oldValue) {
		try {
			store(key, value, oldValue);
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	@Override
	public void mapModified(ConfigMap map, final Object key,
			final Object value, final Object oldValue, final boolean broadcast) {
		try {
			store(key, value, oldValue, broadcast);
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * Every value in map must be a ConfigMap, or the cast throws ClassCastException.
	 */
	protected void initMap(ConfigMap map, String prefix) {
		Iterator i = map.values().iterator();
		ConfigMap m;
		while (i.hasNext()) {
			m = (ConfigMap) i.next();
			m.init(this, prefix);
		}
	}

	@Override
	public Map getResourceBundle() {
		if (rb == null) {
			rb = new HashMap();
		}

		return rb;
	}

	@Override
	public ServiceMetaData getMetaData() {
		return new ServiceBaseMetaData();
	}

	@Override
	public Object getProperty(String name) {
		return null;
	}

	@Override
	public void setProperty(String name, Object value) {
	}

	public long getLastModified() {
		return lastmodified;
	}

	public void setEnableWatch(boolean enableWatch) {
		this.enableWatch = enableWatch;
	}

	public void setWatchFile(File file) {
		if (watchFileList == null) {
			watchFileList = new ArrayList();
		}
		// Lambda environments watch no files, though the list is still created.
		if(!ServerlessUtil.isLambdaEnv())
			watchFileList.add(file);
	}

	/**
	 * This will be called to notify service whose files have been modified.
	 * The service is reloaded for each file changed since the last save.
	 */
	@Override
	public void filesModified(List files) {
		Iterator itr = files.iterator();
		while (itr.hasNext()) {
			File modifiedFile = (File) itr.next();
			// Only files newer than the last save trigger load(), once per such file; load errors
			// are logged, not thrown.
			if (modifiedFile.lastModified() > getLastModified()) {
				if (logger != null)
					logger.info(modifiedFile.getName()
							+ "  has been modified . Reloading the service "
							+ this);
				try {
					load();
				} catch (ServiceException e) {
					if (logger != null) {
						logger.error(e);
					}
				}
			}
		}
	}

	@Override
	public boolean isInterested(File modifiedFile) {

		boolean condition = false;
		// Throws NullPointerException if setWatchFile() was never called; matching is by file name
		// only, ignoring case and directory.
		Iterator itr = watchFileList.iterator();
		while (itr.hasNext()) {
			condition = modifiedFile.getName().equalsIgnoreCase(
					((File) itr.next()).getName());
			if (condition) {
				break;
			}
		}

		return condition;
	}

	/** This method will register any file changes in watcher service. */
	public void registerWithWatchService() {

		try {
			// Registration happens only when setEnableWatch(true) was called before the first
			// start().
			if (enableWatch) {
				WatchService watchServicce = ServiceFactory.getWatchService();
				watchServicce.addListener(this);
			}
		} catch (Exception e) {
			if (logger != null) {
				logger.error(e);
			}
		}
	}

	public void unregisterWithWatchService() {
		try {
			if (enableWatch) {
				WatchService watchService = ServiceFactory.getWatchService();
				watchService.removeListener(this);
			}
		} catch (Exception e) {
			if (logger != null) {
				logger.error(e);
			}
		}
	}

	@Override
	public void addServiceListener(ServiceListener listener) {
		if (serviceListners == null) {
			serviceListners = new ArrayList();
		}
		serviceListners.add(listener);
	}

	public void removeServiceListener(ServiceListener listener) {
		if (serviceListners != null) {
			serviceListners.remove(listener);
		}
	}

	protected void notifyServiceListeners() {
		if (serviceListners == null) {
			return;
		}
		ServiceListener listener;
		// Listeners are called in the order they were added; an exception from one stops the rest.
		for (int i = 0; i < serviceListners.size(); i++) {
			listener = (ServiceListener) serviceListners.get(i);
			listener.serviceModified();
		}
	}	
	
	/*
     * Ex: serviceTemplate has to be seriazed to file system, but 
     * CCS is down.
     */
    public static class CCSEnabledButNotAvailableException extends NeoException {
        public CCSEnabledButNotAvailableException() {
            super();
        }
    }
    /*
     * Ex: serviceTemplate has to be seriazed to file system, but 
     * some config nodes are down.
     */
    public static class CCSNodesDownException extends NeoException {
    	/**
    	 * Names of the nodes reported down when the write was refused.
    	 */
    	public String downnodes;
        public CCSNodesDownException(String dn) {
            super();
            downnodes = dn;
        }
    }
	
	/**
	 * Empty metadata: no properties, and every lookup returns null or false.
	 */
	public class ServiceBaseMetaData implements ServiceMetaData {

		@Override
		public int getPropertyCount() {
			return 0;
		}

		@Override
		public String getPropertyLabel(int index) {
			return null;
		}

		@Override
		public String getPropertyType(int index) {
			return null;
		}

		@Override
		public boolean exists(String name) {
			return false;
		}
	}

}
