/*
 * Holds the settings for a Crystal Reports integration and picks a concrete report implementation
 * at runtime. getReportInterFace first reuses the cached crClass, and otherwise tries cr10 and
 * then cr9 by reflection, keeping the first one whose isSupported returns true. If neither is
 * kept, it returns a plain crBase whose runReport does nothing. The setters fill protected fields
 * that a subclass's runReport reads. CleanUpTask is handed to the scheduler through setCleanUpTask
 * and later deletes the generated report files for one report name.
 */
package coldfusion.tagext.lang;

import coldfusion.log.CFLogs;
import coldfusion.runtime.NeoException;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FilenameFilter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * base class for cr10 class
 *
 *
 */
public class crBase implements CrInterface {
    protected String title = null;
    protected String report = null;
    protected String reportName = null;
    protected String type = null;
    protected String orderby = null;
    protected String username = null;
    protected String password = null;
    protected String formula = null;
    protected String datasrc = null;
    /**
     * Shared by every instance and subclass, and read and advanced only through nextCount.
     */
    protected static int count = 0;
    /**
     * Returns count and advances it, under the class lock, so each report gets its own number.
     */
    protected static synchronized int nextCount() {
        return count++;
    }
    /**
     * The implementation class that getReportInterFace settled on, shared by all callers. It stays
     * null until a cr10 or cr9 probe reports itself supported.
     */
    public static Class crClass = null;

    

  /**
   * Acts as both the scheduled job and the filename filter: run passes this object to File.list,
   * so accept decides which files are deleted.
   */
  public class CleanUpTask implements Runnable, FilenameFilter {
     private String directory = null;
     private String reportName = null;
 
     public CleanUpTask(String directory, String reportName) {
         this.directory = directory;
         this.reportName = reportName;
     }
     
     public boolean accept(File dir, String name) {
        boolean rc = false;
        // Both conditions must hold: the directory path must end in "cfr", and the name must only
        // start with reportName. For example, reportName "rpt1" matches "rpt1.pdf" and also
        // "rpt10.pdf".
        if (dir.getAbsolutePath().endsWith("cfr") &&
            name.startsWith(reportName)) {
           rc = true;
        }
        else {
            rc = false;
        }

        return rc;
    }

    public void run() {
        try {
            File dir = new File(directory);

            if (dir.isDirectory()) {
                String files[]  = dir.list(this);

                for (int i = 0; i < files.length; ++i) {
                    File file = new File(dir, files[i]);
                  
                    // The delete result is not checked, and any Throwable from the scan is caught
                    // below, so a failed cleanup leaves files in place without any report.
                    file.delete();
                }
                
            }
        }
        catch(Throwable t) { }
    }
  }

  /**
   *  CleanUp task cleans up the generated report files
   */
  public void setCleanUpTask(String directory, String reportName) {
      SchedulerService scheduler   = ServiceFactory.getSchedulerService();
      // The value is in milliseconds and is added to the current time: 100 × 1000 = 100000 ms, so
      // the task runs about 100 seconds after it is scheduled.
      int interval               = 100 * 1000;
      Runnable task                = new CleanUpTask(directory, reportName);
      scheduler.schedule(task, System.currentTimeMillis() +  interval);
  }

  /**
   * Returns an instance of the cached class when there is one. Otherwise it probes cr10 and then
   * cr9, caching the first that loads and reports isSupported, and falls back to a new crBase.
   */
  public static crBase getReportInterFace() {
      crBase cr = null;
      if (crClass != null) {
         try {
            cr = (crBase) crClass.newInstance();
            return cr;
         } catch (Throwable t) {
              // After this error crClass is still non-null, so both probes below are skipped and
              // the base-class fallback is returned.
              CFLogs.APPLICATION_LOG.applog("error","cfcrystal integration","failed to load the " + 
                                            "support classlib for crystal integration", t);
         }  
      }

      if (crClass == null) {
         try {
             Class cls = Class.forName("coldfusion.tagext.lang.cr10"); 
             cr = (crBase) cls.newInstance();
             // A class that loads but reports unsupported is not cached, so the next probe, and
             // every later call, tries again. Load failures are swallowed by the empty catch.
             if (cr.isSupported()) {
                crClass = cls;
                CFLogs.APPLICATION_LOG.applog("information","cfcrystal integration","configuring for Crystal10");
                return cr;
             }
          }
          catch (Throwable t) { }
      }
      
      if (crClass == null) {
          try {
              Class cls = Class.forName("coldfusion.tagext.lang.cr9"); 
              cr = (crBase) cls.newInstance();
              if (cr.isSupported()) {
                 crClass = cls;
                 CFLogs.APPLICATION_LOG.applog("information","cfcrystal integration","configuring for Crystal9");
                 return cr;
              }
           }       
          catch (Throwable t) { }
      }
      
      // default to base class
      return new crBase();
  }

  /**
   * The base answers true; the probes above call this on the cr10 and cr9 instances.
   */
  public boolean isSupported() { return true; }

   /**
    * Empty in the base class, so the fallback instance produces no report output.
    */
   public void runReport(PageContext pageContext, HttpServletResponse response) { }

   public void setDataSource(String s) { datasrc = s;}
   public void setFormula(String s) { formula = s;}
   public void setOrderby(String s) { orderby = s;}
   public void setPassword(String s) { password = s;}
   public void setReport(String s) { report = s; }
   public void setTitle(String s) { title = s; }
   public void setType(String s) { type = s;}
   public void setUsername(String s) { username = s;}
   public void setReportName(String s) { reportName = s; }
   
    public static class CrystalReportException extends NeoException {
       public String desc;
       public long   code;
       public String source;
   
        public CrystalReportException(crBase outer, long code, String desc, String source) {
            this.code = code;
            this.desc = desc;
            this.source = source;
        }
    }
}
