/*
 * Implements a logging tag. doStartTag picks a logger: a user log file when file is set, otherwise
 * the scheduler log or the application log. It then writes the text at the chosen level, tagged
 * with the application name, when that logger is enabled, and always skips the body. release
 * restores the defaults and calls onTagEnd to pair with the onTagStart in doStartTag.
 */
package coldfusion.tagext.lang;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;

import java.security.Permission;

import javax.servlet.jsp.JspTagException;

public final class LogTag extends GenericTag {

    private static final GenericTagPermission tp = new GenericTagPermission("cflog");

    private String logText = null;

    private String cfLogFile = "application";

    private String userLogFile = null;

    private String logLevel = "information";

    private boolean loggingApp = true;

    protected Permission getPermission() {
	return tp;
    }

    public void setText(String text) {
	this.logText = text;
    }

    public String getText() {
	return this.logText;
    }

    public void setLog(String cfLogFile) {
	this.cfLogFile = cfLogFile;
    }

    public String getLog() {
	return this.cfLogFile;
    }

    public void setFile(String userLogFile) {
	this.userLogFile = userLogFile;
    }

    public String getFile() {
	return this.userLogFile;
    }

    /**
     * Lowercases the input and keeps only error, warning or fatal. Anything else, including null,
     * becomes information. For example, "WARNING" gives "warning" and "debug" gives "information".
     */
    public void setType(String level) {
	if (null != level) {
	    level = level.toLowerCase();

	    if ((level.equals("error")) || (level.equals("warning"))
		    || (level.equals("fatal")))
		this.logLevel = level;
	    else
		logLevel = "information";
	} else
	    logLevel = "information";

    }

    public String getType() {
	return this.logLevel;
    }

    public void setApplication(boolean loggingApp) {
	this.loggingApp = loggingApp;
    }

    public boolean isApplication() {
	return this.loggingApp;
    }

    public void release() {
	this.logText = null;
	this.cfLogFile = "application";
	this.userLogFile = null;
	this.logLevel = "information";
	this.loggingApp = true;
	super.release();
	// The tag-end notification is issued here rather than in doStartTag, so it follows every reset
	// of this instance.
	onTagEnd();
    }

    public int doStartTag() throws JspTagException {
	onTagStart();
	Logger logger = null;
	String appName = getApplicationName();
	LogService logService = (LogService) ServiceFactory
		.getLoggingService();

	// A user file takes precedence over the log attribute. Any log name other than scheduler, in
	// any letter case, maps to the application log.
	if (userLogFile != null) {
	    // handles the cflog file=userDefinedFile.log
	    logger = logService.getUserLog(userLogFile);

	} else {

	    // handles the cflog log="log-name"
	    if (cfLogFile.equalsIgnoreCase("scheduler"))
		logger = CFLogs.SCHEDULER_LOG;
	    else
		logger = CFLogs.APPLICATION_LOG;
	}
	// log the message if and only if logging is enabled
	if (logger.isLoggingEnabled())
	    logger.applog(logLevel, appName, logText);

	return SKIP_BODY;
    }

    /**
     * Returns null when application tagging is off. Otherwise it returns the registered
     * application scope's name in upper case, or the context's name unchanged when no scope is
     * registered for it.
     */
    private String getApplicationName() {
	if (!loggingApp)
	    return null;

	String appName = FusionContext.getCurrent().getApplicationName();
	ApplicationScope appScope = ApplicationScopeTracker
		.getApplicationScope(appName);
	if (null != appScope)
	    return appScope.getName().toUpperCase();

	return appName;
    }

    public class InvalidAttributeValueException extends
	    IllegalAttributeValueException {
	public String tagName = "cflog tag";

	/**
	 * When func is true the error names the log function instead of the tag. The attribute name is
	 * stored upper-cased.
	 */
	public InvalidAttributeValueException(String attribute, boolean func) {
	    if (func) {
		tagName = "log function";
	    }
	    this.attribute = attribute.toUpperCase();
	}

    }

}
