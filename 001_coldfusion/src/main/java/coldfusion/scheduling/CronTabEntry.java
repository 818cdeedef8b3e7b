/*
 * Holds one scheduled HTTP task as a map of its settings, inherited from ConfigMap, plus Date and
 * flag fields that setup parses from that map. Both constructors copy the settings into the map
 * and then call setup, so the map and the fields start out matching. activate checks the settings,
 * works out the first run time and hands the entry to the scheduler service. As a Runnable, run
 * records last_run, saves the entries through the cron service and makes the request through
 * runCall. It then either reschedules the entry or, for a one-time task, marks it disabled.
 */
package coldfusion.scheduling;

import coldfusion.log.Logger;
import coldfusion.osgi.services.CronService;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.HttpTag;
import coldfusion.util.DateUtils;
import coldfusion.util.PasswordUtils;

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

public class CronTabEntry extends ConfigMap implements Runnable
{
    private static final long serialVersionUID = 1L;

    /**
     * Scheduler service that activate and reschedule pass this entry to, together with an absolute
     * run time in epoch milliseconds.
     */
    protected SchedulerService _sscheduler;

    protected Logger _logger;

    /**
     * Logger named "coldfusion.scheduler"; log writes to it only while _logFlag is true.
     */
    protected Logger _schlogger;

    /**
     * Start date and time are always set by setup; the end date and time stay null when their keys
     * are missing from the map.
     */
    protected Date _startDate = null;

    protected Date _endDate = null;

    protected Date _startTime = null;

    protected Date _endTime = null;

    /**
     * Passed to PasswordUtils.decryptPassword for the stored password and proxy_password values,
     * so it must be set before getHttpTag runs.
     */
    private String seed;

    /**
     * Set at the start of each run, not loaded from the last_run key, and compared with
     * _lastModified to decide whether to reschedule.
     */
    private Date _lastRun = null;

    private Date _lastModified = null;

    /**
     * True when the map has no end_date key; reschedule then skips the end bound altogether.
     */
    protected boolean _infinite = true;

    /**
     * True when the map has no end_time key.
     */
    protected boolean _infiniteTime = true;

    /**
     * True when the interval key equals "once" in any case; such a task is disabled after one run
     * instead of rescheduled.
     */
    protected boolean _once = false;

    /**
     * When true, runCall writes the response body to path/file instead of throwing it away.
     */
    protected boolean _publish = false;

    protected boolean _paused = false;

    protected boolean _disabled = false;

    /**
     * Refreshed from the cron service at the start of each run.
     */
    protected boolean _logFlag = false;

    // Date and time patterns for CronTabEntry
    public static final String _datePattern = "M/d/yyyy";

    public static final String _timePattern = "h:mm:ss a";

    /**
     * Format that run uses for the last_run value it stores.
     */
    public static final String _dateTimePattern = "M/d/yyyy h:mm:ss a";

    public static final String _militaryPattern = "M/d/yyyy HH:mm:ss";

    /**
     * Builds an entry from a stored settings map; errors from parsing start_date, start_time or
     * interval in setup surface from this constructor.
     */
    public CronTabEntry(Map crontab, boolean logFlag, String seed) throws ServiceException {
        this._logFlag = logFlag;
        this._schlogger = ServiceFactory.getLoggingService().getLogger("coldfusion.scheduler");
        this._sscheduler = ServiceFactory.getSchedulerService();
        this.seed = seed;
        this.setAttributes(crontab);
    }

    /**
     * Compares only task names, ignoring case, so two entries with different schedules but the
     * same name are equal; a null task on this entry throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CronTabEntry) {
            return this.getTask().equalsIgnoreCase(((CronTabEntry) o).getTask());
        } else {
            return false;
        }
    }

    /**
     * Builds an entry from typed values; paused always starts false here, and startdate and
     * starttime must not be null because setAttributes formats them without a check.
     */
    public CronTabEntry(String task, String operation, String url, String file, String path, Date startdate, Date enddate, Date starttime, Date endtime, String interval, boolean publish, String requesttimeout, String password, String username, String proxyserver, String proxyUser, String proxyPassword, boolean resolveurl, String httpport, String httpproxyport, boolean disabled, boolean logFlag, String seed) throws ServiceException {
        this._logFlag = logFlag;
        this._schlogger = ServiceFactory.getLoggingService().getLogger("coldfusion.scheduler");
        this._sscheduler = ServiceFactory.getSchedulerService();
        this.seed = seed;
        this.setAttributes(task, operation, url, file, path, startdate, enddate, starttime, endtime, interval, publish, false, requesttimeout, password, username, proxyserver, proxyUser, proxyPassword, resolveurl, httpport, httpproxyport, disabled);
    }

    /**
     * Rebuilds the parsed fields from the map's strings; start_date, start_time, interval and
     * publish must be present, since a missing one fails in a parse, equalsIgnoreCase or the
     * Boolean unboxing.
     */
    public void setup() {
        String value = (String) this.get("end_date");
        if (value == null)
            this._infinite = true;
        else {
            this._infinite = false;
            // The end values are parsed once with ParseDateTime and, unlike the start values, have
            // no locale fallback.
            this._endDate = CFPage.ParseDateTime(value);
        }
        value = (String) this.get("end_time");
        if (value == null)
            this._infiniteTime = true;
        else {
            this._infiniteTime = false;
            this._endTime = CFPage.ParseDateTime(value);
        }
        value = (String) this.get("start_date");
        try {
            this._startDate = CFPage.ParseDateTime(value);
        } catch (Exception e) // fall back to the default locale's format
        {
            this._startDate = CFPage.internal_LSParseDateTime(value, Locale.getDefault());
        }
        value = (String) this.get("start_time");
        try {
            this._startTime = CFPage.ParseDateTime(value);
        } catch (Exception e) // fall back to the default locale's format
        {
            this._startTime = CFPage.internal_LSParseDateTime(value, Locale.getDefault());
        }
        value = (String) this.get("interval");
        // A null interval throws NullPointerException here.
        if (value.equalsIgnoreCase("once")) this._once = true;
        else this._once = false;

        // publish must be stored as a Boolean; a String under this key fails the cast.
        this._publish = ((Boolean) this.get("publish")).booleanValue();

        if (null == this.get("paused")) this._paused = false;
        else
            this._paused = ((Boolean) this.get("paused")).booleanValue();

    }

    /**
     * Stores dates as _datePattern strings and times as _timePattern strings for setup to parse
     * back; the date drops its time of day and the time drops milliseconds, so a start time of
     * 14:05:09.500 is stored as "2:05:09 PM". Null optional values are skipped rather than
     * removed, so a value from an earlier call stays in the map.
     */
    public void setAttributes(String task, String operation, String url, String file, String path, Date startdate, Date enddate, Date starttime, Date endtime, String interval, boolean publish, boolean paused, String requesttimeout, String password, String username, String proxyserver, String proxyUser, String proxyPassword, boolean resolveurl, String httpport, String httpproxyport, boolean disabled) {
        this.put("task", task);
        this.put("operation", operation);
        this.put("url", url);
        this.put("file", file);
        this.put("path", path);
        this.put("publish", Boolean.valueOf(publish));
        this.put("paused", Boolean.valueOf(paused));
        SimpleDateFormat formatter = new SimpleDateFormat(_datePattern);
        String formatted = formatter.format(startdate);
        this.put("start_date", formatted);
        if (enddate != null) {
            formatter = new SimpleDateFormat(_datePattern);
            formatted = formatter.format(enddate);
            this.put("end_date", formatted);
        }
        formatter = new SimpleDateFormat(_timePattern);
        formatted = formatter.format(starttime);
        this.put("start_time", formatted);
        if (endtime != null) {
            formatter = new SimpleDateFormat(_timePattern);
            formatted = formatter.format(endtime);
            this.put("end_time", formatted);
        }
        this.put("interval", interval);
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
        this.put("resolveurl", Boolean.valueOf(resolveurl));
        if (httpport != null)
            this.put("http_port", httpport);
        if (httpproxyport != null)
            this.put("http_proxy_port", httpproxyport);
        this.put("disabled", Boolean.valueOf(disabled));
        // Re-derives the fields from the strings just stored, so the fields hold what the map
        // round trip gives back, not the Date arguments.
        this.setup();
    }

    /**
     * Copies the known keys from a stored map; most optional keys are cast to String, so those
     * values must be strings. Only this overload carries last_run over.
     */
    public void setAttributes(Map crontab) {
        this.put("task", crontab.get("task"));
        this.put("operation", crontab.get("operation"));
        this.put("url", crontab.get("url"));
        this.put("file", crontab.get("file"));
        this.put("path", crontab.get("path"));
        this.put("publish", crontab.get("publish"));
        Object paused = crontab.get("paused");
        // A missing paused entry becomes FALSE so that setup can unbox it.
        this.put("paused", paused == null ? Boolean.FALSE : paused);
        this.put("start_date", crontab.get("start_date"));
        String value = (String) crontab.get("end_date");
        if (value != null)
            this.put("end_date", value);
        this.put("start_time", crontab.get("start_time"));
        value = (String) crontab.get("end_time");
        if (value != null)
            this.put("end_time", value);
        this.put("interval", crontab.get("interval"));
        value = (String) crontab.get("request_time_out");
        if (value != null)
            this.put("request_time_out", value);
        value = (String) crontab.get("password");
        if (value != null)
            this.put("password", value);
        value = (String) crontab.get("username");
        if (value != null)
            this.put("username", value);
        value = (String) crontab.get("proxy_server");
        if (value != null)
            this.put("proxy_server", value);
        value = (String) crontab.get("proxy_user");
        if (value != null)
            this.put("proxy_user", value);
        value = (String) crontab.get("proxy_password");
        if (value != null)
            this.put("proxy_password", value);
        this.put("resolveurl", crontab.get("resolveurl"));
        value = (String) crontab.get("http_port");
        if (value != null)
            this.put("http_port", value);
        value = (String) crontab.get("http_proxy_port");
        if (value != null)
            this.put("http_proxy_port", value);
        value = (String) crontab.get("last_run");
        if (value != null)
            this.put("last_run", value);
        // A missing disabled entry becomes FALSE, matching the default in activate.
        this.put("disabled", (crontab.get("disabled") == null ? Boolean.FALSE : crontab.get("disabled")));
        this.setup();

    }

    public Date getStartDate() {
        return (this._startDate);
    }

    public Date getEndDate() {
        return (this._endDate);
    }

    public Date getStartTime() {
        return (this._startTime);
    }

    public Date getEndTime() {
        return (this._endTime);
    }

    public String getTask() {
        return ((String) this.get("task"));
    }

    /**
     * Builds the HTTP request for this task from the map; request_time_out is both added to the
     * URL and set as the tag's timeout. Port values go through Integer.parseInt, so a non-numeric
     * port throws NumberFormatException.
     */
    protected HttpTag getHttpTag() {
        String url = (String) this.get("url");
        HttpTag http;
        String value = (String) this.get("request_time_out");
        if (!this.isEmpty(value)) {
            if (url.indexOf('?') > 0)
                url += "&RequestTimeout=" + value;
            else
                url += "?RequestTimeout=" + value;
        }
        http = new HttpTag(url);
        Boolean resolveUrl = (Boolean) this.get("resolveurl");
        http.setResolveurl(resolveUrl);
        http.setUseragent("CFSCHEDULE");
        value = (String) this.get("http_port");
        if (!this.isEmpty(value))
            http.setPort(Integer.parseInt(value));
        value = (String) this.get("username");
        if (!this.isEmpty(value))
            http.setUsername(value);
        value = (String) this.get("password");
        if (!this.isEmpty(value)) {
            // The stored password is encrypted; it is decrypted with seed just before it is given
            // to the tag.
            value = PasswordUtils.decryptPassword(value, this.seed);
            http.setPassword(value);
        }
        value = (String) this.get("http_proxy_port");
        if (!this.isEmpty(value))
            http.setProxyport(Integer.parseInt(value));
        value = (String) this.get("proxy_server");
        if (!this.isEmpty(value))
            http.setProxyserver(value);
        value = (String) this.get("proxy_user");
        if (!this.isEmpty(value))
            http.setProxyUser(value);
        value = (String) this.get("proxy_password");
        if (!this.isEmpty(value)) {
            value = PasswordUtils.decryptPassword(value, this.seed);
            http.setProxyPassword(value);
        }
        value = (String) this.get("request_time_out");
        if (!this.isEmpty(value))
            http.setTimeout(Cast._int(value));

        http.disableDeflate(); 
        
        return http;
    }

    protected void setSeed(String seedValue) {
        this.seed = seedValue;
    }

    /**
     * Updates both the field and the map key so that saved entries and a later setup agree.
     */
    public void setPaused(boolean paused) {
        this._paused = paused;
        this.put("paused", Boolean.valueOf(paused));
    }

    public boolean isPaused() {
        return this._paused;
    }

    /**
     * Sets both the field and the map key; setup does not read disabled back into the field.
     */
    public void setDisabled(boolean disabled) {
        this._disabled = disabled;
        this.put("disabled", Boolean.valueOf(disabled));
    }

    public boolean isDisabled() {
        return this._disabled;
    }

    /**
     * run reschedules only when its last run started after this time.
     */
    public void setModifiedTime(Date modifiedTime) {
        this._lastModified = modifiedTime;
    }

    /**
     * Makes one request. A paused task returns here, after run has already recorded last_run, and
     * is still rescheduled by run. Any failure is logged and rethrown to run.
     */
    public void runCall() throws Throwable 
    {
        PrintWriter out = null;
        // a paused task makes no request
        if( _paused ) return;
        
         try{
             HttpTag http = getHttpTag();            
             if (this._publish)
             {
                 // The target is path + "/" + file; the writer uses the platform default charset.
                 File file = new File(this.get("path") + "/" + this.get("file"));
                 out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file))));
                 out.println(http.runCall().getFilecontent());
                 out.close();
             }
             else{
                 // Only the non-publish branch asks the tag to throw on error.
                 http.setThrowonerror(true);
                 http.runCall().getFilecontent();    
             }
         } catch (Throwable e)          
         {
             log("Error while executing task "+e.getMessage());
             throw e;
         }finally{
             // Closes the writer when the publish write threw before its own close; a second close
             // on a PrintWriter has no effect.
             if(out != null) out.close();
         }
    }     

    /**
     * Checks the bounds and schedules the first run. Start after end, for either the date or the
     * time, throws SchedulingParamErrorException. A once task that is already disabled, meaning it
     * has run, is skipped. Numeric intervals are seconds, so "3600" becomes 3,600,000 ms.
     */
    public void activate() throws SchedulingParamErrorException {
        String task = (String) this.get("task");
        String interval = (String) this.get("interval");
        Boolean disabled = (Boolean) (this.get("disabled") == null ? Boolean.FALSE : this.get("disabled"));
        Date next;
        Date now = new Date();

        // The start date must not be after the end date, nor the start time after the end time
        if (this._endDate != null && this._startDate.after(this._endDate))
            throw new SchedulingParamErrorException(this._startDate.toString(), this._endDate.toString());
        // The once check is reached only when neither bound check throws.
        if (this._endTime != null && this._startTime.after(this._endTime))
            throw new SchedulingParamErrorException(this._startTime.toString(), this._endTime.toString());
        else if (this._once && disabled)
        {
            log("[" + task + "] has run once before, and will not be scheduled.");
            return;
        }

        // "once" is routed to the calendar overload here, which returns the merged start even if
        // it is in the past.
        if (interval.equalsIgnoreCase("weekly") || interval.equalsIgnoreCase("daily") || interval.equalsIgnoreCase("monthly") || interval.equalsIgnoreCase("once"))
            next = this.NextRunTime(this._startDate, this._startTime, interval);
        else
            next = this.NextRunTime(this._startDate, this._startTime, this._endTime, Cast._long(interval) * 1000);
        long time = next.getTime();

        // A bounded task is scheduled only when its first run falls before the merged end; when
        // end_time is missing the bound is _endDate alone.
        if (!this._infinite && !this._once)
        {
            if (time < mergeDates(this._endDate, this._endTime).getTime())
            {
                log("[" + task + "] Activating1 on " + now + " To run on " + next);
                _sscheduler.schedule(this, time);
            }
            else
                log("[" + task + "] End time has been reached: " + this._endDate + ". Now is " + now);
        }
        else
        {
            log("[" + task + "] Activating2 on " + now + " To run on " + next);
            _sscheduler.schedule(this, time);
        }
    }

    /**
     * Works like activate without the validation or the once branch; run never calls it for once
     * tasks, so the interval here is a named period or a number of seconds.
     */
    public void reschedule() 
    {
        String task = (String) this.get("task");
        String interval = (String) this.get("interval");
        Date next;

        if (interval.equalsIgnoreCase("weekly") || interval.equalsIgnoreCase("daily") || interval.equalsIgnoreCase("monthly"))
            next = this.NextRunTime(this._startDate, this._startTime, interval);
        else
            next = this.NextRunTime(this._startDate, this._startTime, this._endTime, Cast._long(interval) * 1000);

        if (!this._infinite)
        {
            if (next.getTime() < mergeDates(this._endDate, this._endTime).getTime()) 
            {
                log("["+task+"] Rescheduling for :"+next+" Now: "+new Date());
                _sscheduler.schedule(this, next.getTime());            
            }                
	        else {
	            log("["+task+"] End date reached :"+this._endDate+" Now: "+new Date());	
	        }
        } else {
            log("["+task+"] Rescheduling for :"+next+" Now: "+new Date());
            _sscheduler.schedule(this, next.getTime());
        }
    }

    /**
     * Places the next run on a grid of interval-sized steps starting at the start time, taken from
     * today or from a future start date. Example: grid at 9:00:00, now 9:25:00, interval 600,000:
     * 1,500,000 / 600,000 = 2, plus 1 gives 3 steps, so the run is at 9:30:00. If that is later
     * than today's end time, the run moves to tomorrow at the start time.
     */
    private Date NextRunTime(Date start, Date stime, Date etime, long interval)
    {
        Date newdate;
        Date now = new Date();

        // A past start date counts from today's date at the start time, not from the original
        // start.
        Date startTime = mergeDates(now, stime);

        if (start.getTime() > now.getTime())
            startTime = mergeDates(start, stime);

        if (startTime.getTime() > now.getTime())
            return (startTime);
        // A zero or negative interval becomes one second, which keeps the division below from
        // failing.
        if (interval < 1)
            interval = 1000;

        // Integer division rounds down and the +1 makes the result strictly after now, even when
        // now falls exactly on a grid point.
        newdate = new Date(startTime.getTime() + (interval * (((now.getTime() - startTime.getTime()) / interval) + 1)));

        // make sure the next time is not later than the end time
        if (etime != null)
        {
            // The end check uses today's date, and the fallback counts a day from now rather than
            // from the start date.
            Date nextend = mergeDates(now, etime);
            if (newdate.after(nextend))
            {
                Calendar nextDayCal = Calendar.getInstance();
                nextDayCal.setTime(now);
                nextDayCal.add(Calendar.DATE, 1);

                newdate = nextDayCal.getTime();
                newdate = mergeDates(newdate, stime);
            }
        }

        return (newdate);
    }

    /**
     * Steps from the merged start by one day, week or month until the result is at or after now.
     * "once" and a future start return the merged start as is, and an unknown interval name
     * returns it too.
     */
    private Date NextRunTime(Date start, Date stime, String interval) 
    {

        Date now = new Date();
        
        Date startTime = mergeDates(start, stime);
        
        if (interval.equalsIgnoreCase("once"))
            return ( startTime );  

        if(startTime.getTime() > now.getTime())
            return( startTime );

        Calendar calendar = Calendar.getInstance();
        // Lenient mode lets the add calls below roll over into the next month or year.
        calendar.setLenient(true);
        calendar.setTime(startTime);

        Date nextRun = calendar.getTime();

        boolean isHourAdjNeeded = false;
        
        int runHour = calendar.get(Calendar.HOUR_OF_DAY);
        
        int runDayOfMonth = calendar.get(Calendar.DATE);
        
        while ( true ) {
        
            if (interval.equalsIgnoreCase("daily")) {
                // Adding 24 hours rather than one day lets the hour of day move across a
                // daylight-saving change. The hour is restored only on the following step, so a
                // result found on the step that crossed the change keeps the moved hour.
                calendar.add(Calendar.HOUR, 24);
            }
            else if (interval.equalsIgnoreCase("weekly")) {
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }
            else if (interval.equalsIgnoreCase("monthly")) 
            {
                // Calendar.add clamps the day to the target month's length. When the day comes out
                // short of the original, it is set back as far as this month allows, so a task on
                // the 31st lands on a shorter month's last day and returns to the 31st in the next
                // month that has one.
                calendar.add(Calendar.MONTH, 1);
                if ( calendar.get(Calendar.DATE) < runDayOfMonth )
                {
                    int maxDate = calendar.getActualMaximum(Calendar.DATE);
                    calendar.set(calendar.DATE, runDayOfMonth <= maxDate ? runDayOfMonth : maxDate );                   
                }
            }
            else
                return ( nextRun );      
            
            if ( isHourAdjNeeded )
            {
                calendar.set(Calendar.HOUR_OF_DAY, runHour);
                isHourAdjNeeded = false;
            }
            
            nextRun = calendar.getTime();
            
            // The loop always ends because each pass moves the calendar forward.
            if (nextRun.getTime() >= now.getTime())
                return (nextRun);
            else if ( calendar.get(Calendar.HOUR_OF_DAY) != runHour )
                isHourAdjNeeded = true;
        
        }
    }

    /**
     * Waits for the cron service with up to five tries one second apart; if it never becomes
     * available, the task neither runs nor reschedules. An interrupted sleep does not count as a
     * try.
     */
    @Override
    public void run() {
        CronService cronService=null;
        int retrycount=0;
        while(cronService==null && retrycount < 5) {
            try {
                cronService = ServiceFactory.getCronService();
            } catch (ApplicationException se) {
                 try {
                 Thread.sleep(1000);
                 retrycount++;} catch (InterruptedException e) {}
            }
        }
        if(cronService!=null) {
            this._logFlag=cronService.getLogFlag();
            this._lastRun=new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(_dateTimePattern);
            String formatted = formatter.format(this._lastRun);
            // last_run is saved before the request, so a failed request still records the attempt.
            this.put("last_run",formatted);
            cronService.saveCronEntries();
            String task = (String) this.get("task");
            if(this._logFlag) {
                if (!this.isPaused()) {
                    this.log("[" + task + "] Executing at " + this._lastRun);
                }
                else {
                    this.log("[" + task + "] Task did not execute at " + this._lastRun + " as the task is paused");
                }
            }
            // Errors from the request are logged and swallowed so that rescheduling below still
            // happens.
            try {
                this.runCall();
            } catch (Throwable e) {
                this.log(e.getMessage());
            }
    
            if (!this._once)
            { 
                // An entry modified at or after this run's start is not rescheduled here.
                if(_lastModified == null || (_lastModified != null && _lastRun.after(_lastModified)))
                    this.reschedule();
            } 
            else 
            {
                // Marking the entry disabled and saving it is what makes activate skip it later.
                this.put("disabled", Boolean.TRUE);
                cronService.saveCronEntries();
            }
        }
    }

    protected void log(String str) {
        if( this._logFlag )
            this._schlogger.info(str);
    }

    public static Date mergeDates(Date adate, Date atime)
    {
        return mergeDates(adate, atime, true);
    }

    /**
     * Copies year, month and day from adate and the 12-hour time, with AM_PM and milliseconds,
     * from atime into a new calendar; all these fields are set, so none of the current time
     * carries over. A null atime returns adate unchanged, and a null adate with a non-null atime
     * throws NullPointerException. In strict mode an out-of-range field makes getTime throw, which
     * is wrapped below.
     */
    public static Date mergeDates(Date adate, Date atime, boolean isLenient) throws SchedulingStartDateTimeException
    {
        if (atime == null)
            return (adate);

        try
        {
            Calendar mergedCal = Calendar.getInstance();

            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(adate);

            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(atime);

            mergedCal.setLenient( isLenient );
            mergedCal.set(Calendar.MONTH, dateCal.get(Calendar.MONTH));
            mergedCal.set(Calendar.DATE, dateCal.get(Calendar.DATE));
            mergedCal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
            mergedCal.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
            mergedCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            mergedCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
            mergedCal.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));
            mergedCal.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));

            Date mergedDateTime = mergedCal.getTime();

            return ( mergedDateTime );
        }

        catch ( IllegalArgumentException e )
        {
            throw new SchedulingStartDateTimeException( adate, atime );
        }
    }

    private void dump(String label, Calendar calendar)
    {
        System.out.println(label + ": " + calendar.getTime().toString());
    }

    /**
     * Treats null and "" the same, so a key holding an empty string is handled as missing.
     */
    private boolean isEmpty(String value)
    {
        return ((value == null) || (value.length() == 0));
    }

    /**
     * start holds the text of the date and time that could not be merged.
     */
    public static class SchedulingStartDateTimeException extends NeoException {

        private static final long serialVersionUID = 1L;

        public String start;

        public SchedulingStartDateTimeException(Date adate, Date atime) {
            this.start = DateUtils.makeDateString(adate, atime);
        }

        public SchedulingStartDateTimeException(String adate, String atime) {
            this.start = adate + " " + atime;
        }

    }
    
    /**
     * Null until run has executed on this instance.
     */
    public Date getLastRun() {
        return this._lastRun;
    }

    /**
     * Rebuilds the date through the deprecated Date getters, which drops milliseconds. roll never
     * changes the year, so the last day of a year is handled apart by rolling the year and setting
     * the first day.
     */
    public static Date getThisTimeNextDay(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if ((cal.get(Calendar.DAY_OF_YEAR) + 1) <= cal.getActualMaximum(Calendar.DAY_OF_YEAR))
            cal.roll(Calendar.DAY_OF_YEAR, true);
        else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR));
        }
        return (cal.getTime());
    }

    /**
     * Same approach as getThisTimeNextDay, but by week of year, with the final week wrapping to
     * the first week of the next year.
     */
    public static Date getThisTimeNextWeek(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if ((cal.get(Calendar.WEEK_OF_YEAR) + 1) <= cal.getActualMaximum(Calendar.WEEK_OF_YEAR))
            cal.roll(Calendar.WEEK_OF_YEAR, true);
        else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.WEEK_OF_YEAR, cal.getActualMinimum(Calendar.WEEK_OF_YEAR));
        }
        return (cal.getTime());
    }

    /**
     * getActualMaximum(MONTH) is 11, so only the twelfth month takes the year branch and wraps to
     * the first month. roll on MONTH pins the day to the target month's length.
     */
    public static Date getThisTimeNextMonth(Date d) {
        GregorianCalendar cal = new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        if ((cal.get(Calendar.MONTH) + 1) <= cal.getActualMaximum(Calendar.MONTH))
            cal.roll(Calendar.MONTH, true);
        else {
            cal.roll(Calendar.YEAR, true);
            cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        }
        return (cal.getTime());
    }
}
