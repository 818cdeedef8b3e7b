package coldfusion.tagext.lang;

import coldfusion.log.CFLogs;
import coldfusion.runtime.NeoException;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FilenameFilter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/******************************************************************************

<P> Base of the Crystal report integration. Holds the report settings
and acts as a no-op implementation when no supported Crystal version is found.

*******************************************************************************/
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
	 * Shared by all report instances; it is incremented per successful report and never reset.
	 */
	protected static int count = 0;

	/**
	 * Returns count and advances it, under the class lock, so each report gets its own number.
	 */
	protected static synchronized int nextCount() {
		return count++;
	}

	/**
	 * This represents a cleanup task that removes temporary files (gen'd by
	 * crystal) from the specified directory.
	 */
	public class CleanUpTask implements Runnable,FilenameFilter {
		private String directory=null;
		private String reportName=null;

		public CleanUpTask(String directory,String reportName){
			this.directory = directory;
			this.reportName = reportName;
		}
		/**
		 * Matches only files inside a directory whose path ends in "cfr" and whose name begins
		 * with the report prefix.
		 */
		public boolean accept(java.io.File dir, String name) {
			boolean rc = false;
			if (dir.getAbsolutePath().endsWith("cfr")&& name.startsWith(reportName))
				rc = true;
			else
				rc = false;
			return rc;
		}
		/**
		 * Deletes every matching file; all errors are swallowed because it runs unattended on the
		 * scheduler.
		 */
		public void run() {
			try{
				java.io.File dir = new java.io.File(directory);
				if (dir.isDirectory()==true){
					String[] files = dir.list(this);
					for(int i=0; i<files.length; i++) {
						java.io.File file = new java.io.File(dir,files[i]);
						file.delete(); //Remove this file.
					}
				}
			}catch(Throwable t){
				// Ignore.
		
			}
		}
	}
		
	public void setCleanUpTask(String directory, String reportName){
		SchedulerService scheduler = ServiceFactory.getSchedulerService();
		// 100000 ms is 100 seconds after scheduling.
		int interval = 100000; //interval in millis, currently set to 100 seconds.
		java.lang.Runnable task = new CleanUpTask(directory,reportName);
		scheduler.schedule(task,System.currentTimeMillis()+interval);
	}

	/** Our class holder for the implementation of the crInterface.
	 */
	public static Class crClass = null;

	/** Returns an instance of the cached implementation class, or else probes
	 *  Crystal 10, then Crystal 9, and caches the first one that is supported.
	 *  Falls back to a plain crBase when none is available.
     */


	public static crBase getReportInterFace() {

		crBase cr = null;

		// Reuses the version already found. If instantiation fails, crClass is still non-null, so
		// the probes below are skipped and the no-op base is returned.
		if( crClass != null ) {
			try {
				cr = (crBase)crClass.newInstance();
				return cr;
			} catch ( Throwable t ) {
				CFLogs.APPLICATION_LOG.applog( "error", "cfcrystal integration",
					"failed to load the support classlib for crystal integration", t );
			}
		}

		if( crClass == null ) {
			try {
				// Crystal 10 is tried before Crystal 9; the first class whose isSupported()
				// returns true is cached.
				Class cls = java.lang.Class.forName("coldfusion.tagext.lang.cr10");
				cr = (crBase)cls.newInstance();
				if( cr.isSupported() ) {
					crClass = cls;
					CFLogs.APPLICATION_LOG.applog( "information", "cfcrystal integration", "configuring for Crystal10" ) ;
					return cr;
				}
			} catch ( Throwable t ) {
			}
		}

		if( crClass == null ) {
			try {
				Class cls = java.lang.Class.forName("coldfusion.tagext.lang.cr9");
				cr = (crBase)cls.newInstance();
				if( cr.isSupported() ) {
					crClass = cls;
					CFLogs.APPLICATION_LOG.applog( "information", "cfcrystal integration", "configuring for Crystal9" ) ;
					return cr;
				}
			} catch ( Throwable t ) {
			}
		}

		// Fallback whose runReport does nothing and whose isSupported returns true.
		cr = new crBase();
		return cr;
	}


	public boolean isSupported() {
		return true;
	}

    public void runReport(PageContext pageContext, HttpServletResponse response) {
	}


	public class CrystalReportException extends NeoException {

		public String desc;
		public long code;
		public String source;

		public CrystalReportException(long code, String desc, String source) {
			this.code = code;
			this.desc = desc;
			this.source = source;
		}

	}

	public void setDataSource(String s){
		datasrc = s;
	}

	public void setFormula(String s){
		formula = s;
	}

	public void setOrderby(String s){
		orderby = s;
	}

	public void setPassword(String s){
		password = s;
	}

	public void setReport(String s){
		report = s;
	}

	public void setTitle(String s){
		title = s;
	}

	public void setType(String s){
		type = s;
	}

	public void setUsername(String s){
		username = s;
	}

	public void setReportName(String s){
		reportName = s;
	}
}
