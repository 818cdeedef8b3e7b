/*
 * Manages named Archive definitions in a ConfigMap, together with a working directory and two
 * logging flags, all persisted to one file. load deserializes a Map with "archives", "log_archive"
 * and "log_deploy" keys and wraps each stored archive map in an Archive. It registers this service
 * as that Archive's map and list listener, so edits made through it reach listModified, which
 * rewrites the file through store. archive and deploy are synchronized, check the license and
 * delegate to an Archive using the current log flags. retrieveArchive builds an Archive from a
 * file path alone.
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

public class ArchiveDeployServiceImpl extends ServiceBase implements ArchiveDeployService, ConfigListListener
{
	private static final String ARCHIVE_KEY = "archives";
	private static final String VARIABLE_KEY = "variables";
	private static final String LOG_ARCHIVE_KEY = "log_archive";
	private static final String LOG_DEPLOY_KEY = "log_deploy";
	static String rootDir = null;

	private boolean isStarted = false ;
	private File file ;

	public ArchiveDeployServiceImpl(File file) {
		super() ;
		this.file = file ;
		// The same file that load reads and store writes is registered as the watch file.
		setEnableWatch(true);
		setWatchFile(file);
	}
	
	/**
	 * Holds Archive values keyed by name; load replaces this map only after start has run.
	 */
	private ConfigMap m_Archives = new ConfigMap();
	private String m_sWorkingDir;
	private boolean m_bLogArchive;
	private boolean m_bLogDeploy;

	public String getWorkingDirectory()
	{
		// An unset working directory is reported as an empty string.
		if (m_sWorkingDir != null)
			return m_sWorkingDir;
		else
			return "";
	}

	public void listModified(ConfigList list)
	{
		try
		{
			// Any list change rewrites the whole configuration; the ServiceException is wrapped in
			// an unchecked one because this listener method declares no checked exceptions.
			store();
		}
		catch (ServiceException ex)
		{
			throw new ServiceRuntimeException(ex);
		}
	}

	public void setWorkingDirectory(String dir)
	{
		// Blank input, or a path that is not an existing directory, is rejected; a valid value is
		// stored untrimmed.
		if (dir.trim().length() > 0)
		{
			File workingDir = new File(dir);
			if (!workingDir.isDirectory())
					throw new InvalidWorkingDirException(dir);

			m_sWorkingDir = dir;
		}
		else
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

	public Archive createArchive(String name)
	{
		// The listeners are added so later edits to the archive go through listModified; put
		// replaces any archive already stored under the same name.
		Archive arc = new Archive(name, this);
		arc.addConfigMapListener(this);
		arc.addConfigListListener(this);
		m_Archives.put(name, arc);
		return arc;
	}
	
    @Override
    public void start() throws ServiceException {
        super.start();
        isStarted = true;
    }

	public void load() throws ServiceException
	{
		try
		{
		  Map m = (Map) deserialize(file);
			ConfigMap tempArchives = (ConfigMap) m.get(ARCHIVE_KEY);
			Object logArchive = m.get(LOG_ARCHIVE_KEY);
			// Flags are parsed from their string form, so only "true" in any letter case gives
			// true; a missing key leaves the current value unchanged.
			if (logArchive != null)
				m_bLogArchive = Boolean.valueOf(logArchive.toString()).booleanValue();
			Object logDeploy = m.get(LOG_DEPLOY_KEY);
			if (logDeploy != null)
				m_bLogDeploy = Boolean.valueOf(logDeploy.toString()).booleanValue();
      // After start, a reload replaces the map, so archives gone from the file disappear; before
      // start, entries are added into the existing map.
      if (isStarted)
        m_Archives = new ConfigMap();
			Set arcSet = tempArchives.entrySet();
			Iterator it = arcSet.iterator();
			
			Map.Entry entry;
			Archive arc =null;
			while (it.hasNext())
			{
				entry = (Map.Entry)it.next();
				arc = new Archive((String)entry.getKey(),(Map)entry.getValue(), this);
				//to get the modifications 
				
				arc.addConfigMapListener(this);
				arc.addConfigListListener(this);
				m_Archives.put((String)entry.getKey(),arc);
			}
			m_Archives.init(this,"archives");
			m_Archives.setConfigMapListener(this);
		}
		catch (Exception ex)
		{
			// Every failure, including an unreadable file or a missing "archives" entry, surfaces
			// as a ServiceException.
			throw new ServiceException(ex);
		}
	}
	

	public void store() throws ServiceException
	{
		ConfigMap m = new ConfigMap();

		// Writes the same three keys load reads; the Booleans are read back through toString.
		m.put(ARCHIVE_KEY, m_Archives);

		m.put(LOG_ARCHIVE_KEY, new Boolean(m_bLogArchive));

		m.put(LOG_DEPLOY_KEY, new Boolean(m_bLogDeploy));

		serialize(m, file);
	}

	public synchronized void archive(String name, String archiveFile) throws ServiceException
	{
		LicenseManager.checkAdvMgmt();
		Object result = m_Archives.get(name);
		// A name that is absent or maps to something other than an Archive is rejected.
		if ((result == null) || (!(result instanceof Archive)))
			throw new InvalidArchiveNameException(name);
		else
		{
			new ConfigMap();
			Archive archive = (Archive)result;
			archive.createArchive(archiveFile, m_bLogArchive);
		}
	}

	/**
	 * Both archive and deploy lock this service, so the two never run at the same time on one
	 * instance.
	 */
	public synchronized void deploy(Archive arc)
	{
		LicenseManager.checkAdvMgmt();
        arc.deploy(m_bLogDeploy);
	}

	public Archive retrieveArchive(String carFileName)
	{
		File carFile = new File(carFileName);
		// The Archive is built from the file; this method neither adds it to m_Archives nor
		// registers listeners on it.
		Archive archive = new Archive(carFile, this);

		return archive;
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
