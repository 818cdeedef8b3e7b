/*
 * A mutable holder for one scheduled task's settings: target URL, file and path, login and proxy
 * credentials, timing (start and end dates and times, repeat, interval, cron text), misfire and
 * priority options, grouping, and run state such as status, remaining count and last and next fire
 * times. Values go in through setters and come out unchanged through getters, with no validation,
 * parsing or derived values. Only the constructor does work, setting status to NOT_STARTED. Two
 * fields can also be reached without accessors: the public shouldNotMisfire and the protected
 * requestTimeOut.
 */
package coldfusion.osgi.to;

import java.util.Date;

public class ScheduleTagTO {
	private String onexception;
	private String chianedtasks;
	private String eventhandler;
	private String eventhandlerrp;
	private String port;

	/**
	 * Starts as an empty string, not null, so getRequestTimeOut returns "" until setRequestTimeOut
	 * is called.
	 */
	protected String requestTimeOut = "";

	private String username;
	/**
	 * Kept as the string that was passed in; the encrypted flag below is a separate value and no
	 * method here reads it or changes this field.
	 */
	private String password;
	private String proxyport;
	private String proxyuser;
	private String proxypassword;
	private String proxyserver;

	private boolean resolveUrl;
	
	private String seed;
	private String file;
	private String path;
	private String task;
	/**
	 * Tasks that never call setGroup report the group "default".
	 */
	private String group = "default";
	/**
	 * Typed as Object, so any value a caller passes comes back from getExclude as is; callers must
	 * know its runtime type.
	 */
	private Object exclude;
	/**
	 * Number-like settings (retrycount "3", repeat "-1", priority "5", plus port and interval) are
	 * held as strings with no range checks, so callers must parse them and handle bad text.
	 */
	private String retrycount = "3";
	protected boolean _logFlag = false;

	private Date starttime;
	/**
	 * Explicitly null, like starttime, startdate and enddate, until a setter is called.
	 */
	private Date endtime = null;
	private String repeat  = "-1";
	private String interval;
	private String crontime;
	/**
	 * misfire and appname start as "" rather than null, so callers can compare them without a null
	 * check.
	 */
	private String misfire = "";
	private String priority = "5";
	private String appname = "";

	private Date startdate;
	private Date enddate;

	private boolean clustered = false;
	private boolean chained = false;
	/**
	 * Defaults to true; its getter is getOverwrite rather than isOverwrite, which callers must use
	 * by that name.
	 */
	private boolean overwrite = true;
	private boolean publish;
	private String url;

	private String remainingCount;
	private Date lastfire;
	private Date nextfire;

	/**
	 * Defaults to "server" until setMode replaces it.
	 */
	private String mode = "server";
	private boolean encrypted = false;
	private boolean proxypasswordencrypted = false;
	/**
	 * Public and has a setter but no getter, so readers access the field directly.
	 */
	public boolean shouldNotMisfire = false;
	private String status;
	/**
	 * Status is a string, so comparisons must use equals against this constant, not numeric
	 * checks.
	 */
	public static final String NOT_STARTED = "0";
	
	
	/**
	 * Sets status here so getStatus returns "0" rather than null on a fresh object.
	 */
	public ScheduleTagTO() {
		status = NOT_STARTED;
	}	
	
	/**
	 * Accepts any string, including null; nothing checks it against NOT_STARTED or any other
	 * value.
	 */
	public void setStatus(String status) {
		this.status = status;
	}	
	
	public String getStatus() {
		return status;
	}
	public void setShouldNotMisfire(boolean b) {
		shouldNotMisfire = b;
	}
	public void setRequestTimeOut(String s) {
		requestTimeOut = s;
	}

	public String getRequestTimeOut() {
		return requestTimeOut;
	}
	
	/*********** getter and setter*****/
	public String getOnexception() {
		return onexception;
	}

	public void setOnexception(String onexception) {
		this.onexception = onexception;
	}

	public String getChianedtasks() {
		return chianedtasks;
	}

	public void setChianedtasks(String chianedtasks) {
		this.chianedtasks = chianedtasks;
	}

	public String getEventhandler() {
		return eventhandler;
	}

	public void setEventhandler(String eventhandler) {
		this.eventhandler = eventhandler;
	}

	public String getEventhandlerrp() {
		return eventhandlerrp;
	}

	public void setEventhandlerrp(String eventhandlerrp) {
		this.eventhandlerrp = eventhandlerrp;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProxyport() {
		return proxyport;
	}

	public void setProxyport(String proxyport) {
		this.proxyport = proxyport;
	}

	public String getProxyuser() {
		return proxyuser;
	}

	public void setProxyuser(String proxyuser) {
		this.proxyuser = proxyuser;
	}

	public String getProxypassword() {
		return proxypassword;
	}

	public void setProxypassword(String proxypassword) {
		this.proxypassword = proxypassword;
	}

	public String getProxyserver() {
		return proxyserver;
	}

	public void setProxyserver(String proxyserver) {
		this.proxyserver = proxyserver;
	}

	public boolean isResolveUrl() {
		return resolveUrl;
	}

	public void setResolveUrl(boolean resolveUrl) {
		this.resolveUrl = resolveUrl;
	}

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Object getExclude() {
		return exclude;
	}

	public void setExclude(Object exclude) {
		this.exclude = exclude;
	}

	public String getRetrycount() {
		return retrycount;
	}

	public void setRetrycount(String retrycount) {
		this.retrycount = retrycount;
	}

	/**
	 * Reads the protected _logFlag field, which defaults to false.
	 */
	public boolean is_logFlag() {
		return _logFlag;
	}

	public void set_logFlag(boolean _logFlag) {
		this._logFlag = _logFlag;
	}

	public Date getStarttime() {
		return starttime;
	}

	/**
	 * Stores the caller's Date reference, not a copy, so later changes to that Date object show up
	 * in this task, and the same holds for the other Date setters.
	 */
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getCrontime() {
		return crontime;
	}

	public void setCrontime(String crontime) {
		this.crontime = crontime;
	}

	public String getMisfire() {
		return misfire;
	}

	public void setMisfire(String misfire) {
		this.misfire = misfire;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public boolean isClustered() {
		return clustered;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public boolean isChained() {
		return chained;
	}

	public void setChained(boolean chained) {
		this.chained = chained;
	}

	public boolean getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Held as a string and null until set; nothing here updates it when a task fires.
	 */
	public String getRemainingCount() {
		return remainingCount;
	}

	public void setRemainingCount(String remainingCount) {
		this.remainingCount = remainingCount;
	}

	public Date getLastfire() {
		return lastfire;
	}

	public void setLastfire(Date lastfire) {
		this.lastfire = lastfire;
	}

	/**
	 * Like lastfire, null until set; these fields only record what a caller reports and are never
	 * computed here.
	 */
	public Date getNextfire() {
		return nextfire;
	}

	public void setNextfire(Date nextfire) {
		this.nextfire = nextfire;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isProxypasswordencrypted() {
		return proxypasswordencrypted;
	}

	public void setProxypasswordencrypted(boolean proxypasswordencrypted) {
		this.proxypasswordencrypted = proxypasswordencrypted;
	}

}
