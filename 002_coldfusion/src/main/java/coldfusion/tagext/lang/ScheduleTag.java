/*
 * Creates or updates, deletes, pauses, resumes or runs a scheduled task through the cron service
 * from ServiceFactory, chosen by the action attribute. Setters and getters only store string and
 * boolean attributes. All checking happens in doStartTag, which validates what the chosen action
 * needs, calls the matching service method and wraps failures in SchedulingException. release
 * restores most fields so the instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.NeoException;
import coldfusion.scheduling.CronTabEntry;
import coldfusion.server.CronService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.security.Permission;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class ScheduleTag extends GenericTag {
    private static final GenericTagPermission tp = new GenericTagPermission("cfschedule");
    /**
     * Action defaults to update and operation to HTTPRequest, the only operation that update
     * accepts; both ports default to "80".
     */
    protected String action = "update";
    protected String task;
    protected String operation = "HTTPRequest";
    protected String url;
    protected String file;
    protected String path;
    protected String startDate;
    protected String startTime;
    protected String endDate;
    protected String endTime;
    protected String interval;
    protected String requestTimeOut;
    protected String password;
    protected String username;
    protected String proxyServer;
    protected String proxyUser;
    protected String proxyPassword;
    protected String port = "80";
    protected String proxyPort = "80";
    protected boolean publish = false;
    protected boolean resolveURL = false;


    protected Permission getPermission() {
        return tp;
    }


    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTask() {
        return task;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getInterval() {
        return interval;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setRequestTimeOut(String requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }

    public String getRequestTimeOut() {
        return requestTimeOut;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    protected String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setResolveURL(boolean resolveURL) {
        this.resolveURL = resolveURL;
    }

    public boolean isResolveURL() {
        return resolveURL;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPort() {
        return port;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * Operation, port and proxyPort are set back to their defaults. Action and
     * the two booleans keep their old values.
     */
    public void release() {
        task = null;
        operation = "HTTPRequest";
        url = null;
        file = null;
        path = null;
        startDate = null;
        startTime = null;
        endDate = null;
        endTime = null;
        interval = null;
        requestTimeOut = null;
        password = null;
        username = null;
        proxyServer = null;
        port = "80";
        proxyPort = "80";
        super.release();
    }


    public int doStartTag() throws JspException {
        Date sdate = null;
        Date edate = null;
        Date stime = null;
        Date etime = null;
        CronService cs = null;
        try {
            // The service is fetched before any attribute check, so a failure here stops every
            // action.
            cs = ServiceFactory.getCronService();
            ServiceFactory.getLoggingService().getLogger("coldfusion.schedule");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SchedulingException(ex);
        }

        // With publish on, file and path are required for every action, not only for update.
        if (publish) {
            if (isEmpty(file)) {
                throw new RequiredAttributesException("CFSCHEDULE", "file");
            }
            if (isEmpty(path)) {
                throw new RequiredAttributesException("CFSCHEDULE", "path");
            }
        }

        if (action.equalsIgnoreCase("update")) {
            // The comparison ignores case, so the default "HTTPRequest" passes.
            if (!operation.equalsIgnoreCase("HttpRequest")) {
                throw new InvalidTagAttributeException("CFSCHEDULE", "operation", operation);
            }
            try {
                // Start date and time are always parsed; end date and time are parsed only when
                // non-empty, otherwise they stay null and reach the service as null.
                sdate = CFPage.ParseDateTime(startDate);
                stime = CFPage.ParseDateTime(startTime);
                if (!isEmpty(endDate)) {
                    edate = CFPage.ParseDateTime(endDate);
                }
                if (!isEmpty(endTime)) {
                    etime = CFPage.ParseDateTime(endTime);
                }
                // The interval is checked before the task is written; a bad one throws
                // IncorrectInterval, which the catch below wraps.
                validate_interval(interval);
                CronTabEntry.mergeDates(sdate, stime, false);
                cs.updateTask(task, operation, url,
                        file, path, sdate, edate,
                        stime, etime, interval, publish, requestTimeOut,
                        password, username, proxyServer,
                        proxyUser, proxyPassword, resolveURL, port, proxyPort);
                return 5;
            } catch (IllegalDateFormatException ex) {
                throw new SchedulingException(ex);
            } catch (NumberFormatException ex) {
                throw new SchedulingException(ex);
            } catch (Exception ex) {
                throw new SchedulingException(ex);
            }
        } else if (action.equalsIgnoreCase("delete")) {
            try {
                cs.deleteTask(task);
            } catch (Exception e) {
                throw new SchedulingException(e);
            }
        } else if (action.equalsIgnoreCase("pause")) {
            try {
                cs.pauseTask(task);
            } catch (Exception e) {
                throw new SchedulingException(e);
            }
        } else if (action.equalsIgnoreCase("resume")) {
            try {
                cs.resumeTask(task);
            } catch (Exception e) {
                throw new SchedulingException(e);
            }
        } else if (action.equalsIgnoreCase("run")) {
            try {
                // The task name "__list", ignoring case, prints the service's task list to the
                // page output instead of running a task.
                if (task.equalsIgnoreCase("__list")) {
                    out.println(cs.list());
                } else {
                    // A paused task is refused; TaskPausedException is thrown inside the try, so
                    // the caller sees it wrapped in a SchedulingException.
                    if (cs.isTaskPaused(task)) {
                        throw new TaskPausedException(task);
                    }
                    cs.runCall(task);
                }
            } catch (Exception e) {
                throw new SchedulingException(e);
            } catch (Throwable e) {
                throw new SchedulingException(e);
            }

        } else {
            // Any other action name is rejected along with its value.
            throw new InvalidTagAttributeException("CFSCHEDULE", "action", action);
        }
        return 5;

    }

    /**
     * Null passes, and the four named intervals pass ignoring case. Anything else must parse as an
     * int, e.g. "3600" or even "-5" passes, while "1.5" or "hourly" throws IncorrectInterval.
     */
    private void validate_interval(String str) {
        if (str != null) {
            if (str.equalsIgnoreCase("daily") ||
                    str.equalsIgnoreCase("weekly") || str.equalsIgnoreCase("monthly") ||
                    str.equalsIgnoreCase("once"))
                return;
            else
                try {
                    Integer.parseInt(str);
                    return;
                } catch (Exception e) {
                }
            throw new IncorrectInterval(str);
        }
    }

    /**
     * Inner, non-static class, so each instance is tied to the tag that raised it; interval keeps
     * the rejected text.
     */
    public class IncorrectInterval extends ExpressionException {
        public String interval = null;

        IncorrectInterval(String str) {
            super();
            interval = str;
        }

    }

    public class SchedulingException extends NeoException {
        SchedulingException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * Task holds the name of the paused task that was refused.
     */
    public class TaskPausedException extends NeoException {
        public String Task = null;

        TaskPausedException(String Task) {
            this.Task = Task;
        }
    }
}
