/*
 * Declares a scheduler of tasks that are looked up by group, task name and data source name. It
 * covers starting, stopping, pausing and resuming the whole scheduler. It covers finding, running,
 * pausing, resuming, updating and deleting single tasks or whole groups. It also covers listing
 * tasks as strings, lists, maps or a QueryTable, and storing tasks in a cluster data source. Task
 * edits such as delete, run, pause, resume and update throw the checked ServiceException. start,
 * stop, list, the findTask overloads and saveCronEntries declare no checked exception.
 */
package coldfusion.osgi.services;

import coldfusion.osgi.to.ScheduleTagTO;
import coldfusion.sql.QueryTable;

import java.util.List;
import java.util.Map;

public interface CronService {
	public void start();

	public void stop();

	public String list();

	/**
	 * The findTask overloads look a task up by group, task and data source, by task name alone, or
	 * with an extra cluster data source name.
	 */
	public ScheduleTagTO findTask(String group, String task, String dsName);

	public ScheduleTagTO findTask(String task);

	public void deleteTask(final String group, final String task, final String dsName) throws ServiceException;

	public void runCall(final String group, final String task, final String dsName) throws ServiceException;

	public void setLogFlag(final boolean flag) throws ServiceException;

	public boolean getLogFlag();

	public String getSeed();

	public void updateTasks(final List<ScheduleTagTO> callback) throws ServiceException;

	public void saveCronEntries();

	/**
	 * Identifies the job by group, name and job class, whereas isTaskPaused and deleteTask take a
	 * data source name as their third argument.
	 */
	public void pauseTask(final String jobGroup, final String jobName, final String jobClass) throws ServiceException;

	public void resumeTask(final String jobGroup, final String jobName, final String jobClass) throws ServiceException;

	public boolean isTaskPaused(final String group, final String name, final String dSource) throws ServiceException;

	/**
	 * exceptGroup and isExceptMode come as a pair, and resumeAllTasks takes the same three
	 * arguments, so a group pause can be undone by a call with matching arguments.
	 */
	public void pauseAllTasks(final String jobGroup, final String exceptGroup, final boolean isExceptMode) throws ServiceException;

	public void resumeAllTasks(final String jobGroup, final String exceptGroup, final boolean isExceptMode) throws ServiceException;

	public List<String> getCurrentRunningTasks() throws ServiceException;

	/**
	 * Returns the listing as a QueryTable, not as the String from list() or the Lists and Map from
	 * the other listing methods.
	 */
	public QueryTable listTasks(final String group, final String mode, final String dsName) throws ServiceException;

	public void ramToJdbcMigration(final String group, final String task, final String dsName);

	/**
	 * Among the cluster methods, this is the only one that declares plain Exception instead of
	 * ServiceException.
	 */
	public void createTablesForCluster() throws Exception;

	/**
	 * Returns a raw List, while listAllTasksByGroups returns tasks keyed by group name.
	 */
	public List listAll();

	public Map<String, List<ScheduleTagTO>> listAllTasksByGroups();

	/**
	 * Takes a task list with a group, a string of ids and two int codes; the meaning of the int
	 * codes is set by the implementation.
	 */
	public void updateTasksForArchive(final List<ScheduleTagTO> callBack, final String jobGroup, final String listOfIds, final int callMethod, final int taskType)
		throws ServiceException;

	public void updateTask(final ScheduleTagTO callback) throws ServiceException;

	public ScheduleTagTO findTask(String group, String task, String dsName, String selectedClusterDSN);

	/* Methods related to Scheduled Task Clustering */

	public void setClusterDsnName(final String clusterDsName, final boolean useThisDSAsStorage) throws ServiceException;

	public String getClusterDsnName() throws ServiceException;

	public void disableCluster() throws ServiceException;

	public String checkAllowedFileExtensions(final String file) throws ServiceException;

	public void pauseScheduler();

	public void resumeScheduler();

	/**
	 * encryptPassword and decryptPassword each take and return a single String and declare no
	 * checked exception.
	 */
	public String encryptPassword(final String value);

	public String decryptPassword(final String value);

    }
