package coldfusion.scheduling;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.CronService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.HttpTag;
import coldfusion.util.DateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

/**
 * A scheduled task whose settings live in this map as strings and Booleans; setup() turns them
 * into the Date fields and flags, and run() is the body the scheduler's thread pool executes.
 */
public class CronTabEntry extends ConfigMap implements Runnable {
    protected SchedulerService _sscheduler;

    protected Logger _logger, _schlogger;

    protected Date _startDate = null, _endDate = null, _startTime = null,
            _endTime = null;

    private Date _lastRun = null, _lastModified = null;

    protected boolean _infinite = true, _infiniteTime = true, _once = false, _publish = false, _paused = false;

    protected boolean _logFlag = false;

    public static final String _datePattern = "M/d/yyyy",
            _timePattern = "h:mm:ss a", _dateTimePattern = _datePattern + " " + _timePattern,
            _militaryPattern = "M/d/yyyy HH:mm:ss";

    /**
     * Constructor to set attributes. <br>
     * Attribute and it's corresponding value should be present in an HashMap.
     * 
     * @param attributes
     *            Attributes to be set.
     * @param logFlag
     * @exception none
     */
    public CronTabEntry(Map attributes, boolean logFlag) {
        this._logFlag = logFlag;
        this._schlogger = ServiceFactory.getLoggingService().getLogger("coldfusion.scheduler");
        this._sscheduler = ServiceFactory.getSchedulerService();
        setAttributes(attributes);
    }


    /**
     * Two entries are equal when their task names match ignoring case, so Scheduler._cancel
     * removes every queued entry with that name, even from another instance.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CronTabEntry) {
            return getTask().equalsIgnoreCase(((CronTabEntry) obj).getTask());
        }
        return false;
    }

    /**
     * This is the constructor to set the attributes. Use setAttributes to set the parameters
     * 
     * @param task
     *            string, name of the task
     * @param operation
     *            string
     * @param url
     *            string
     * @param file
     *            file
     * @param path
     *            string
     * @param startdate
     *            datestamp
     * @param enddate
     *            optional datestamp
     * @param starttime
     *            datetime
     * @param endtime
     *            optional
     * @param interval
     *            string, either # of sec, once, daily, weekly or monthly
     * @param publish
     *            boolean to publish this result or not
     * @param requesttimeout
     *            string, in second, timeout value of this request
     * @param password
     *            string
     * @param username
     *            string
     * @param proxyserver
     *            string
     * @param proxyUser
     *            string
     * @param proxyPassword
     *            string
     * @param resolveurl
     *            boolean if we reconstruct the URL
     * @param httpport
     *            string, port from which we make the request
     * @param httpproxyport
     *            string, if we use proxy to make the request
     * @param disabled
     *            boolean, if this task is disabled or not
     * @exception none
     */
    public CronTabEntry(final String task, final String operation,
                        final String url, final String file, final String path, final Date startdate, final Date enddate,
                        final Date starttime, final Date endtime, final String interval, final boolean publish,
                        final String requesttimeout, final String password, final String username, final String proxyserver,
                        final String proxyUser, final String proxyPassword, final boolean resolveurl, final String httpport,
                        final String httpproxyport, final boolean disabled, boolean logFlag) {

        this._logFlag = logFlag;
        this._schlogger = ServiceFactory.getLoggingService().getLogger("coldfusion.scheduler");
        this._sscheduler = ServiceFactory.getSchedulerService();

        this.setAttributes(task, operation, url, file, path, startdate,
                enddate, starttime, endtime, interval, publish, false, requesttimeout,
                password, username, proxyserver, proxyUser, proxyPassword, resolveurl,
                httpport, httpproxyport, disabled);
    }

    /**
     * Rebuilds the derived fields from the map and must run after any change to the date, time,
     * interval, publish or paused keys. "interval" and "publish" must be present, or this throws
     * NullPointerException.
     */
    public void setup() {
        String s = null;
        s = (String) get("end_date");
        // A missing end_date makes the task unbounded; activate() and reschedule() only check an
        // end limit when _infinite is false.
        if (s == null) {
            _infinite = true;
        } else {
            _infinite = false;
            _endDate = CFPage.ParseDateTime(s);
        }
        s = (String) get("end_time");
        if (s == null) {
            _infiniteTime = true;
        } else {
            _infiniteTime = false;
            _endTime = CFPage.ParseDateTime(s);
        }
        s = (String) get("start_date");
        // The stored text is tried with the generic parser first, then with the default locale,
        // because the AM/PM marker written by setAttributes follows the default locale.
        try {
            _startDate = CFPage.ParseDateTime(s);
        } catch (Exception e) {
            _startDate = CFPage.internal_LSParseDateTime(s, Locale.getDefault());
        }
        s = (String) get("start_time");
        try {
            _startTime = CFPage.ParseDateTime(s);
        } catch (Exception e) {
            _startTime = CFPage.internal_LSParseDateTime(s, Locale.getDefault());
        }
        s = (String) get("interval");
        if (s.equalsIgnoreCase("once")) {
            _once = true;
        } else {
            _once = false;
        }
        // Unboxing fails if "publish" is missing, so both setAttributes overloads always put it.
        _publish = (Boolean) get("publish");
        if (null == get("paused")) {
            _paused = false;
        } else {
            _paused = (Boolean) get("paused");
        }
    }

    /**
     * Set all parameters. *
     * 
     * @param task
     *            task name.
     * @param operation
     *            operation.
     * @param url
     *            URL of task.
     * @param file
     *            task file.
     * @param path
     *            path to the file.
     * @param startdate
     *            start date for the repetition.
     * @param enddate
     *            end date for the repetition.
     * @param starttime
     *            start time for the repetition.
     * @param endtime
     *            end time for the repetition.
     * @param interval
     *            interval at which task is repeated.
     * @param publish
     *            publish flag.
     * @param paused
     *            is paused flag.
     * @param requesttimeout
     *            request timeout for the URL.
     * @param password
     *            password for the URL.
     * @param username
     *            user name for the URL.
     * @param proxyserver
     *            proxy server.
     * @param proxyUser
     *            proxy user.
     * @param proxyPassword
     *            proxy password.
     * @param resolveurl
     *            build absolute url's for the relative urls.
     * @param httpport
     *            httpport over which CFHTTP call should be made.
     * @param httpproxyport
     *            httpproxy port to be used for the URL.
     * @param disabled
     *            flag to whether the task is disabled or enabled.
     * @exception None
     */
    public void setAttributes(final String task, final String operation,
                              final String url, final String file, final String path, final Date startdate,
                              final Date enddate, final Date starttime, final Date endtime, final String interval,
                              final boolean publish, final boolean paused, final String requesttimeout, final String password,
                              final String username, final String proxyserver, final String proxyUser,
                              final String proxyPassword, final boolean resolveurl, final String httpport,
                              final String httpproxyport, final boolean disabled) {

        // startdate and starttime must not be null, because SimpleDateFormat.format throws on
        // null; enddate and endtime are optional.
        this.put("task", task);
        this.put("operation", operation);
        this.put("url", url);
        this.put("file", file);
        this.put("path", path);
        this.put("publish", publish ? Boolean.TRUE : Boolean.FALSE);
        this.put("paused", paused ? Boolean.TRUE : Boolean.FALSE);

        // Dates are stored as text in the same patterns the map constructor receives, so both
        // entry points feed setup() the same shapes. A start time of 14:05 is stored as "2:05:00
        // PM".
        SimpleDateFormat formatter = new SimpleDateFormat(_datePattern);
        String fout = formatter.format(startdate);
        this.put("start_date", fout);

        if (enddate != null) {
            formatter = new SimpleDateFormat(_datePattern);
            fout = formatter.format(enddate);
            this.put("end_date", fout);
        }

        formatter = new SimpleDateFormat(_timePattern);
        fout = formatter.format(starttime);
        this.put("start_time", fout);

        if (endtime != null) {
            formatter = new SimpleDateFormat(_timePattern);

            fout = formatter.format(endtime);
            this.put("end_time", fout);
        }

        this.put("interval", interval);

        // Optional keys are only put when non-null, so getHttpTag's isEmpty checks treat an absent
        // key like an empty one.
        if (requesttimeout != null)
            this.put("request_time_out", requesttimeout);

        if (password != null)
            this.put("password", password);

        if (username != null)
            this.put("username", username);

        if (proxyserver != null)
            this.put("proxy_server", proxyserver);

        if (proxyUser != null)
            this.put("proxy_user", proxyUser);

        if (proxyPassword != null)
            this.put("proxy_password", proxyPassword);

        this.put("resolveurl", resolveurl ? Boolean.TRUE : Boolean.FALSE);

        if (httpport != null)
            this.put("http_port", httpport);

        if (httpproxyport != null)
            this.put("http_proxy_port", httpproxyport);

        this.put("disabled", disabled ? Boolean.TRUE : Boolean.FALSE);

        // Runs last, so the derived fields reflect every key written above.
        setup();
    }

    /**
     * Set all parameters from a hashmap. *
     * 
     * @param params
     *            hashmap of all params.
     * @exception None
     */
    public void setAttributes(final Map params) {
        // Copies the stored form as it is; date and time values must already be strings in the
        // class patterns, and the optional keys are cast to String.
        this.put("task", params.get("task"));
        this.put("operation", params.get("operation"));
        this.put("url", params.get("url"));
        this.put("file", params.get("file"));
        this.put("path", params.get("path"));
        this.put("publish", params.get("publish"));
        Object pd = params.get("paused");
        // paused and disabled default to FALSE so later Boolean casts and unboxing have a value.
        this.put("paused", pd == null ? Boolean.FALSE : pd);
        this.put("start_date", params.get("start_date"));
        String sdate = (String) params.get("end_date");

        if (sdate != null)
            this.put("end_date", sdate);

        this.put("start_time", params.get("start_time"));
        sdate = (String) params.get("end_time");

        if (sdate != null)
            this.put("end_time", sdate);

        this.put("interval", params.get("interval"));
        sdate = (String) params.get("request_time_out");

        if (sdate != null)
            this.put("request_time_out", sdate);

        sdate = (String) params.get("password");

        if (sdate != null)
            this.put("password", sdate);

        sdate = (String) params.get("username");

        if (sdate != null)
            this.put("username", sdate);

        sdate = (String) params.get("proxy_server");

        if (sdate != null)
            this.put("proxy_server", sdate);

        sdate = (String) params.get("proxy_user");

        if (sdate != null)
            this.put("proxy_user", sdate);

        sdate = (String) params.get("proxy_password");

        if (sdate != null)
            this.put("proxy_password", sdate);

        this.put("resolveurl", params.get("resolveurl"));
        sdate = (String) params.get("http_port");

        if (sdate != null)
            this.put("http_port", sdate);

        sdate = (String) params.get("http_proxy_port");

        if (sdate != null)
            this.put("http_proxy_port", sdate);

        this.put("disabled", params.get("disabled") == null ? Boolean.FALSE
                : params.get("disabled"));

        setup();
    }

    /**
     * Get start date.
     * 
     * @param None
     * @exception None
     * @return Start date for the repetition.
     */
    public Date getStartDate() {
        return _startDate;
    }

    /**
     * Get end date.
     * 
     * @param None
     * @exception None
     * @return End date for the repetition.
     */
    public Date getEndDate() {
        return _endDate;
    }

    /**
     * Get start time
     * 
     * @param None
     * @exception None
     * @return Start time for the repetition.
     */
    public Date getStartTime() {
        return _startTime;
    }

    /**
     * Get end time.
     * 
     * @param None
     * @exception None
     * @return End time for the repetition.
     */
    public Date getEndTime() {
        return _endTime;
    }

    /**
     * Get name of the task.
     * 
     * @param None
     * @exception None
     * @return Name of the task.
     */
    public String getTask() {
        return (String) get("task");
    }

    /**
     * Populate a HttpTag object and configure it
     * 
     * @param None
     * @return The tag.
     */

    protected HttpTag getHttpTag() {
        // RequestTimeout is added to the query and also set as the tag timeout. For a URL ending
        // in "?a=1" and a value of 30, the URL becomes "?a=1&RequestTimeout=30".
        String url = (String) this.get("url"), s;

        s = (String) this.get("request_time_out");
        if (!isEmpty(s)) {
            // A '?' at index 0 is not treated as an existing query, so "?" is appended.
            if (url.indexOf('?') > 0) {
                url += "&RequestTimeout=" + s;
            } else {
                url += "?RequestTimeout=" + s;
            }
        }

        HttpTag http = new HttpTag(url);
        // This may be null when the source map had no "resolveurl".
        Boolean resolveurl = (Boolean) this.get("resolveurl");
        http.setResolveurl(resolveurl);
        http.setUseragent("CFSCHEDULE");
        s = (String) this.get("http_port");
        // A non-numeric port makes Integer.parseInt throw NumberFormatException, and the task run
        // fails.
        if (!isEmpty(s))
            http.setPort(Integer.parseInt(s));

        s = (String) this.get("username");
        if (!isEmpty(s))
            http.setUsername(s);

        s = (String) this.get("password");
        if (!isEmpty(s)) {
            // The stored password is DESede-encrypted. The key is generated from this seed, so
            // whatever writes "password" must encrypt with the same seed. The proxy password is
            // passed on as stored.
            String seedval = "<3DES_SEED_PLACEHOLDER>";
            String secretkey = CFPage.generate3DesKey(seedval);
            s = CFPage.Decrypt(s, secretkey, "DESede");
            http.setPassword(s);
        }

        s = (String) this.get("http_proxy_port");
        if (!isEmpty(s))
            http.setProxyport(Integer.parseInt(s));

        s = (String) this.get("proxy_server");
        if (!isEmpty(s))
            http.setProxyserver(s);

        s = (String) this.get("proxy_user");
        if (!isEmpty(s))
            http.setProxyUser(s);

        s = (String) this.get("proxy_password");
        if (!isEmpty(s))
            http.setProxyPassword(s);

        s = (String) this.get("request_time_out");
        if (!isEmpty(s))
            http.setTimeout(Cast._int(s));

        http.disableDeflate();
        return http;
    }

    /**
     * Updates the field and the map together, so the saved entry keeps the pause and setup()
     * restores it.
     */
    public void setPaused(boolean paused) {
        _paused = paused;
        this.put("paused", paused ? Boolean.TRUE : Boolean.FALSE);
    }


    public boolean isPaused() {
        return _paused;
    }

    /**
     * run() compares this with its start time to decide whether to reschedule.
     */
    public void setModifiedTime(Date modifiedTime) {
        _lastModified = modifiedTime;
    }

    /**
     * Executes the CFHTTP call.
     * 
     * @param None
     * @return None
     */
    public void runCall() throws Throwable {
        PrintWriter out = null;
        Throwable t;

        if (_paused) {
            return;
        }

        try {
            HttpTag http = getHttpTag();
            if (_publish) { // publish the results
                // The path and file name are joined with "/" whatever the platform separator.
                File file = new File(this.get("path") + "/" + this.get("file"));
                out = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(file))));
                out.println(http.runCall().getFilecontent());
                out.close();
            } else {
                http.setThrowonerror(true);
                http.runCall().getFilecontent();
            }
        } catch (Throwable e) { // log the error and rethrow it
            log("Error while executing task " + e.getMessage());
            t = e;
            throw t;
        } finally {
            // Closes the writer when the request or the write failed before the close in the try
            // block.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Rejects a start after the end, for the date and for the time of day, then queues the first
     * run. A "once" task that run() has already marked disabled is not queued again.
     */
    public void activate() throws SchedulingParamErrorException {
        String task = (String) this.get("task");
        String interval = (String) this.get("interval");

        Boolean disabled = (Boolean) (this.get("disabled") == null ? Boolean.FALSE : this.get("disabled"));

        Date next;

        Date dt = new Date();
        if (_endDate != null && _startDate.after(_endDate)) {
            throw new SchedulingParamErrorException(_startDate.toString(), _endDate.toString());
        }

        if (_endTime != null && _startTime.after(_endTime)) {
            throw new SchedulingParamErrorException(_startTime.toString(), _endTime.toString());
        }

        if (_once && disabled) {
            log("[" + task + "] has run once before, and will not be scheduled.");
            return;
        }

        if (interval.equalsIgnoreCase("weekly") || interval.equalsIgnoreCase("daily") || interval.equalsIgnoreCase("monthly") || interval.equalsIgnoreCase("once")) {
            next = NextRunTime(_startDate, _startTime, interval);
        } else {
            // Any interval other than the named ones is taken as whole seconds: "3600" becomes
            // 3,600,000 ms.
            next = NextRunTime(_startDate, _startTime, _endTime, Cast._long(interval) * 1000);
        }
        long t = next.getTime();
        // A "once" or unbounded task is queued without checking the end limit.
        if (!_infinite && !_once) {
            // The limit is the end date at the end time, or the end date itself when no end time
            // is set. A run due exactly at the limit is not queued.
            if (t < mergeDates(_endDate, _endTime).getTime()) {
                log("[" + task + "] Activating1 on " + dt + " To run on " + next);
                _sscheduler.schedule(this, t);
            } else {
                log("[" + task + "] End time has been reached: " + _endDate + ". Now is " + dt);
            }
        } else {
            log("[" + task + "] Activating2 on " + dt + " To run on " + next);
            _sscheduler.schedule(this, t);
        }
    }

    /**
     * If the timer is over, reschedule it back. <br>
     * 
     * @exception none
     * @return void
     */

    public void reschedule() {
        String task = (String) this.get("task");
        String interval = (String) this.get("interval");

        Date next;
        if (interval.equalsIgnoreCase("weekly") || interval.equalsIgnoreCase("daily") || interval.equalsIgnoreCase("monthly")) {
            next = NextRunTime(_startDate, _startTime, interval);
        } else {
            next = NextRunTime(_startDate, _startTime, _endTime, Cast._long(interval) * 1000);
        }
        if (!_infinite) {
            if (next.getTime() < mergeDates(_endDate, _endTime).getTime()) {
                log("[" + task + "] Rescheduling for :" + next + " Now: " + new Date());

                _sscheduler.schedule(this, next.getTime());
            } else {
                log("[" + task + "] End date reached :" + _endDate + " Now: " + new Date());
            }
        } else {
            log("[" + task + "] Rescheduling for :" + next + " Now: " + new Date());
            _sscheduler.schedule(this, next.getTime());
        }
    }

    /**
     * calculate the next time for the timer.
     * 
     * @param start
     *            date
     * @param stime
     *            datetime
     * @param etime
     *            datetime
     * @param interval
     *            long
     * @exception none
     * @return Date
     */
    private Date NextRunTime(final Date start, final Date stime,
                             final Date etime, final long interval) {
        Date newdate;
        Date startTime;
        Date now = new Date();
        startTime = mergeDates(now, stime);
        if (start.getTime() > now.getTime()) {
            startTime = mergeDates(start, stime);
        }
        if (startTime.getTime() > now.getTime()) {
            return startTime;
        }
        long interval1 = interval;

        // An interval below 1 ms is raised to one second, so the division never divides by zero.
        if (interval1 < 1) {
            interval1 = 1000; /* 1 sec */
        }
        newdate = new Date(startTime.getTime() + interval1
                * ((now.getTime() - startTime.getTime()) / interval1 + 1));
        // A slot past today's end time moves to tomorrow at the start time.
        if (etime != null) {
            Date nextend = mergeDates(now, etime);
            if (newdate.after(nextend)) {
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(now);
                cal2.add(Calendar.DATE, 1);
                newdate = cal2.getTime();
                newdate = mergeDates(newdate, stime);
            }
        }
        return newdate;
    }

    /**
     * Steps from the start date and time by whole days, weeks or months until reaching now or
     * later. "once" returns the start even when it has passed, so the scheduler runs it at once.
     */
    private Date NextRunTime(final Date start, final Date stime,
                             final String interval) {
        Date startTime;
        Date now = new Date();
        startTime = mergeDates(start, stime);
        if (interval.equalsIgnoreCase("once")) {
            return startTime;
        }
        if (startTime.getTime() > now.getTime()) {
            return startTime;
        }

        Calendar cal = Calendar.getInstance();
        cal.setLenient(true);
        cal.setTime(startTime);
        Date d = cal.getTime();
        boolean isHourAdjNeeded = false;
        int runHour = cal.get(Calendar.HOUR_OF_DAY);
        int runDayOfMonth = cal.get(java.util.Calendar.DATE);
        while (true) {
            if (interval.equalsIgnoreCase("daily")) {
                // Adds 24 hours rather than one calendar day, so across a daylight-saving change
                // the hour of day can shift. The check at the loop's end restores it on the next
                // step.
                cal.add(Calendar.HOUR, 24);
            } else if (interval.equalsIgnoreCase("weekly")) {
                cal.add(Calendar.WEEK_OF_YEAR, 1);
            } else if (interval.equalsIgnoreCase("monthly")) {
                cal.add(Calendar.MONTH, 1);
                // Keeps the original day of month after a short month. For run day 31, February
                // clamps to 28 or 29; the next step lands on 28 or 29 March, which is below 31, so
                // the day is set back to 31, or to the month's last day.
                if (cal.get(java.util.Calendar.DATE) < runDayOfMonth) {
                    int maxDate = cal.getActualMaximum(Calendar.DATE);
                    cal.set(Calendar.DATE, runDayOfMonth <= maxDate ? runDayOfMonth : maxDate);
                }
            } else {
                return d;
            }

            if (isHourAdjNeeded) {
                cal.set(Calendar.HOUR_OF_DAY, runHour);
                isHourAdjNeeded = false;
            }

            d = cal.getTime();

            if (d.getTime() >= now.getTime()) {
                return d;
            }
            if (cal.get(Calendar.HOUR_OF_DAY) != runHour) {
                isHourAdjNeeded = true;
            }
        }
    }

    /**
     * This executes the timer as well as log the activity.<br>
     * A task is executed from this function by calling the runcall function.
     * 
     * @param None
     * @return None
     */


    public void run() {
        CronService cs = null;
        int retrycount = 0;

        while (cs == null && retrycount < 5) {
            try {
                cs = ServiceFactory.getCronService();
            } catch (ApplicationException se) {
                try {
                    Thread.sleep(1000);
                    retrycount++;
                } catch (InterruptedException ie) {
                }
            }
        }

        if (cs == null) {
            return;
        }
        // The log flag is re-read from the service on every run, replacing the constructor value.
        _logFlag = cs.getLogFlag();
        _lastRun = new Date();

        String task = (String) this.get("task");
        if (_logFlag) {
            if (!isPaused())
            {
                log("[" + task + "] Executing at " + _lastRun);
            } else {
                log("[" + task + "] Task did not execute at " + _lastRun + " as the task is paused");
            }
        }

        // A failed call is only logged, so a repeating task is still rescheduled.
        try {
            runCall();
        } catch (Throwable e) { // just log the error
            log(e.getMessage());
        }

        if (!_once) {
            if (_lastModified == null || (_lastModified != null && _lastRun.after(_lastModified))) {
                reschedule(); // not rescheduled if the entry was modified after this run started
            }
        } else {
            // The "once" task is marked disabled and the entries are saved, so activate() skips it
            // after a restart.
            this.put("disabled", Boolean.TRUE);
            cs.saveCronEntries();
        }

    }

    /**
     * log
     * 
     * @param str
     */
    protected void log(String str) {
        if (_logFlag)
            _schlogger.info(str);
    }

    /**
     * mergeDates
     * 
     * @param adate
     * @param atime
     * @param isLenient
     * @return Date
     */
    static public Date mergeDates(Date adate, Date atime, boolean isLenient) throws SchedulingStartDateTimeException {
        if (atime == null) {
            return adate;
        }

        Date mergedDateTime;

        try {
            Calendar ndate = Calendar.getInstance();
            Calendar dcal = Calendar.getInstance();
            dcal.setTime(adate);
            Calendar tcal = Calendar.getInstance();
            tcal.setTime(atime);
            ndate.setLenient(isLenient);
            ndate.set(Calendar.MONTH, dcal.get(Calendar.MONTH));
            ndate.set(Calendar.DATE, dcal.get(Calendar.DATE));
            ndate.set(Calendar.YEAR, dcal.get(Calendar.YEAR));
            ndate.set(Calendar.HOUR, tcal.get(Calendar.HOUR));
            ndate.set(Calendar.MINUTE, tcal.get(Calendar.MINUTE));
            ndate.set(Calendar.SECOND, tcal.get(Calendar.SECOND));
            ndate.set(Calendar.MILLISECOND, tcal.get(Calendar.MILLISECOND));
            ndate.set(Calendar.AM_PM, tcal.get(Calendar.AM_PM));
            mergedDateTime = ndate.getTime();
        } catch (IllegalArgumentException e) {
            throw new SchedulingStartDateTimeException(adate, atime);
        }

        return mergedDateTime;
    }

    /**
     * mergeDates
     * 
     * @param adate
     * @param atime
     * @return Date
     */
    static public Date mergeDates(Date adate, Date atime) {

        return mergeDates(adate, atime, true);
    }

    private void dump(String str, Calendar c) {
        System.out.println(str + ": " + c.getTime().toString());
    }

    /**
     * isEmpty
     * 
     * @param str
     * @return boolean
     */
    private boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * getThisTimeNextDay
     * 
     * @param d
     * @return Date
     */
    static public Date getThisTimeNextDay(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if (cal.get(Calendar.DAY_OF_YEAR) + 1 <= cal.getActualMaximum(Calendar.DAY_OF_YEAR)) {
            cal.roll(Calendar.DAY_OF_YEAR, true);
        } else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR));
        }
        return cal.getTime();
    }

    /**
     * getThisTimeNextWeek
     * 
     * @param d
     * @return Date
     */
    static public Date getThisTimeNextWeek(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if (cal.get(Calendar.WEEK_OF_YEAR) + 1 <= cal.getActualMaximum(Calendar.WEEK_OF_YEAR)) {
            cal.roll(Calendar.WEEK_OF_YEAR, true);
        } else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.WEEK_OF_YEAR, cal.getActualMinimum(Calendar.WEEK_OF_YEAR));
        }
        return cal.getTime();
    }

    /**
     * getThisTimeNextMonth
     * 
     * @param d
     * @return Date
     */
    static public Date getThisTimeNextMonth(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if (cal.get(Calendar.MONTH) + 1 <= cal.getActualMaximum(Calendar.MONTH)) {
            cal.roll(Calendar.MONTH, true);
        } else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        }
        return cal.getTime();
    }

    /**
     * Carries the rejected start as text in the public field "start".
     */
    public static class SchedulingStartDateTimeException extends NeoException {
        public String start;

        public SchedulingStartDateTimeException(Date adate, Date atime) {
            start = DateUtils.makeDateString(adate, atime);
        }

        public SchedulingStartDateTimeException(String adate, String atime) {
            start = adate + " " + atime;
        }
    }

}
