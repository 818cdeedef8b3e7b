package coldfusion.scheduling;

import coldfusion.osgi.services.CronService;
import coldfusion.osgi.services.ServiceException;
import coldfusion.osgi.to.ScheduleTagTO;
import coldfusion.runtime.QueryFunction;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.PasswordUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cron service of cfschedule, started by CFService.setupCron with lib/neo-cron.xml: each task
 * is a CronTabEntry (kept in the settings as group -> task name -> entry), put on the scheduler
 * service to run at its next time, where it requests its URL.
 * The callers (ScheduleTag) pass a task as (task, group, mode); names compare without case.
 * Tasks are held in this server's own settings file only, so clustering over a data source is
 * not offered: the cluster methods report no cluster data source.
 */
public class CronServiceImpl extends coldfusion.server.ServiceBase implements CronService
{
    /**
     * The group used whenever a caller passes a null or empty group.
     */
    static final String DEFAULT_GROUP = "default";

    static final String LOGFLAG = "logflag";

    static final String TASKS = "tasks";

    /**
     * listTasks builds its query with these columns, in this order.
     */
    static final String[] LIST_COLUMNS = { "TASK", "GROUP", "MODE", "URL", "INTERVAL", "STATUS", "LAST_RUN", "START_DATE", "START_TIME", "END_DATE", "END_TIME" };

    private final File configFile;

    private ConfigMap settings;

    // group (lower case) -> task (lower case) -> entry
    private final Map groups = new LinkedHashMap();

    // per entry: the mode and the upper-case-preserving group name it was created with
    private final Map modes = new java.util.IdentityHashMap();

    /**
     * Lower-case group key -> the group name as first given. Writing and listing use this name, so
     * the original case survives; a later call with different case keeps the first spelling.
     */
    private final Map groupNames = new java.util.HashMap();

    private boolean logFlag = false;

    /**
     * Volatile because activate reads it without holding any lock.
     */
    private volatile boolean schedulerPaused = false;

    /**
     * Names of the tasks being run through runCall. remove drops one occurrence, so two concurrent
     * runs of the same name each leave and remove their own.
     */
    private final List running = Collections.synchronizedList(new ArrayList());

    public CronServiceImpl(File config)
    {
        this.configFile = config;
    }

    /**
     * Rebuilds every task from the settings file; a file that yields nothing gives empty settings.
     * Each entry is built with the current seed, and its mode is read back from the "mode" key
     * that saveCronEntries writes.
     */
    public void load() throws coldfusion.server.ServiceException
    {
        try
        {
            settings = (ConfigMap) deserialize(configFile);
            if (settings == null)
                settings = new ConfigMap();
            Object lf = settings.get(LOGFLAG);
            // Logging is on only for a stored Boolean true; a missing value or any other type
            // means off.
            logFlag = lf instanceof Boolean && ((Boolean) lf).booleanValue();
            synchronized (groups)
            {
                // Cleared first so a repeated load does not keep tasks that are gone from the
                // file.
                groups.clear();
                Object stored = settings.get(TASKS);
                if (stored instanceof Map)
                {
                    for (Iterator g = ((Map) stored).entrySet().iterator(); g.hasNext();)
                    {
                        Map.Entry ge = (Map.Entry) g.next();
                        // The stored key is the group name in its original case; put derives the
                        // lower-case key again.
                        String group = (String) ge.getKey();
                        for (Iterator t = ((Map) ge.getValue()).values().iterator(); t.hasNext();)
                        {
                            Map crontab = (Map) t.next();
                            CronTabEntry entry = new CronTabEntry(crontab, logFlag, getSeed());
                            Object mode = crontab.get("mode");
                            put(group, entry, mode == null ? null : mode.toString());
                        }
                    }
                }
            }
        }
        catch (coldfusion.server.ServiceException ex)
        {
            // ServiceExceptions are rethrown as they are; any other failure is wrapped in one.
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new coldfusion.server.ServiceException(ex);
        }
    }

    public void start()
    {
        try
        {
            // The base service starts before any task goes onto the scheduler.
            super.start();
        }
        catch (coldfusion.server.ServiceException ex)
        {
            throw new RuntimeException(ex);
        }
        // allEntries returns a copy, so the entries are activated outside the groups lock.
        // Activation is skipped while the scheduler is paused and for disabled entries.
        for (Iterator it = allEntries().iterator(); it.hasNext();)
        {
            activate((CronTabEntry) it.next());
        }
    }

    public void stop()
    {
        // Without a scheduler service there is nothing to cancel, and only the base stop runs.
        SchedulerService ss = ServiceFactory.getSchedulerService();
        for (Iterator it = allEntries().iterator(); it.hasNext();)
        {
            CronTabEntry entry = (CronTabEntry) it.next();
            if (ss != null)
                ss.cancel(entry);
        }
        try
        {
            super.stop();
        }
        catch (coldfusion.server.ServiceException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void store() throws coldfusion.server.ServiceException
    {
        saveCronEntries();
    }

    /**
     * Writes every task back to the settings file.
     */
    public synchronized void saveCronEntries()
    {
        ConfigMap stored = new ConfigMap();
        synchronized (groups)
        {
            for (Iterator g = groups.entrySet().iterator(); g.hasNext();)
            {
                Map.Entry ge = (Map.Entry) g.next();
                ConfigMap tasks = new ConfigMap();
                for (Iterator t = ((Map) ge.getValue()).entrySet().iterator(); t.hasNext();)
                {
                    Map.Entry te = (Map.Entry) t.next();
                    ConfigMap crontab = new ConfigMap();
                    // Copied so the "mode" key goes into the file without being added to the live
                    // entry.
                    crontab.putAll((Map) te.getValue());
                    String mode = (String) modes.get(te.getValue());
                    if (mode != null)
                        crontab.put("mode", mode);
                    tasks.put(te.getKey(), crontab);
                }
                // Written under the group name in its original case, which load reads back as the
                // group.
                stored.put(groupNames.get(ge.getKey()), tasks);
            }
        }
        settings.put(TASKS, stored);
        settings.put(LOGFLAG, Boolean.valueOf(logFlag));
        serialize(settings, configFile);
    }

    public String list()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = allEntries().iterator(); it.hasNext();)
        {
            CronTabEntry entry = (CronTabEntry) it.next();
            // One line per task: "name interval url".
            sb.append(entry.getTask()).append(' ').append(entry.get("interval")).append(' ').append(entry.get("url")).append('\n');
        }
        return sb.toString();
    }

    public List listAll()
    {
        List out = new ArrayList();
        for (Iterator it = allEntries().iterator(); it.hasNext();)
            out.add(toTO((CronTabEntry) it.next()));
        return out;
    }

    public Map<String, List<ScheduleTagTO>> listAllTasksByGroups()
    {
        Map<String, List<ScheduleTagTO>> out = new LinkedHashMap<String, List<ScheduleTagTO>>();
        synchronized (groups)
        {
            for (Iterator g = groups.entrySet().iterator(); g.hasNext();)
            {
                Map.Entry ge = (Map.Entry) g.next();
                List<ScheduleTagTO> l = new ArrayList<ScheduleTagTO>();
                for (Iterator t = ((Map) ge.getValue()).values().iterator(); t.hasNext();)
                    l.add(toTO((CronTabEntry) t.next()));
                out.put((String) groupNames.get(ge.getKey()), l);
            }
        }
        return out;
    }

    /**
     * Searches every group in insertion order and returns the first task with that name; a name
     * that occurs in several groups gives the earliest group's task.
     */
    public ScheduleTagTO findTask(String task)
    {
        synchronized (groups)
        {
            for (Iterator g = groups.values().iterator(); g.hasNext();)
            {
                CronTabEntry entry = (CronTabEntry) ((Map) g.next()).get(key(task));
                if (entry != null)
                    return toTO(entry);
            }
        }
        return null;
    }

    public ScheduleTagTO findTask(String task, String group, String mode)
    {
        // The mode plays no part in the lookup; only the group and task names do, neither
        // case-sensitive.
        CronTabEntry entry = lookup(task, group);
        return entry == null ? null : toTO(entry);
    }

    public ScheduleTagTO findTask(String task, String group, String mode, String selectedClusterDSN)
    {
        // The cluster data source name is not used; the lookup is the same as without it.
        return findTask(task, group, mode);
    }

    /**
     * Adds the task or replaces the one of the same group and name, and puts it on the scheduler.
     */
    public void updateTask(ScheduleTagTO to) throws ServiceException
    {
        // A crontime is refused before anything changes, so the existing task stays as it was.
        if (to.getCrontime() != null && to.getCrontime().length() > 0)
            throw new ServiceException("Task " + to.getTask() + ": a crontime needs a cron trigger, which this cron service does not have; use interval.");
        String interval = to.getInterval();
        // A missing interval means the task runs once.
        if (interval == null || interval.length() == 0)
            interval = "once";
        String seed = getSeed();
        String password = to.getPassword();
        // Passwords are encrypted with the current seed unless the caller marks them as already
        // encrypted; a null or empty password is stored as it is.
        if (password != null && password.length() > 0 && !to.isEncrypted())
            password = PasswordUtils.encryptPassword(password, seed);
        String proxyPassword = to.getProxypassword();
        if (proxyPassword != null && proxyPassword.length() > 0 && !to.isProxypasswordencrypted())
            proxyPassword = PasswordUtils.encryptPassword(proxyPassword, seed);
        // No start date means now; no start time means the start date's value.
        Date startdate = to.getStartdate() == null ? new Date() : to.getStartdate();
        Date starttime = to.getStarttime() == null ? startdate : to.getStarttime();
        CronTabEntry entry;
        try
        {
            entry = new CronTabEntry(to.getTask(), "HTTPRequest", to.getUrl(), to.getFile(), to.getPath(),
                    startdate, to.getEnddate(), starttime, to.getEndtime(), interval, to.isPublish(),
                    to.getRequestTimeOut(), password, to.getUsername(), to.getProxyserver(), to.getProxyuser(), proxyPassword,
                    to.isResolveUrl(), to.getPort(), to.getProxyport(), false, logFlag, seed);
        }
        catch (coldfusion.server.ServiceException ex)
        {
            throw new ServiceException(ex);
        }
        String group = to.getGroup();
        CronTabEntry old = lookup(to.getTask(), group);
        // The replaced task leaves the scheduler first, so the old and the new one never both
        // fire. A paused task stays paused after an update.
        if (old != null)
        {
            cancel(old);
            if (old.isPaused())
                entry.setPaused(true);
        }
        entry.setModifiedTime(new Date());
        synchronized (groups)
        {
            // put drops the replaced entry's mode; this new entry gets the caller's mode, or none
            // when that is null.
            put(group, entry, to.getMode());
        }
        // Goes onto the scheduler before the file is written, unless the scheduler or the entry is
        // paused or disabled.
        activate(entry);
        saveCronEntries();
    }

    public void updateTasks(List<ScheduleTagTO> callback) throws ServiceException
    {
        for (Iterator<ScheduleTagTO> it = callback.iterator(); it.hasNext();)
            updateTask(it.next());
    }

    public void updateTasksForArchive(List<ScheduleTagTO> callBack, String jobGroup, String listOfIds, int callMethod, int taskType) throws ServiceException
    {
        for (Iterator<ScheduleTagTO> it = callBack.iterator(); it.hasNext();)
        {
            ScheduleTagTO to = it.next();
            // jobGroup only fills in a missing group; a group the task already names is kept.
            if (jobGroup != null && to.getGroup() == null)
                to.setGroup(jobGroup);
            updateTask(to);
        }
    }

    public void deleteTask(String task, String group, String mode) throws ServiceException
    {
        // An unknown task or group throws SchedulingNoSuchTaskException before anything changes.
        CronTabEntry entry = existing(task, group);
        cancel(entry);
        synchronized (groups)
        {
            Map tasks = (Map) groups.get(key(groupOf(group)));
            tasks.remove(key(task));
            modes.remove(entry);
            // A group leaves both maps with its last task, so a later task in that group takes the
            // case given at that time.
            if (tasks.isEmpty())
            {
                groups.remove(key(groupOf(group)));
                groupNames.remove(key(groupOf(group)));
            }
        }
        saveCronEntries();
    }

    /**
     * Runs the task now, on the calling thread, whatever its schedule.
     */
    public void runCall(String task, String group, String mode) throws ServiceException
    {
        CronTabEntry entry = existing(task, group);
        running.add(entry.getTask());
        try
        {
            entry.runCall();
        }
        catch (Throwable t)
        {
            throw new ServiceException(t);
        }
        finally
        {
            running.remove(entry.getTask());
        }
    }

    public void pauseTask(String task, String group, String mode) throws ServiceException
    {
        // Only the flag changes; the task keeps its place on the scheduler.
        existing(task, group).setPaused(true);
        saveCronEntries();
    }

    public void resumeTask(String task, String group, String mode) throws ServiceException
    {
        existing(task, group).setPaused(false);
        saveCronEntries();
    }

    public boolean isTaskPaused(String task, String group, String mode) throws ServiceException
    {
        return existing(task, group).isPaused();
    }

    /**
     * With isExceptMode false every task of the group is paused; with it true every task of the
     * other groups.
     */
    public void pauseAllTasks(String group, String mode, boolean isExceptMode) throws ServiceException
    {
        // Example: group "Reports" with isExceptMode false pauses only that group; with true it
        // pauses every other group. A null or empty group means "default".
        setPausedAll(group, isExceptMode, true);
    }

    public void resumeAllTasks(String group, String mode, boolean isExceptMode) throws ServiceException
    {
        setPausedAll(group, isExceptMode, false);
    }

    public List<String> getCurrentRunningTasks() throws ServiceException
    {
        synchronized (running)
        {
            // Returns a copy taken under the list's own lock, so callers can iterate it without
            // holding that lock.
            return new ArrayList<String>(running);
        }
    }

    /**
     * One row per task: of the given task only when a task is named, else of the group (or of
     * every group when none is named).
     */
    public QueryTable listTasks(String task, String group, String mode) throws ServiceException
    {
        // An empty task or group counts as not given. A named task with no group is looked up in
        // the default group.
        QueryTable table = new QueryTable(0, LIST_COLUMNS);
        List entries = new ArrayList();
        if (task != null && task.length() > 0)
        {
            CronTabEntry e = lookup(task, group);
            if (e != null)
                entries.add(e);
        }
        else if (group != null && group.length() > 0)
        {
            synchronized (groups)
            {
                Map tasks = (Map) groups.get(key(group));
                if (tasks != null)
                    entries.addAll(tasks.values());
            }
        }
        else
            entries = allEntries();
        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            CronTabEntry e = (CronTabEntry) it.next();
            int row = QueryFunction.QueryAddRow(table);
            QueryFunction.QuerySetCell(table, "TASK", e.getTask(), row);
            QueryFunction.QuerySetCell(table, "GROUP", groupNameOf(e), row);
            // String.valueOf turns a missing mode into the text "null".
            QueryFunction.QuerySetCell(table, "MODE", String.valueOf(modes.get(e)), row);
            QueryFunction.QuerySetCell(table, "URL", e.get("url"), row);
            QueryFunction.QuerySetCell(table, "INTERVAL", e.get("interval"), row);
            QueryFunction.QuerySetCell(table, "STATUS", e.isPaused() ? "Paused" : "Running", row);
            // A missing last run, end date or end time is shown as an empty string, not a null
            // cell.
            QueryFunction.QuerySetCell(table, "LAST_RUN", e.get("last_run") == null ? "" : e.get("last_run"), row);
            QueryFunction.QuerySetCell(table, "START_DATE", e.get("start_date"), row);
            QueryFunction.QuerySetCell(table, "START_TIME", e.get("start_time"), row);
            QueryFunction.QuerySetCell(table, "END_DATE", e.get("end_date") == null ? "" : e.get("end_date"), row);
            QueryFunction.QuerySetCell(table, "END_TIME", e.get("end_time") == null ? "" : e.get("end_time"), row);
        }
        return table;
    }

    public void setLogFlag(boolean flag) throws ServiceException
    {
        logFlag = flag;
        saveCronEntries();
    }

    public boolean getLogFlag()
    {
        return logFlag;
    }

    public String getSeed()
    {
        PasswordUtils pu = PasswordUtils.getInstance();
        // Null when there is no PasswordUtils instance; that null seed is then handed on to the
        // encrypt and decrypt calls.
        return pu == null ? null : pu.getSeedValue();
    }

    public String encryptPassword(String value)
    {
        return PasswordUtils.encryptPassword(value, getSeed());
    }

    public String decryptPassword(String value)
    {
        return PasswordUtils.decryptPassword(value, getSeed());
    }

    /**
     * A task may write its page to a file (publish); the file may not be one the server would
     * run as a page or component. Answers "true" when allowed, else the refused extension.
     */
    public String checkAllowedFileExtensions(String file)
    {
        int dot = file.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased: "report.tar.CFM" gives "cfm"
        // and is refused. A name with no dot gives "" and is allowed.
        String ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase();
        String[] refused = { "cfm", "cfml", "cfc", "jsp", "jws", "class", "jar", "exe", "sh", "bat" };
        for (int i = 0; i < refused.length; i++)
        {
            if (refused[i].equals(ext))
                return ext;
        }
        return "true";
    }

    /**
     * Stops handing tasks to the scheduler: tasks due while paused are skipped and put on at
     * their next time when resumed.
     */
    public void pauseScheduler()
    {
        // The flag is set before the tasks are cancelled, so a task activated at the same moment
        // by updateTask is skipped and not put back on.
        schedulerPaused = true;
        for (Iterator it = allEntries().iterator(); it.hasNext();)
            cancel((CronTabEntry) it.next());
    }

    public void resumeScheduler()
    {
        // The flag must be cleared first; otherwise activate would skip every task.
        schedulerPaused = false;
        for (Iterator it = allEntries().iterator(); it.hasNext();)
            activate((CronTabEntry) it.next());
    }

    public void ramToJdbcMigration(String group, String task, String dsName)
    {
        throw new UnsupportedOperationException("Tasks are kept in " + configFile + "; there is no cluster data source to move them to.");
    }

    public void createTablesForCluster() throws Exception
    {
        throw new ServiceException("Tasks are kept in " + configFile + "; there is no cluster data source.");
    }

    public void setClusterDsnName(String clusterDsName, boolean useThisDSAsStorage) throws ServiceException
    {
        throw new ServiceException("Tasks are kept in " + configFile + "; there is no cluster data source.");
    }

    public String getClusterDsnName()
    {
        return null;
    }

    public void disableCluster()
    {
    }

    // ---------------------------------------------------------------------------------------

    private static String key(String name)
    {
        // Task and group names are compared without case by keying them in lower case.
        return name == null ? null : name.toLowerCase();
    }

    private static String groupOf(String group)
    {
        return group == null || group.length() == 0 ? DEFAULT_GROUP : group;
    }

    /**
     * Callers hold the groups lock. A new group is created on first use and its name remembered. A
     * task of the same name replaces the old one, whose mode is dropped.
     */
    private void put(String group, CronTabEntry entry, String mode)
    {
        String g = groupOf(group);
        Map tasks = (Map) groups.get(key(g));
        if (tasks == null)
        {
            tasks = new LinkedHashMap();
            groups.put(key(g), tasks);
            groupNames.put(key(g), g);
        }
        Object old = tasks.put(key(entry.getTask()), entry);
        if (old != null)
            modes.remove(old);
        if (mode != null)
            modes.put(entry, mode);
    }

    private CronTabEntry lookup(String task, String group)
    {
        // A null task finds nothing; a null or empty group means "default".
        if (task == null)
            return null;
        synchronized (groups)
        {
            Map tasks = (Map) groups.get(key(groupOf(group)));
            return tasks == null ? null : (CronTabEntry) tasks.get(key(task));
        }
    }

    private CronTabEntry existing(String task, String group)
    {
        CronTabEntry entry = lookup(task, group);
        if (entry == null)
            throw new SchedulingNoSuchTaskException(task);
        return entry;
    }

    /**
     * Finds the group by searching every group's tasks; an entry that is in none is reported as
     * "default".
     */
    private String groupNameOf(CronTabEntry e)
    {
        synchronized (groups)
        {
            for (Iterator g = groups.entrySet().iterator(); g.hasNext();)
            {
                Map.Entry ge = (Map.Entry) g.next();
                if (((Map) ge.getValue()).containsValue(e))
                    return (String) groupNames.get(ge.getKey());
            }
        }
        return DEFAULT_GROUP;
    }

    private List allEntries()
    {
        List out = new ArrayList();
        synchronized (groups)
        {
            for (Iterator g = groups.values().iterator(); g.hasNext();)
                out.addAll(((Map) g.next()).values());
        }
        return out;
    }

    private void setPausedAll(String group, boolean isExceptMode, boolean paused) throws ServiceException
    {
        String g = key(groupOf(group));
        synchronized (groups)
        {
            for (Iterator it = groups.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry ge = (Map.Entry) it.next();
                // Example: g "reports" with isExceptMode false matches only "reports"; with true,
                // every group except "reports".
                if (g.equals(ge.getKey()) != isExceptMode)
                {
                    for (Iterator t = ((Map) ge.getValue()).values().iterator(); t.hasNext();)
                        ((CronTabEntry) t.next()).setPaused(paused);
                }
            }
        }
        saveCronEntries();
    }

    private void activate(CronTabEntry entry)
    {
        // Nothing goes onto the scheduler while it is paused, nor any disabled entry.
        if (schedulerPaused || entry.isDisabled())
            return;
        entry.activate();
    }

    private void cancel(CronTabEntry entry)
    {
        SchedulerService ss = ServiceFactory.getSchedulerService();
        // Without a scheduler service there is nothing to cancel.
        if (ss != null)
            ss.cancel(entry);
    }

    /**
     * The passwords are returned as stored, which is encrypted, so the encrypted flags are set
     * whenever one is present. Passing the result back to updateTask therefore does not encrypt
     * them a second time. The publish and resolve flags are false unless stored as a Boolean.
     */
    private ScheduleTagTO toTO(CronTabEntry e)
    {
        ScheduleTagTO to = new ScheduleTagTO();
        to.setTask(e.getTask());
        to.setGroup(groupNameOf(e));
        to.setMode((String) modes.get(e));
        to.setUrl((String) e.get("url"));
        to.setFile((String) e.get("file"));
        to.setPath((String) e.get("path"));
        Object publish = e.get("publish");
        to.setPublish(publish instanceof Boolean && ((Boolean) publish).booleanValue());
        Object resolve = e.get("resolveurl");
        to.setResolveUrl(resolve instanceof Boolean && ((Boolean) resolve).booleanValue());
        to.setInterval((String) e.get("interval"));
        to.setStartdate(e.getStartDate());
        to.setStarttime(e.getStartTime());
        to.setEnddate(e.getEndDate());
        to.setEndtime(e.getEndTime());
        to.setRequestTimeOut((String) e.get("request_time_out"));
        to.setUsername((String) e.get("username"));
        to.setPassword((String) e.get("password"));
        to.setEncrypted(e.get("password") != null);
        to.setProxyserver((String) e.get("proxy_server"));
        to.setProxyuser((String) e.get("proxy_user"));
        to.setProxypassword((String) e.get("proxy_password"));
        to.setProxypasswordencrypted(e.get("proxy_password") != null);
        to.setPort((String) e.get("http_port"));
        to.setProxyport((String) e.get("http_proxy_port"));
        to.setLastfire(e.getLastRun());
        to.setStatus(e.isPaused() ? "Paused" : "Running");
        return to;
    }
}
