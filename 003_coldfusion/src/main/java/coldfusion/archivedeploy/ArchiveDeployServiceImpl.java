/*
 * Keeps named Archive objects in a ConfigMap, along with a working directory and two logging
 * flags, and saves the archives and flags to one file through serialize and deserialize. The
 * service registers itself as a listener on each archive it creates or loads. A change to a list
 * then reaches listModified, which rewrites the whole file through store. archive and deploy are
 * synchronized and check the advanced-management licence first. Each then passes the matching log
 * flag to the Archive.
 */
package coldfusion.archivedeploy;

import coldfusion.license.LicenseManager;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The service connecting archive and deploy to the <code>ServiceFactory</code> container.
 *	
 */
public class ArchiveDeployServiceImpl extends ServiceBase
	implements ArchiveDeployService, ConfigListListener
{
	/**
	 * These keys name the entries of the map that store writes and load reads.
	 */
	private static final String ARCHIVE_KEY		 		= "archives";
	private static final String VARIABLE_KEY	 		= "variables";
	private static final String LOG_ARCHIVE_KEY			= "log_archive";
	private static final String LOG_DEPLOY_KEY			= "log_deploy";
	
	static String rootDir = null;

	private File file;


	public ArchiveDeployServiceImpl( File file )
	{
		this.file = file;
	}

	private ConfigMap m_Archives		= new ConfigMap();
	/**
	 * The working directory is never part of the stored map, so it has to be set again after load.
	 */
	private	String	  m_sWorkingDir;	
	private boolean	  m_bLogArchive;
	private boolean	  m_bLogDeploy;

	public String getWorkingDirectory()
	{
		if( m_sWorkingDir != null)
		{
			return m_sWorkingDir;
		}
		return "";
	}

	/**
	 * The listener method cannot throw the checked ServiceException from store, so it is rethrown
	 * wrapped in ServiceRuntimeException.
	 */
	public void listModified(ConfigList list)
	{
		try
		{
			store();
		}
		catch (ServiceException ex)
		{
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * dir must not be null. A value that is blank after trimming, or that names no existing
	 * directory, raises InvalidWorkingDirException and leaves the old value in place.
	 */
	public void setWorkingDirectory(String dir)
	{
		if ( dir.trim().length() > 0 )
		{
			File workingDir = new File(dir);
			if(!workingDir.isDirectory())
				throw new InvalidWorkingDirException(dir);
			
			m_sWorkingDir = dir;
			return;
		}

		throw new InvalidWorkingDirException(dir);
	}

	public Map getArchives()
	{
		return m_Archives;
	}


	public Map getSettings()
	{
		return null;
	}

	public Map getArchive(String name)
	{
		return (ConfigMap) m_Archives.get(name);
	}

	public boolean getLogArchive()
	{
		return m_bLogArchive;
	}

	public void setLogArchive(boolean bLog)
	{
		m_bLogArchive = bLog;
	}

	public boolean getLogDeploy()
	{
		return m_bLogDeploy;
	}

	public void setLogDeploy(Boolean bLog)
	{
		m_bLogDeploy = bLog.booleanValue();
	}

	/**
	 * put replaces any archive already held under the same name.
	 */
	public Archive createArchive(String name)
	{
		Archive arc = new Archive(name, this);
		arc.addConfigMapListener(this);
		arc.addConfigListListener(this);
		m_Archives.put(name, arc);
		return arc;
	}

	/**
	 * Each stored entry is rebuilt as an Archive with listeners attached. The log flags that store
	 * writes are read back too. Any failure, including a missing archives entry, is reported
	 * as ServiceException.
	 */
	public void load() throws ServiceException
	{
		try
		{
		Map m = (Map) deserialize(file);
		ConfigMap tempArchives = (ConfigMap) m.get(ARCHIVE_KEY);
		Object logArchive = m.get(LOG_ARCHIVE_KEY);
		// A missing flag keeps its current value. Otherwise only a string equal to "true",
		// ignoring case, sets the flag.
		if (logArchive != null)
			m_bLogArchive = Boolean.valueOf(logArchive.toString()).booleanValue();
		Object logDeploy = m.get(LOG_DEPLOY_KEY);
		if (logDeploy != null)
			m_bLogDeploy = Boolean.valueOf(logDeploy.toString()).booleanValue();
		Set arcSet = tempArchives.entrySet();
		Iterator it = arcSet.iterator();
		Archive arc = null;
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			arc = new Archive((String) entry.getKey(), (Map) entry.getValue(), this);
			arc.addConfigMapListener(this);
			arc.addConfigListListener(this);
			m_Archives.put((String) entry.getKey(), arc);
		}
		m_Archives.init(this, "archives");
		m_Archives.setConfigMapListener(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new ServiceException (ex);
		}
	}
	
	/**
	 * A new map is built on every call, holding the whole archive map and both flags as Boolean
	 * objects.
	 */
	public void store() throws ServiceException
	{
		ConfigMap m = new ConfigMap();		
		m.put(ARCHIVE_KEY, m_Archives);
		m.put(LOG_ARCHIVE_KEY, new Boolean(m_bLogArchive));
		m.put(LOG_DEPLOY_KEY, new Boolean(m_bLogDeploy));	
		serialize(m, file);
	}

	public synchronized void  archive(String name, String archiveFile) throws ServiceException
	{
		LicenseManager.checkAdvMgmt();
		Object result = m_Archives.get(name);
		// A missing name, or an entry that is not an Archive, gives InvalidArchiveNameException
		// before any work is done.
		if(result == null || !(result instanceof Archive))
			throw new InvalidArchiveNameException(name);
		ConfigMap resultMap = new ConfigMap();
		Archive archive = (Archive)result;
		archive.createArchive(archiveFile, m_bLogArchive);
	}

	public synchronized void deploy (Archive arc)
	{
		LicenseManager.checkAdvMgmt();
		arc.deploy(m_bLogDeploy);
	}
	
	/**
	 * The Archive built from the file is not added to m_Archives and gets no listeners, so changes
	 * to it are not stored.
	 */
	public Archive retrieveArchive(String carFileName)
	{
		File carFile = new File(carFileName);
		return new Archive(carFile, this);
	}

	public static class InvalidArchiveNameException extends ApplicationException
	{
		private String name;
		public InvalidArchiveNameException(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}

	public static class InvalidWorkingDirException extends ApplicationException
	{
		private String dir;
		public InvalidWorkingDirException(String dir)
		{
			this.dir = dir;
		}

		public String getDir()
		{
			return dir;
		}
	}
}
