/*
 * Implements the CFLOG tag: the runtime sets the text, log, file, type and application attributes
 * through the setters, and doStartTag writes a single entry and never evaluates a body. The level
 * is narrowed to four values as it is set. The target logger is chosen in a fixed order: an
 * explicit user file first, then the scheduler log, otherwise the application log. release puts
 * every field back to its initial default so the instance can be reused.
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

    /**
     * One permission object shared by every instance; the tag framework gets it through
     * getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cflog");

    private String   logText = null,
                     cfLogFile = "application",
                     userLogFile = null,
                     logLevel = "information";

    private boolean  loggingThread = true,
                     loggingDate = true,
                     loggingTime = true,
                     loggingApp = true;

    protected Permission getPermission()    { return tp; }

    public void setText(String text)        { logText = text; }
    public String getText()                 { return logText; }

    public void setLog(String cfLogFile)    { this.cfLogFile = cfLogFile; }
    public String getLog()                  { return cfLogFile; }

    public void setFile(String userLogFile) { this.userLogFile = userLogFile; }
    public String getFile()                 { return userLogFile; }

    /**
     * Lower-cases the value and keeps only "error", "warning" or "fatal"; anything else, including
     * null, becomes "information". For example "WARNING" is stored as "warning", while "Debug" is
     * stored as "information".
     */
    public void setType(String level) {

        if (level != null) {
            level = level.toLowerCase();

            if (level.equals("error") || level.equals("warning") || level.equals("fatal"))
                logLevel = level;
            else
                logLevel = "information";
        }
        else {
            logLevel = "information";
        }
    }

    public String getType() {
        return logLevel;
    }

    /**
     * Only true is accepted, and it leaves the tag's state unchanged; false throws, and the
     * exception is worded for the function form when calledName is set, otherwise for the tag.
     */
    public void setThread(boolean loggingThread)    {
        if (loggingThread == false) {
            if (calledName != null)
                throw new InvalidAttributeValueException("thread", true);
            else
                throw new InvalidAttributeValueException("thread", false);
        }
    }

    public void setDate(boolean loggingDate)    {
        if (loggingDate == false) {
            if (calledName != null)
                throw new InvalidAttributeValueException("date", true);
            else
                throw new InvalidAttributeValueException("date", false);
        }
    }

    public void setTime(boolean loggingTime)    {
        if (loggingTime == false) {
            if (calledName != null)
                throw new InvalidAttributeValueException("time", true);
            else
                throw new InvalidAttributeValueException("time", false);
        }
    }

    public void setApplication(boolean loggingApp)  { this.loggingApp = loggingApp; }
    public boolean isApplication()                  { return loggingApp; }

    /**
     * Uses the same defaults as the field initializers, then lets the superclass release its own
     * state.
     */
    public void release()   {
        logText = null;
        cfLogFile = "application";
        userLogFile = null;
        logLevel = "information";
        loggingThread = true;
        loggingDate = true;
        loggingTime = true;
        loggingApp = true;
        super.release();
    }

    public int doStartTag() throws JspTagException {
        Logger          logger = null;
        // Null when application logging is off or no application scope is registered for the
        // current request.
        String          appName = getApplicationName();
        LogService      logService = (LogService) ServiceFactory.getLoggingService();

        // The file attribute wins over log; log is compared ignoring case, so "Scheduler" also
        // selects the scheduler log, and any other value goes to the application log.
        if (userLogFile != null)
            logger = logService.getUserLog(userLogFile);
        else if (cfLogFile.equalsIgnoreCase("scheduler"))
            logger = CFLogs.SCHEDULER_LOG;
        else
            logger = CFLogs.APPLICATION_LOG;

        logger.applog(this.logLevel,appName,logText);

        return SKIP_BODY;
    }

    /**
     * Looks up the application scope registered under the current request's application name and
     * returns the scope's own name upper-cased, e.g. "myApp" becomes "MYAPP".
     */
    private String getApplicationName() {
        if (!loggingApp)
            return null;

        String appName = FusionContext.getCurrent().getApplicationName();

        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);

        if (appScope != null)
            return appScope.getName().toUpperCase();

        return null;
    }

    /**
     * An inner, non-static class, so it can only be created through a tag instance. It is thrown
     * for attributes that accept only true, and it upper-cases the attribute name, e.g. "date"
     * becomes "DATE".
     */
    public class InvalidAttributeValueException extends IllegalAttributeValueException {
        public String tagName = "cflog tag";

        public InvalidAttributeValueException(String attribute, boolean func)  {
            if (func)
                tagName = "log function";

            this.attribute = attribute.toUpperCase();
        }
    }
}
