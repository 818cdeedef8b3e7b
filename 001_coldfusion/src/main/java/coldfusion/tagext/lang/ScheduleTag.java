/*
 * Implements a scheduling tag that turns tag attributes into a task record and drives the cron
 * service with it. Each attribute setter, except those for task and group, also records the
 * attribute's name in settersCalled. doStartTag first gets the cron service, checks the mode for
 * non-admin users and checks the publish requirements, then dispatches on the action. The create
 * and modify actions both end in doActionUpdate: create first checks that no task exists, and
 * modify first fills every attribute the tag did not set from the stored task. doActionUpdate
 * validates the attributes, parses the dates, builds a ScheduleTagTO and passes it to updateTask,
 * while release resets the fields and clears settersCalled before the next use.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.osgi.services.CronService;
import coldfusion.osgi.to.ScheduleTagTO;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.NeoException;
import coldfusion.scheduling.CronTabEntry;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;

public class ScheduleTag extends GenericTag {

    /**
     * Single shared permission object for every instance, handed out by getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfschedule");

    public static final String SERVER = "server";
    public static final String APPLICATION = "application";
    /**
     * Defaults to "update" and is matched case-insensitively in doStartTag, so any casing of a
     * known action dispatches.
     */
    public String action;
    protected String task;
    protected String operation;
    protected String url;
    protected String file;
    protected String requestTimeOut;
    protected String path;
    protected String startDate;
    protected String startTime;
    protected String endDate;
    protected String endTime;
    protected String interval;
    protected String password;
    protected String username;
    protected String proxyServer;
    protected String proxyUser;
    protected String proxyPassword;
    protected String port;
    protected String proxyPort;
    protected boolean publish;
    protected boolean resolveURL;
    protected String group;
    protected String onexception;
    protected String eventhandler;
    protected String oncomplete;
    protected String onmisfire;
    protected String repeat;
    protected String crontime;
    protected String priority;
    protected boolean cluster;
    protected boolean overwrite;
    /**
     * Kept as an untyped object and passed to ScheduleTagTO.setExclude unchanged; no validation
     * happens in this class.
     */
    protected Object exclude;
    protected String retrycount;
    protected String mode;
    protected String result;
    /**
     * Holds lowercase mode names, filled in the static block; validateMode lowercases its input
     * before the lookup.
     */
    private static final Set MODESET;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Sets the defaults that doActionUpdate relies on when no attribute overrides them: port 80,
     * priority 5, retry count 3, repeat -1, server mode and overwrite on.
     */
    public ScheduleTag() {
        action = "update";
        operation = "HTTPRequest";
        requestTimeOut = "";
        password = "";
        username = "";
        proxyServer = "";
        proxyUser = "";
        proxyPassword = "";
        port = "80";
        proxyPort = "80";
        publish = false;
        resolveURL = false;
        onmisfire = "";
        repeat = "-1";
        priority = "5";
        cluster = false;
        overwrite = true;
        retrycount = "3";
        mode = "server";
        result = null;
    }

    protected Permission getPermission() {
        return tp;
    }

    /**
     * Treats null and the zero-length string alike; it gives the same answer as stringNullCheck.
     */
    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public void setAction(String s) {
        action = s;
    }

    public String getAction() {
        return action;
    }

    public void setTask(String s) {
        // Trimmed but not recorded in settersCalled, because the task name is a lookup key for
        // findTask and is never filled from the stored task; a null argument throws
        // NullPointerException from trim.
        task = s.trim();
    }

    public String getTask() {
        return task;
    }

    public void setOperation(String s) {
        // The recorded names are lowercase and must match the strings doActionEdit passes to
        // setterNotCalled exactly, or modify will overwrite the attribute with the stored value.
        addSetter("operation");
        operation = s;
    }

    public String getOperation() {
        return operation;
    }

    public void setRetrycount(String s) {
        addSetter("retrycount");
        retrycount = s;
    }

    public String getRetrycount() {
        return retrycount;
    }

    public void setUrl(String s) {
        addSetter("url");
        url = s;
    }

    public String getUrl() {
        return url;
    }

    public void setFile(String s) {
        addSetter("file");
        file = s;
    }

    public String getFile() {
        return file;
    }

    public void setPath(String s) {
        addSetter("path");
        path = s;
    }

    public String getPath() {
        return path;
    }

    public void setStartDate(String s) {
        addSetter("startdate");
        startDate = s;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartTime(String s) {
        addSetter("starttime");
        startTime = s;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndDate(String s) {
        addSetter("enddate");
        endDate = s;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndTime(String s) {
        addSetter("endtime");
        endTime = s;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setInterval(String s) {
        addSetter("interval");
        interval = s;
    }

    /**
     * Appends to a list, so setting the same attribute twice stores its name twice;
     * setterNotCalled only checks whether it is present.
     */
    private void addSetter(String setter) {
        settersCalled.add(setter);
    }

    public String getInterval() {
        return interval;
    }

    public void setPublish(boolean b) {
        addSetter("publish");
        publish = b;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setRequestTimeOut(String s) {
        addSetter("requesttimeout");
        requestTimeOut = s;
    }

    public String getRequestTimeOut() {
        return requestTimeOut;
    }

    public void setPassword(String s) {
        addSetter("password");
        password = s;
    }

    protected String getPassword() {
        return password;
    }

    public void setUsername(String s) {
        addSetter("username");
        username = s;
    }

    public String getUsername() {
        return username;
    }

    public void setProxyServer(String s) {
        addSetter("proxyserver");
        proxyServer = s;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public void setProxyPassword(String o) {
        addSetter("proxypassword");
        proxyPassword = o;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyUser(String o) {
        addSetter("proxyuser");
        proxyUser = o;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setResolveURL(boolean b) {
        addSetter("resolveurl");
        resolveURL = b;
    }

    public boolean isResolveURL() {
        return resolveURL;
    }

    public void setPort(String s) {
        addSetter("port");
        port = s;
    }

    public String getPort() {
        return port;
    }

    public void setProxyPort(String s) {
        addSetter("proxyport");
        proxyPort = s;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        // Like the task name, the group is trimmed and is not recorded as set; null throws from
        // trim, but an unset group stays null and is passed through as it is.
        this.group = group.trim();
    }

    public String getOnexception() {
        return onexception;
    }

    public void setOnexception(String onexception) {
        addSetter("onexception");
        this.onexception = onexception;
    }

    public String getEventhandler() {
        return eventhandler;
    }

    public void setEventhandler(String eventhandler) {
        addSetter("eventhandler");
        this.eventhandler = eventhandler;
    }

    public String Oncomplete() {
        return oncomplete;
    }

    public void setOncomplete(String onexecute) {
        addSetter("oncomplete");
        this.oncomplete = onexecute;
    }

    public String getOnmisfire() {
        return onmisfire;
    }

    public void setOnmisfire(String misfirehandle) {
        // Asks FeatureRouter to allow the scheduler_new_features feature before the value is
        // recorded; if that call throws, neither settersCalled nor onmisfire changes.
        FeatureRouter.getInstance().allowFeature(EFRConstants.scheduler_new_features.intValue(), null);
        addSetter("onmisfire");
        onmisfire = misfirehandle;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        addSetter("repeat");
        this.repeat = repeat;
    }

    public String getCrontime() {
        return crontime;
    }

    public void setCrontime(String crontime) {
        addSetter("crontime");
        this.crontime = crontime;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        addSetter("priority");
        this.priority = priority;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setOverwrite(boolean overwrite) {
        addSetter("overwrite");
        this.overwrite = overwrite;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setCluster(boolean cluster) {
        addSetter("cluster");
        this.cluster = cluster;
    }

    public Object getExclude() {
        return exclude;
    }

    public void setExclude(Object exclude) {
        addSetter("exclude");
        this.exclude = exclude;
    }

    /**
     * Restores defaults so the next use of this instance starts over, but password, username, the
     * proxy fields, port and requestTimeOut become null rather than the constructor's values, and
     * action keeps its last value.
     */
    public void release() {
        task = null;
        operation = null;
        url = null;
        file = null;
        path = null;
        startDate = null;
        startTime = null;
        endDate = null;
        endTime = null;
        interval = null;
        password = null;
        username = null;
        proxyServer = null;
        proxyUser = null;
        proxyPassword = null;
        port = null;
        proxyPort = null;
        requestTimeOut = null;
        publish = false;
        resolveURL = false;
        group = null;
        onexception = null;
        eventhandler = null;
        oncomplete = null;
        onmisfire = "";
        repeat = "-1";
        crontime = null;
        priority = "5";
        cluster = false;
        overwrite = true;
        exclude = null;
        retrycount = "3";
        mode = "server";
        result = null;
        // Cleared so that a last-fire time copied by an earlier modify does not reach a later
        // update.
        lastfire = null;
        // Without this, setterNotCalled would still see attributes from the previous use, and
        // modify would keep stale tag values instead of the stored ones.
        settersCalled.clear();
        super.release();
        // Called after super.release so that the end hook runs once the inherited state is reset
        // too.
        onTagEnd();
    }

    /**
     * Each action method uses cs, so the service lookup must happen before dispatch; every action
     * that validates or returns normally ends with the same return value.
     */
    public int doStartTag() throws JspException {
        onTagStart();
        try {
            // Any failure while getting the cron or logging service is printed and rethrown as
            // SchedulingException, so the tag stops before any action runs.
            cs = ServiceFactory.getCronService(true);
            ServiceFactory.getLoggingService().getLogger("coldfusion.schedule");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new SchedulingException(ex);
        }
        // Only non-admin users are limited to the modes in MODESET; for example "Application"
        // passes after lowercasing, while any other word throws SchedulingModeException. An empty
        // or null mode also passes.
        if (!ServiceFactory.getSecurityService().isAdminUser()) {
            if (!validateMode()) {
                throw new SchedulingModeException(mode);
            }
        }
        // This check sees only the publish value set on the tag: for modify, the stored publish
        // flag is loaded later in doActionEdit and is not checked here.
        if (publish) {
            if (isEmpty(file)) {
                throw new RequiredAttributesException("CFSCHEDULE", "file");
            }
            if (isEmpty(path)) {
                throw new RequiredAttributesException("CFSCHEDULE", "path");
            }
        }
        // Case-insensitive dispatch, so "Modify" and "modify" both reach doActionEdit.
        if (action.equalsIgnoreCase("create")) {
            doActionCreate();
        } else if (action.equalsIgnoreCase("update")) {
            doActionUpdate();
        } else if (action.equalsIgnoreCase("modify")) {
            doActionEdit();
        } else if (action.equalsIgnoreCase("delete")) {
            doActionDelete();
        } else if (action.equalsIgnoreCase("pause")) {
            doActionPause();
        } else if (action.equalsIgnoreCase("resume")) {
            doActionResume();
        } else if (action.equalsIgnoreCase("pauseall")) {
            doActionPauseall();
        } else if (action.equalsIgnoreCase("resumeall")) {
            doActionResumeall();
        } else if (action.equalsIgnoreCase("list")) {
            doActionList();
        } else if (action.equalsIgnoreCase("run")) {
            doActionRun();
        } else {
            // Any other action string, such as "edit", is reported with its value.
            throw new InvalidTagAttributeException("CFSCHEDULE", "action", action);
        }
        return 5;
    }

    private void doActionCreate() {
        // A task is identified by task, group and mode together, so the same name may exist in
        // another group or mode without conflict.
        ScheduleTagTO ctask = cs.findTask(task, group, mode);
        if (ctask != null) {
            throw new TaskExistsException(task, group, mode);
        } else {
            // When no task exists, create takes the same validation and save path as update.
            doActionUpdate();
        }
    }

    /**
     * Loads the stored task and, for each attribute the tag did not set, uses the stored value, so
     * a modify that gives only priority keeps every other setting.
     */
    private void doActionEdit() {
        ScheduleTagTO ctask = cs.findTask(task, group, mode);
        if (ctask == null) {
            throw new TaskNotExistException(task, group, mode);
        }
        if (setterNotCalled("oncomplete")) {
            oncomplete = ctask.getChianedtasks();
        }
        if (setterNotCalled("publish")) {
            publish = ctask.isPublish();
        }
        if (setterNotCalled("resolveurl")) {
            resolveURL = ctask.isResolveUrl();
        }
        if (setterNotCalled("password")) {
            password = ctask.getPassword();
        }
        if (setterNotCalled("username")) {
            username = ctask.getUsername();
        }
        if (setterNotCalled("proxyserver")) {
            proxyServer = ctask.getProxyserver();
        }
        if (setterNotCalled("proxyuser")) {
            proxyUser = ctask.getProxyuser();
        }
        if (setterNotCalled("proxypassword")) {
            proxyPassword = ctask.getProxypassword();
        }
        if (setterNotCalled("port")) {
            port = ctask.getPort();
        }
        if (setterNotCalled("proxyport")) {
            proxyPort = ctask.getProxyport();
        }
        if (setterNotCalled("requesttimeout")) {
            requestTimeOut = ctask.getRequestTimeOut();
        }
        if (setterNotCalled("file")) {
            file = ctask.getFile();
        }
        if (setterNotCalled("path")) {
            path = ctask.getPath();
        }
        if (setterNotCalled("url")) {
            url = ctask.getUrl();
        }
        if (setterNotCalled("eventhandler")) {
            eventhandler = ctask.getEventhandlerrp();
        }
        if (setterNotCalled("onexception")) {
            onexception = ctask.getOnexception();
        }
        if (setterNotCalled("oncomplete")) {
            oncomplete = ctask.getChianedtasks();
        }
        if (setterNotCalled("retrycount")) {
            retrycount = ctask.getRetrycount();
        }
        if (setterNotCalled("repeat")) {
            repeat = ctask.getRepeat();
        }
        if (setterNotCalled("crontime")) {
            // This local shadows the interval field; it holds only the stored interval.
            String interval = ctask.getInterval();
            // The stored crontime is reused only when the stored interval is not exactly "daily",
            // "monthly" or "weekly" (case-sensitive), so a task kept under one of those keywords
            // is never given a stale cron expression.
            if (interval == null || !interval.equals("daily") && !interval.equals("monthly") && !interval.equals("weekly")) {
                crontime = ctask.getCrontime();
            }
        }
        // The stored interval is loaded only when there is still no crontime; for example, a
        // stored task with interval "daily" and no tag values ends with crontime null and interval
        // "daily".
        if ((crontime == null || crontime.length() == 0) && setterNotCalled("interval")) {
            interval = ctask.getInterval();
        }
        if (setterNotCalled("onmisfire")) {
            onmisfire = ctask.getMisfire();
        }
        if (setterNotCalled("priority")) {
            priority = ctask.getPriority();
        }
        // Stored dates and times become strings here and are parsed again by CFPage.ParseDateTime
        // in doActionUpdate, so they must survive that round trip.
        if (setterNotCalled("startdate") && ctask.getStartdate() != null) {
            startDate = ctask.getStartdate().toString();
        }
        if (setterNotCalled("enddate") && ctask.getEnddate() != null) {
            endDate = ctask.getEnddate().toString();
        }
        if (setterNotCalled("starttime") && ctask.getStarttime() != null) {
            startTime = ctask.getStarttime().toString();
        }
        if (setterNotCalled("endtime") && ctask.getEndtime() != null) {
            endTime = ctask.getEndtime().toString();
        }
        if (setterNotCalled("exclude")) {
            exclude = ctask.getExclude();
        }
        if (setterNotCalled("cluster")) {
            cluster = ctask.isClustered();
        }
        if (setterNotCalled("overwrite")) {
            overwrite = ctask.getOverwrite();
        }
        // Copied whether or not the tag set anything, and sent on in doActionUpdate when it is not
        // null.
        lastfire = ctask.getLastfire();
        doActionUpdate();
    }

    /**
     * Linear search in the list; true means the tag did not supply this attribute.
     */
    private boolean setterNotCalled(String setter) {
        return !settersCalled.contains(setter);
    }

    /**
     * Fetches the task list for the given task, group and mode, and saves it as a page attribute
     * named by result; when result is null the list is fetched but not stored.
     */
    private void doActionList() {
        try {
            QueryTable tasksList = cs.listTasks(task, group, mode);
            if (null != result) {
                pageContext.setAttribute(result, tasksList);
            }
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    private void doActionResumeall() {
        try {
            // The last argument is false here, while pause and resume with no task pass true; its
            // effect is decided in CronService.
            cs.resumeAllTasks(group, mode, false);
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    private void doActionPauseall() {
        try {
            cs.pauseAllTasks(group, mode, false);
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    private void doActionRun() {
        try {
            // A task named "__list" in any casing is skipped without running anything; a null task
            // throws NullPointerException, which the first catch wraps.
            if (!task.equalsIgnoreCase("__list")) {
                cs.runCall(task, group, mode);
            }
        } catch (Exception e) {
            throw new SchedulingException(e);
        } catch (Throwable e1) {
            throw new SchedulingException(e1);
        }
    }

    private void doActionResume() {
        try {
            // With no task name, resume acts on every task in the group and mode, passing true as
            // the flag.
            if (null == task) {
                cs.resumeAllTasks(group, mode, true);
            }
            else {
                cs.resumeTask(task, group, mode);
            }
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    private void doActionPause() {
        try {
            // With no task name, pause acts on every task in the group and mode, the same way
            // resume does.
            if (null == task) {
                cs.pauseAllTasks(group, mode, true);
            }
            else {
                cs.pauseTask(task, group, mode);
            }
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    private void doActionDelete() {
        try {
            // Deletion does not look up the task first; any failure from the service is wrapped in
            // SchedulingException.
            cs.deleteTask(task, group, mode);
        }
        catch (Exception e) {
            throw new SchedulingException(e);
        }
    }

    /**
     * All validations run before any date is parsed or anything is sent to the service, so a bad
     * priority, misfire, retry count or file stops the call with nothing changed.
     */
    private void doActionUpdate() {
        Date sdate = null;
        Date edate = null;
        Date stime = null;
        Date etime = null;
        validatePriority();
        validateMisfire();
        validateRetrycount();
        validateFile();
        // At least one of url and eventhandler must be non-empty.
        if (stringNullCheck(url) && stringNullCheck(eventhandler)) {
            throw new SchedulingNoUrlHandlerException();
        }
        // When a handler is given, empty misfire and exception settings default to
        // "invokehandler"; for example, eventhandler set with no onmisfire sends misfire
        // "invokehandler".
        if (!stringNullCheck(eventhandler)) {
            if (stringNullCheck(onmisfire)) {
                onmisfire = "invokehandler";
            }
            if (stringNullCheck(onexception)) {
                onexception = "invokehandler";
            }
        }
        // Each date or time is parsed only when present; an unparseable string fails here, before
        // the task record is built.
        if (!isEmpty(startDate)) {
            sdate = CFPage.ParseDateTime(startDate);
        }
        if (!isEmpty(startTime)) {
            stime = CFPage.ParseDateTime(startTime);
        }
        if (!isEmpty(endDate)) {
            edate = CFPage.ParseDateTime(endDate);
        }
        if (!isEmpty(endTime)) {
            etime = CFPage.ParseDateTime(endTime);
        }
        // Receives the interval field, which for modify may already hold the stored value.
        validate_interval(interval);
        if (null != sdate && null != stime) {
            CronTabEntry.mergeDates(sdate, stime, false);
        }
        // Checked only when crontime is not null; an empty string splits into one token and so is
        // rejected.
        if (crontime != null) {
            if (checkCronSyntax()) {
                throw new SchedulingCrontimeException(crontime);
            }
        }
        // A new record is built on each call and kept in scheduleTagData, where subclasses can
        // read it after the update.
        scheduleTagData = new ScheduleTagTO();
        scheduleTagData.setTask(task);
        scheduleTagData.setGroup(group);
        scheduleTagData.setPublish(publish);
        scheduleTagData.setPassword(password);
        // On modify, a password not given on the tag is the stored one, which is already encrypted.
        scheduleTagData.setEncrypted(action.equalsIgnoreCase("modify") && setterNotCalled("password"));
        scheduleTagData.setUsername(username);
        scheduleTagData.setProxyserver(proxyServer);
        scheduleTagData.setProxyuser(proxyUser);
        scheduleTagData.setProxypassword(proxyPassword);
        // Same rule as for the password: on modify, an unset proxy password is the stored one.
        scheduleTagData.setProxypasswordencrypted(action.equalsIgnoreCase("modify") && setterNotCalled("proxypassword"));
        scheduleTagData.setRequestTimeOut(requestTimeOut);
        scheduleTagData.setResolveUrl(resolveURL);
        scheduleTagData.setPort(port);
        scheduleTagData.setProxyport(proxyPort);
        scheduleTagData.setFile(file);
        scheduleTagData.setPath(path);
        scheduleTagData.setUrl(url);
        scheduleTagData.setEventhandler(eventhandler);
        scheduleTagData.setOnexception(onexception);
        scheduleTagData.setChianedtasks(oncomplete);
        scheduleTagData.setRetrycount(retrycount);
        scheduleTagData.setRepeat(repeat);
        scheduleTagData.setInterval(interval);
        scheduleTagData.setCrontime(crontime);
        scheduleTagData.setMisfire(onmisfire);
        scheduleTagData.setStartdate(sdate);
        scheduleTagData.setStarttime(stime);
        scheduleTagData.setEnddate(edate);
        scheduleTagData.setEndtime(etime);
        scheduleTagData.setPriority(priority);
        scheduleTagData.setExclude(exclude);
        scheduleTagData.setMode(mode);
        scheduleTagData.setClustered(cluster);
        scheduleTagData.setOverwrite(overwrite);
        // Only modify sets lastfire, so create and update leave the record's last-fire value
        // untouched.
        if (lastfire != null) {
            scheduleTagData.setLastfire(lastfire);
        }
        // Unlike the dispatch, this comparison is case-sensitive, so only the exact string
        // "modify" sets shouldNotMisfire.
        if (action.equals("modify")) {
            scheduleTagData.shouldNotMisfire = true;
        }
        // Each failure from updateTask, whether a date format, number format or other exception,
        // is wrapped in SchedulingException.
        try {
            cs.updateTask(scheduleTagData);
        }
        catch (IllegalDateFormatException ex) {
            throw new SchedulingException(ex);
        }
        catch (NumberFormatException ex) {
            throw new SchedulingException(ex);
        }
        catch (Exception ex) {
            throw new SchedulingException(ex);
        }
    }

    /**
     * Public static form of isEmpty; null and zero-length strings both count as missing.
     */
    public static boolean stringNullCheck(String string) {
        return null == string || 0 == string.length();
    }

    private void validateFile() {
        // Runs only when a file is given; the service must return exactly the string "true", and
        // any other returned string is reported as the extension.
        if (file != null && file.length() != 0) {
            String ext = "";
            try {
                // If the service call throws, ext stays empty and the file is rejected with that
                // empty value.
                ext = ServiceFactory.getCronService().checkAllowedFileExtensions(file);
            }
            catch (Exception e) {
            }
            if (!"true".equals(ext)) {
                throw new SchedulingInvalidFileExtensionException(ext);
            }
        }
    }

    private void validateMisfire() {
        if (onmisfire != null && onmisfire.length() != 0) {
            Set<String> misfireset = MISFIRESET;
            // Compared in uppercase against MISFIRESET, so "firenow" is accepted; an empty or null
            // misfire skips the check.
            if (!misfireset.contains(onmisfire.toUpperCase())) {
                // Builds the list of valid values for the message, joined by commas with the
                // trailing comma removed; HashSet iteration order decides the order shown.
                StringBuilder misfires = new StringBuilder();
                for (String s : misfireset) {
                    misfires.append(s).append(",");
                }
                misfires.deleteCharAt(misfires.length() - 1);
                throw new IncorrectMisfire(onmisfire, misfires.toString());
            }
        }
    }

    private void validatePriority() {
        try
        {
            // Any integer is accepted, negative ones included; null or a non-number such as "high"
            // throws IncorrectPriority.
            Integer.parseInt(priority);
        }
        catch(Exception e)
        {
            throw new IncorrectPriority(priority);
        }
    }

    private void validateRetrycount() {
        try
        {
            int p = Integer.parseInt(retrycount);
            // Only 0 to 3 are accepted; for example "4" throws inside the try, is caught by the
            // catch below and thrown again as a new IncorrectRetrycount carrying the same value.
            if(p < 0 || p > 3)
                throw new IncorrectRetrycount(retrycount);
        }
        catch(Exception e)
        {
            throw new IncorrectRetrycount(retrycount);
        }
    }

    /**
     * A null or empty mode passes; otherwise the lowercased mode must be "application" or
     * "server".
     */
    private boolean validateMode() {
        if (!stringNullCheck(mode)) {
            return MODESET.contains(mode.toLowerCase());
        }
        else {
            return true;
        }
    }

    // true when the cron expression does not have between 5 and 7 fields
    private boolean checkCronSyntax() {
        // Splits on single spaces, so two spaces in a row add an empty token to the count; "0 0 12
        // * *" has five fields and passes.
        return crontime.split(" ").length < 5 || crontime.split(" ").length > 7;
    }

    private void validate_interval(String str) {
        // The keywords daily, weekly, monthly and once pass in any casing, and anything else must
        // parse as an int; "3600" passes, "hourly" throws IncorrectInterval, and null passes.
        if (str != null && !str.equalsIgnoreCase("daily") && !str.equalsIgnoreCase("weekly") && !str.equalsIgnoreCase("monthly") && !str.equalsIgnoreCase("once")) {
            try {
                Integer.parseInt(str);
            } catch (Exception e) {
                throw new IncorrectInterval(str);
            }
        }
    }

    /**
     * An inner class that is not static, so it can only be created from an instance of the tag,
     * which is how every action method here uses it.
     */
    public class SchedulingException extends NeoException {

        SchedulingException(Throwable ex) {
            super(ex);
        }
    }

    public static class TaskPausedException extends NeoException {

        /**
         * Public field holding the task name passed to the constructor.
         */
        public String Task;

        public TaskPausedException(String Task) {
            this.Task = Task;
        }
    }

    public static class SchedulingCrontimeException extends NeoException {

        private static final long serialVersionUID = 1L;
        /**
         * Holds the rejected cron expression.
         */
        public String crontime;

        public SchedulingCrontimeException(String crontime) {
            this.crontime = crontime;
        }
    }

    public static class SchedulingModeException extends NeoException {

        private static final long serialVersionUID = 1L;
        /**
         * Holds the mode that validateMode rejected.
         */
        public String mode;

        public SchedulingModeException(String mode) {
            this.mode = mode;
        }
    }

    public static class SchedulingEventhandlerException extends NeoException {

        private static final long serialVersionUID = 1L;
        public String eventhandler;

        public SchedulingEventhandlerException(String eventhandler) {
            this.eventhandler = eventhandler;
        }
    }

    /**
     * An inner class that is not static, like the other validation exceptions below; it holds the
     * rejected interval string.
     */
    public class IncorrectInterval extends ExpressionException {

        public String interval;

        IncorrectInterval(String str) {
            interval = null;
            interval = str;
        }
    }
    public class IncorrectPriority extends ExpressionException {

        public String priority;

        /**
         * The first assignment is overwritten at once by the second.
         */
        IncorrectPriority(String priority) {
            this.priority = null;
            this.priority = priority;
        }
    }

    public class IncorrectRetrycount extends ExpressionException {

        /**
         * Holds the retry count string that failed parsing or the 0 to 3 range.
         */
        public String rc;

        IncorrectRetrycount(String rc) {
            this.rc = null;
            this.rc = rc;
        }
    }
    public class IncorrectMisfire extends ExpressionException {

        public String misfire;
        /**
         * Comma-joined list of accepted misfire values, built in validateMisfire.
         */
        public String validmisfires;

        IncorrectMisfire(String mis, String validmisfires) {
            misfire = null;
            this.validmisfires = null;
            misfire = mis;
            this.validmisfires = validmisfires;
        }
    }

    public class SchedulingInvalidFileExtensionException extends ExpressionException {

        /**
         * Holds the string returned by checkAllowedFileExtensions.
         */
        public String ext;

        SchedulingInvalidFileExtensionException(String ext) {
            this.ext = null;
            this.ext = ext;
        }
    }

    public class IntervalNotSpecifiedException extends ExpressionException {

        IntervalNotSpecifiedException() {
        }
    }

    public class SchedulingNoUrlHandlerException extends ExpressionException {

        SchedulingNoUrlHandlerException() {
        }
    }

    public class StartPeriodMissingException extends ExpressionException {

        StartPeriodMissingException() {
        }
    }

    public class TaskNotExistException extends ExpressionException {

        public String task;
        public String group;

        /**
         * A null or empty group is stored as "DEFAULT" by reassigning the parameter before the
         * fields are set.
         */
        TaskNotExistException(String task, String group, String mode) {
            this.task = null;
            this.group = null;
            if (group == null || group.equals("")) {
                group = "DEFAULT";
            }
            this.task = task;
            this.group = group;
            this.mode = mode;
        }
        /**
         * Declared after the constructor, but it is still assigned there; field order does not
         * affect that.
         */
        public String mode;
    }

    /**
     * Static, unlike TaskNotExistException, so it can be built without a tag instance; it applies
     * the same "DEFAULT" group rule.
     */
    public static class TaskExistsException extends ExpressionException {

        public String task;
        public String group;
        public String mode;

        public TaskExistsException(String task, String group, String mode) {
            this.task = null;
            this.group = null;
            if (group == null || group.equals("")) {
                group = "DEFAULT";
            }
            this.task = task;
            this.group = group;
            this.mode = mode;
        }
    }

    public static class PauseResumeChainedtaskException extends NeoException {

        public String Task;

        public PauseResumeChainedtaskException(String Task) {
            this.Task = Task;
        }
    }

    public static class ClusterNotEnabledException extends NeoException {

        private static final long serialVersionUID = 1L;
    }

    public static class GroupNotPresentException extends NeoException {

        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty string and is then replaced by the argument.
         */
        public String group;

        public GroupNotPresentException(String grp) {
            group = "";
            group = grp;
        }
    }

    public static class ResumeExpiredTaskException extends NeoException {

        public String Task;

        public ResumeExpiredTaskException(String Task) {
            this.Task = Task;
        }
    }

    public static class PauseExpiredTaskException extends NeoException {

        public String Task;

        public PauseExpiredTaskException(String Task) {
            this.Task = Task;
        }
    }

    public static class ClusterDBNotSupportedException extends NeoException {

        /**
         * Holds the string given to the constructor.
         */
        public String dbs;

        public ClusterDBNotSupportedException(String dbs) {
            this.dbs = dbs;
        }
    }

    public static class InvalidExcludedateException extends NeoException {

        private static final long serialVersionUID = 1L;
    }

    public static class InvalidStartdateException extends NeoException {

        private static final long serialVersionUID = 1L;
    }

    public static class SchedulingEventhandlerNofileException extends NeoException {

        private static final long serialVersionUID = 1L;
        public String eventhandler;

        public SchedulingEventhandlerNofileException(String eventhandler) {
            this.eventhandler = eventhandler;
        }
    }
    
    /**
     * Names of the attributes set on the tag, added by addSetter and cleared by release;
     * doActionEdit reads them through setterNotCalled.
     */
    List<String> settersCalled = new ArrayList<>();
    /**
     * Set in doStartTag before dispatch; validateFile gets its own service from ServiceFactory
     * instead of using this field.
     */
    private CronService cs;
    /**
     * Filled only by doActionEdit from the stored task and cleared in release.
     */
    private Date lastfire;
    /**
     * Uppercase misfire names; validateMisfire uppercases its input to match.
     */
    public static final Set MISFIRESET;
    /**
     * The last record built by doActionUpdate; it stays null until an update runs.
     */
    protected ScheduleTagTO scheduleTagData;


    static {
        // Fills both sets once, when the class loads; the entries must stay in the casing that
        // validateMode and validateMisfire convert to.
        MODESET = new HashSet();
        MODESET.add("application");
        MODESET.add("server");
        MISFIRESET = new HashSet();
        MISFIRESET.add("FIRENOW");
        MISFIRESET.add("INVOKEHANDLER");
    }
}
