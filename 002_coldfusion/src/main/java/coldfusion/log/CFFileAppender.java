package coldfusion.log;

import coldfusion.org.apache.log4j.RollingFileAppender;
import coldfusion.org.apache.log4j.spi.LoggingEvent;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * This is a subclass of RollingFileAppender that is specific to ColdFusion requirements
 * - it can be restricted to log throwables only
 * - appends and rollovers run as privileged actions
 */
public class CFFileAppender extends RollingFileAppender {

    /**
     * The log file location; its length decides whether a header is written, and its existence is
     * checked before each append.
     */
    private File _fileUtil;
    private boolean _logThrowablesOnly = false;
    private coldfusion.org.apache.log4j.Logger _primaryLogger;
    /**
     * Stays false until setFile runs, so the first append or rollover opens the file lazily
     * instead of the constructor doing it.
     */
    private boolean _haveSetFile = false;
    private boolean _append = true;

    /**
     * Defaults inherited from the superclass
     */
    public CFFileAppender(String loc, boolean append) {
        super();
        _fileUtil = new File(loc);
        _append = append;
    }

    public synchronized void setFile(String file, boolean append)
            throws IOException {
        _haveSetFile = true;
        // Forces buffered I/O off and keeps the inherited buffer size, so each append reaches the
        // file without an explicit flush.
        super.setFile(file, append, false, bufferSize);
    }

    public void rollOver() {
        // Rollover renames and reopens files, so it runs with this class's own permissions rather
        // than those of whatever code triggered it.
        AccessController.doPrivileged(new RollingPrivilegeAction(this));
    }

    /**
     * Override this so it doesn't write a header if already initialized
     */
    protected void writeHeader() {
        // Only an empty file gets a header; reopening an existing log in append mode must not
        // write a second header mid-file.
        if (_fileUtil.length() == 0) {
            super.writeHeader();
            // Requires setPrimaryLogger to have been called first, or this throws on the first
            // write to an empty file.
            this._primaryLogger.info(Utils.getCanonicalPath(_fileUtil)
                    + " initialized");
            this.flush();
        }
    }

    /**
     * This flushes the Qw to the Writer. If this is needed before some
     * action, call this.
     */
    public void flush() {
        qw.flush();
    }

    public void reset() {
        super.reset();
    }

    /**
     * Restricts logging to events that carry a throwable
     */
    public void logThrowablesOnly(boolean breakdown) {
        _logThrowablesOnly = breakdown;
    }

    /**
     * The file is closed before deletion so no open writer still holds it.
     */
    public void delete() throws IOException {
        closeFile();
        _fileUtil.delete();
    }

    /**
     * Append messages
     *
     * @param loggingEvent
     */
    public void doAppend(LoggingEvent loggingEvent) {

        // skip events without a throwable when only throwables are logged
        if (_logThrowablesOnly
                && loggingEvent.getThrowableInformation() == null) {
            return;
        }

        // Writes run privileged so that calling code without file permission can still log.
        AccessController
                .doPrivileged(new AppendPrivilegeAction(this, loggingEvent));
    }

    /**
     * Gives the privileged actions a way to reach the superclass behaviour that doAppend and
     * rollOver override here.
     */
    private void doSuperAppend(LoggingEvent loggingEvent) {
        super.doAppend(loggingEvent);
    }

    private void doSuperRollOver() {
        super.rollOver();
    }

    class AppendPrivilegeAction implements PrivilegedAction {
        CFFileAppender appender;
        LoggingEvent evt;

        AppendPrivilegeAction(CFFileAppender appender, LoggingEvent loggingEvent) {
            super();
            this.appender = appender;
            evt = loggingEvent;
        }

        public Object run() {
            // Reopens the file if it was never opened or was deleted or rotated away outside this
            // appender, so writing continues to a fresh file.
            if ((!_haveSetFile) || (!_fileUtil.exists())) {
                try {
                    setFile(_fileUtil.getAbsolutePath(), _append);
                }
                catch (Exception e) {
                    // A failed open is reported to the error handler, and the append is still
                    // attempted afterwards.
                    this.appender.getErrorHandler().error(e.getMessage());
                }
            }

            this.appender.doSuperAppend(evt);
            return null;
        }
    }

    class RollingPrivilegeAction implements PrivilegedAction {
        CFFileAppender appender;

        RollingPrivilegeAction(CFFileAppender appender) {
            super();
            this.appender = appender;
        }

        public Object run() {
            try {
                // A rollover before any append must open the file first so there is something to
                // roll.
                if (!_haveSetFile) {
                    setFile(_fileUtil.getAbsolutePath(), _append);
                }
                this.appender.doSuperRollOver();
            }
            catch (Exception e) {
                this.appender.getErrorHandler().error(e.getMessage());
            }
            return null;
        }
    }

    public void setPrimaryLogger(coldfusion.org.apache.log4j.Logger logger) {
        _primaryLogger = logger;
    }

    public coldfusion.org.apache.log4j.Logger getPrimaryLogger() {
        return _primaryLogger;
    }
}
