package coldfusion.archivedeploy;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.PasswordUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * This service implementation is used for creating archive and 
 * also for deploying them.
 */
public class ArchiveDeployServiceImpl extends ServiceBase implements
		ArchiveDeployService, Observer, ConfigListListener {

	private static final String ARCHIVE_KEY = "archives";

	private static final String LOG_ARCHIVE_KEY = "log_archive";

	private static final String LOG_DEPLOY_KEY = "log_deploy";

	/**
	 * Static, so the most recently constructed service sets it for every instance.
	 */
	static String rootDir = null;

	private boolean isStarted = false;

	private String seed;
	
	private File file;

	public ArchiveDeployServiceImpl(File file, String rootDir) {
		this.file = file;
		ArchiveDeployServiceImpl.rootDir = rootDir;
		setEnableWatch(true);
		setWatchFile(file);
	}

	private ConfigMap m_Archives = new ConfigMap();

	private String m_sWorkingDir;

	private boolean m_bLogArchive;

	private boolean m_bLogDeploy;

	/**
	 * Gets the working directory
	 */
	public String getWorkingDirectory() {
		if (m_sWorkingDir != null) {
			return m_sWorkingDir;
		}

		// Returns an empty string rather than null when no directory was set.
		return "";
	}

	/**
	 * @see coldfusion.server.ConfigListListener#listModified(coldfusion.server.ConfigList)
	 */
	public void listModified(ConfigList list) {
		// Any change to an archive's list persists all settings. The checked ServiceException is
		// wrapped because this listener method cannot throw it.
		try {
			store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * Sets the working directory
	 * 
	 * @param dir
	 *            working directory
	 */
	public void setWorkingDirectory(String dir) {
		// dir must not be null, because trim would throw. A blank path or one that is not an
		// existing directory throws InvalidWorkingDirException and keeps the previous value.
		if (dir.trim().length() > 0) {
			File workingDir = new File(dir);
			if (!workingDir.isDirectory()) {
				throw new InvalidWorkingDirException(dir);
			}
			m_sWorkingDir = dir;
		} else {
			throw new InvalidWorkingDirException(dir);
		}
	}

	/**
	 * Gets all the archives present
	 */
	public Map getArchives() {
		return m_Archives;
	}

	/**
	 * Settings are persisted through store/load; always returns null
	 */
	public Map getSettings() {
		return null;
	}

	/**
	 * Gets the archive having same name as mentioned.
	 */
	public Map getArchive(String name) {
		// Returns null for an unknown name. A value that is not a ConfigMap throws
		// ClassCastException.
		return (ConfigMap) m_Archives.get(name);
	}

	/**
	 * Gets log settings for archive
	 */
	public boolean getLogArchive() {
		return m_bLogArchive;
	}

	/**
	 * Sets log setting for archive
	 */
	public void setLogArchive(boolean bLog) {
		m_bLogArchive = bLog;
	}

	/**
	 * Gets log settings for deployment
	 */
	public boolean getLogDeploy() {
		return m_bLogDeploy;
	}

	/**
	 * Sets log settings for deployment
	 */
	public void setLogDeploy(Boolean bLog) {
		// bLog must not be null; unboxing it would throw NullPointerException.
		m_bLogDeploy = bLog.booleanValue();
	}

	/**
	 * Creates the archive that can be used for deployment
	 */
	public Archive createArchive(String name) {
		// An existing archive with the same name is replaced. The listeners make later edits to
		// the archive trigger store.
		Archive arc = new Archive(name, this);
		arc.addConfigMapListener(this);
		arc.addConfigListListener(this);

		m_Archives.put(name, arc);

		return arc;
	}

	/**
	 * @see coldfusion.server.ServiceBase#start()
	 */
	public void start() throws ServiceException {
		super.start();
		// Registering lets update receive the seed whenever PasswordUtils notifies its observers.
		PasswordUtils.getInstance().addObserver(this);
		isStarted = true;
	}

	/**
	 * Loads all the settings
	 */
	public void load() throws ServiceException {
		try {
			Map m = (Map) deserialize(file);

			// The archives entry and the two log flags that store writes are read back. A file
			// without the archives entry ends in a ServiceException.
			ConfigMap tempArchives = (ConfigMap) m.get(ARCHIVE_KEY);
			Object logArchive = m.get(LOG_ARCHIVE_KEY);
			if (logArchive != null)
				m_bLogArchive = Boolean.valueOf(logArchive.toString()).booleanValue();
			Object logDeploy = m.get(LOG_DEPLOY_KEY);
			if (logDeploy != null)
				m_bLogDeploy = Boolean.valueOf(logDeploy.toString()).booleanValue();

			// Before start, loaded archives are added into the existing map, keeping entries
			// already there. After start, the map is rebuilt from the file alone.
			if (isStarted) {
				m_Archives = new ConfigMap();
			}

			Set arcSet = tempArchives.entrySet();
			Iterator it = arcSet.iterator();

			Archive arc = null;

			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				arc = new Archive((String) entry.getKey(), (Map) entry
						.getValue(), this);
				arc.addConfigMapListener(this);
				arc.addConfigListListener(this);
				m_Archives.put((String) entry.getKey(), arc);
			}

			m_Archives.init(this, ARCHIVE_KEY);
			m_Archives.setConfigMapListener(this);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * Stores all the settings
	 */
	public void store() throws ServiceException {
		ConfigMap m = new ConfigMap();
		m.put(ARCHIVE_KEY, m_Archives);
		m.put(LOG_ARCHIVE_KEY, new Boolean(m_bLogArchive));
		m.put(LOG_DEPLOY_KEY, new Boolean(m_bLogDeploy));
		serialize(m, file);
	}

	/**
	 * Create a car for the given name and archive name
	 */
	public synchronized void archive(String name, String archiveFile)
			throws ServiceException {
		// archive and deploy are both synchronized on this service, so only one archive build or
		// deployment runs at a time.
		Object result = m_Archives.get(name);
		// A name whose value is not an Archive is rejected the same way as an unknown name.
		if (result != null && result instanceof Archive) {
			Archive archive = ((Archive) result);
			archive.createArchive(archiveFile, m_bLogArchive);
		} else
			throw new InvalidArchiveNameException(name);
	}

	/**
	 * Deploy the archive
	 */
	public synchronized boolean deploy(Archive arc) {
		arc.deploy(m_bLogDeploy); // Archive.deploy is void and throws on failure
		return true;
	}

	public static class InvalidArchiveNameException extends
			ApplicationException {
		private static final long serialVersionUID = 1L;

		public InvalidArchiveNameException(String name) {
			super();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		private String name;
	}

	public static class InvalidWorkingDirException extends ApplicationException {
		private static final long serialVersionUID = 1L;

		public InvalidWorkingDirException(String dir) {
			super();
			this.dir = dir;
		}

		public String getDir() {
			return dir;
		}

		private String dir;
	}

	public Archive retrieveArchive(String carFileName) {
		// The archive read from the file is not added to the archives map and gets no listeners,
		// so edits to it are not stored.
		File carFile = new File(carFileName);
		return new Archive(carFile, this);
	}

	public void update(Observable o, Object arg) {
		if (o instanceof PasswordUtils) {
			// Only a non-empty String replaces the seed; other arguments keep the previous seed.
			// getSeed returns null until the first such notification.
			if (arg != null && (arg instanceof String)) {
				String seedVal = (String) arg;
				if (seedVal != null && seedVal.length() > 0) {
					this.seed = seedVal;
				}
			}
		}
	}

	String getSeed() {
		return this.seed;
	}

}
