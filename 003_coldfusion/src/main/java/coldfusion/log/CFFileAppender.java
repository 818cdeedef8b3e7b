/*
 * A log4j rolling file appender that opens its file lazily. The constructor only records the path
 * and append mode; the first append or rollover calls setFile, which marks the file as set.
 * Appends and rollovers run inside AccessController.doPrivileged through the inner action classes.
 * These call private helpers that reach the superclass methods. An append also reopens the file if
 * it no longer exists on disk. With logThrowablesOnly on, events without throwable information are
 * dropped before any privileged work.
 */
package coldfusion.log;

import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class CFFileAppender
   extends RollingFileAppender
{
    private File _file;
    private boolean _logThrowablesOnly = false;
    private Category _primaryLogger;

    private boolean _haveSetFile = false;
    private boolean _append = true;



    /**
     * No file is opened here; _haveSetFile stays false until the first append or rollover.
     */
    public CFFileAppender (String fileName, boolean append) {

        super();
        _file = new File(fileName);
        _append=append;
    }

    public synchronized void setFile(String fileName, boolean append)
        throws IOException
    {

       _haveSetFile = true;
       // Passes false for buffered I/O and keeps the inherited bufferSize.
       super.setFile(fileName, append, false, bufferSize);
    }


    public void rollOver() {
        PrivilegedAction action = new RollingPrivilegeAction (this);
        AccessController.doPrivileged(action);
    }

    //When an appender requires privileges, write its public methods as follows
    class RollingPrivilegeAction implements PrivilegedAction {
    CFFileAppender appender;

        RollingPrivilegeAction (CFFileAppender appender){
           this.appender=appender;
        }
        public Object run(){
           try{

             // Opens the recorded file first when no append has done so yet.
             if(!_haveSetFile){
                setFile(_file.getAbsolutePath(),_append);
             }

              appender.doSuperRollOver();
           }
           catch (Exception e){
             ((AppenderSkeleton)appender).getErrorHandler().error(e.getMessage());
           }
           return null;
        }
    }

    protected void writeHeader() {
      // The header goes only into an empty file, so reopening an existing log does not repeat it.
      if (_file.length() == 0) {
         super.writeHeader();

         // setPrimaryLogger must have been called before a header is written to an empty file.
         _primaryLogger.info(Utils.getCanonicalPath(_file) + " initialized");
         flush();
      }
    }

    public void flush() {
        // qw is the QuietWriter inherited from log4j's WriterAppender.
        qw.flush();
    }

    public void reset() {
        super.reset();
    }

    public void logThrowablesOnly(boolean b) {
        _logThrowablesOnly = b;
    }

    public void delete() throws IOException {
        closeFile();
        _file.delete();
    }

    public void doAppend(LoggingEvent evt) {

       // With the flag on, an info event that carries no exception returns here and is never
       // written.
       if (_logThrowablesOnly && (evt.getThrowableInformation() == null))
          return;

       //When an appender requires privileges, write its public methods as follows
       PrivilegedAction action = new AppendPrivilegeAction (this,evt);
       AccessController.doPrivileged(action);
    }

    class AppendPrivilegeAction implements PrivilegedAction {
    CFFileAppender appender;
    LoggingEvent evt;

      AppendPrivilegeAction (CFFileAppender app,LoggingEvent evt){
         appender=app;
         this.evt=evt;
      }
      public Object run(){
         // The exists check reopens the file after it has been removed, for example by delete().
         if(!_haveSetFile || !_file.exists()){
           try{
              setFile(_file.getAbsolutePath(),_append);
           }
           catch (Exception e){
               ((AppenderSkeleton)appender).getErrorHandler().error(e.getMessage());
           }
         }
         // The append still goes ahead after a failed setFile, whose error has already been
         // reported.
         appender.doSuperAppend(evt);
         return null;
      }
    }

    /**
     * These helpers send the inner actions to the superclass code, skipping this class's overrides
     * so the privileged path does not loop back into doAppend or rollOver.
     */
    private void doSuperAppend(LoggingEvent evt){
       super.doAppend(evt);
    }

    private void doSuperRollOver(){
       super.rollOver();
    }

    public void setPrimaryLogger(Category l) {
        _primaryLogger = l;
    }

    public Category getPrimaryLogger() {
        return _primaryLogger;
    }
}
