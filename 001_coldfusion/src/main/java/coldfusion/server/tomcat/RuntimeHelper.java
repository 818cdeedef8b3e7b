/*
 * Reads and changes the Tomcat-backed runtime's request thread limit and its web-server path
 * caching. The thread limit is read first from server.xml in the runtime conf directory. If
 * parsing throws a JasperException, it falls back to the maxThreads attribute of the ThreadPool
 * MBeans in Tomcat's registry. Setting the limit pushes the value to every matching MBean and then
 * rewrites server.xml so it persists. Both MBean paths run inside doPrivileged when a security
 * manager is installed.
 */
package coldfusion.server.tomcat;

import coldfusion.log.CFLogs;
import coldfusion.runtime.RealPathCache;
import coldfusion.runtime.RuntimeServiceImpl;

import com.adobe.coldfusion.launcher.ServerConfigParser;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import org.apache.jasper.JasperException;
import org.apache.tomcat.util.modeler.Registry;

public class RuntimeHelper extends RuntimeServiceImpl {

	private MBeanServer mBeanServer ;
	private static final String SERVER_XML = "server.xml";
	/**
	 * Resolved once at class load from the coldfusion.home system property; server.xml is both
	 * read from and written to this directory.
	 */
	private static final String configPath = System.getProperty("coldfusion.home") + "/runtime/conf/";

public RuntimeHelper(File file, String neoRoot, String appServer, String context_root) {
		
		super(file, neoRoot, appServer, context_root);

	}

	public RuntimeHelper(File file, String neoRoot, boolean commandline) {
		
		super(file, neoRoot, commandline);

	}

	public RuntimeHelper(File file, String neoRoot, String workingDir, boolean commandline) {
		
		super(file, neoRoot, workingDir, commandline);

	}
	
	@Override
	public int getActiveHandlers() {

		ServerConfigParser parser = new ServerConfigParser(configPath + SERVER_XML);
		try {
			
			parser.parse();
			int maxThreadsFromServerXML = parser.getMaxThreads();

			return maxThreadsFromServerXML;
			
		} catch (JasperException e) {
			 
			 if (System.getSecurityManager() == null) {

					return _getActiveHandlers();

			} else {

				Integer Iobj = AccessController.doPrivileged(new PrivilegedAction<Integer>() {

					@Override
					public Integer run() {
						return _getActiveHandlers();
					}

				});

				return Iobj;
			}
		}
		 
	}
	
	/**
	 * Returns 25 when no ThreadPool MBean matches or a lookup fails. With several pools, the last
	 * one iterated wins, since each pass overwrites activeHandler.
	 */
	private int _getActiveHandlers() {
		
		mBeanServer = Registry.getRegistry(null, null).getMBeanServer();
		
		int activeHandler = 25;
		
		String onStr = "*:type=ThreadPool,*";
		ObjectName objectName = null;
		try {
			
			objectName = new ObjectName(onStr);
			Set<ObjectInstance> set = mBeanServer.queryMBeans(objectName, null);
			for (ObjectInstance objectInstance : set) {
				ObjectName objName = objectInstance.getObjectName();	
				activeHandler = (Integer)mBeanServer.getAttribute(objName, "maxThreads");
			}
			
		} catch (Exception e) {
			//do nothing
		}
		
		return activeHandler;

	}
	
	@Override
	public void setActiveHandlers(final int activeHandlers) {
		
		if (System.getSecurityManager() == null) {

			_setActiveHandlers(activeHandlers);
			return;

		}

		AccessController.doPrivileged(new PrivilegedAction<Object>() {

			@Override
			public Object run() {

				_setActiveHandlers(activeHandlers);
				return null;
			}

		});
		
	}
	
	/**
	 * Sets maxThreads on every ThreadPool MBean, then stores the same value in server.xml only if
	 * at least one MBean was updated, so the file is left alone when no pool exists; any failure
	 * is logged and not rethrown.
	 */
	private void _setActiveHandlers(int activeHandlers) {
		
		mBeanServer = Registry.getRegistry(null, null).getMBeanServer();
		
		String onStr = "*:type=ThreadPool,*";
		ObjectName objectName = null;
		try {
			objectName = new ObjectName(onStr);
			Set<ObjectInstance> set = mBeanServer.queryMBeans(objectName, null);
			boolean isAttributeSet = false;
			for (ObjectInstance objectInstance : set) {
				ObjectName objName = objectInstance.getObjectName();
				Attribute attribute = new Attribute("maxThreads", activeHandlers);
				mBeanServer.setAttribute(objName, attribute);
				isAttributeSet = true;
			}
			
			//if maxThreads is set, update in server.xml
			if (isAttributeSet) {
				ServerConfigParser parser = new ServerConfigParser(configPath + SERVER_XML);
				 
				parser.parse();
				parser.setMaxThreads(Integer.toString(activeHandlers));
				parser.store();
			}
			
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}
	}
	
	@Override
	public boolean isCachePaths() {
		return (Boolean) request_settings.get("cacheWebServerPath");
	}

	@Override
	public void setCachePaths(boolean cache) {
		Boolean value = Boolean.valueOf(cache);
		System.setProperty("cache.webserver.paths", value.toString());

		request_settings.put("cacheWebServerPath", value);

		// Turning caching off empties RealPathCache so paths resolved while it was on are not
		// reused.
		if (!cache)
			RealPathCache.clearAll();

	}
}
