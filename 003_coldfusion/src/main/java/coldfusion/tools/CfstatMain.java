/*
 * Command-line display loop for cfstat: parses options, connects a CfstatClient and prints one row
 * of server metrics per snapshot. processData derives per-second rates for page hits, DB hits and
 * bytes in and out from the difference between the current and previous snapshot, divided by the
 * gap between their SnapshotTime values; its first call only stores a baseline. doDisplay
 * therefore takes a baseline snapshot before the loop, so the first printed row already has rates.
 * The loop prints one row when -s is given or the interval is zero or less; otherwise it runs
 * until the process ends, sleeping between rows.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import java.util.Hashtable;

/** 

Command-line entry point of cfstat. Options: -n suppresses the header,
-s prints a single line, a number sets the refresh interval in seconds.
 **/


public class CfstatMain {
	
	private boolean printHeader = true;
	private boolean singleLine = false;
	private int interval = 0;
	
	private Hashtable prevData;
	private Hashtable curData;
	
	/**
	 * Latest rates computed by processData; they keep their previous values when two snapshots
	 * have the same SnapshotTime.
	 */
	private int pageHits;
	private int dbHits;
	private int bytesIn;
	private int bytesOut;
	private String cachePop = "-1";	
	
	/**
	 * Highest page-hit and DB-hit rates seen during this run.
	 */
	private int pageHitsMax;
	private int dbHitsMax;
	private String cachePopMax = "-1";
	
	/**
	 * Starts equal to REPEAT_HEADER so the header prints before the first row; after each reset to
	 * 0 the next 22 rows pass without a header, so it reappears every 23 rows.
	 */
	private int rowCount = 22;	
	private final int REPEAT_HEADER = 22;	
	
	private CfstatClient client;
	
	public static void main(String[] args) {			
		CfstatMain worker = new CfstatMain();
		// processArgs may end the process through printUsage before any connection is attempted.
		worker.processArgs(args);		
		try {			
			// Any error from the display loop, including a failed snapshot, is discarded without
			// output; the finally block still closes the client.
			worker.doDisplay();			
		}catch(Throwable error) {		
		}finally {	
		    worker.cleanup();			
		}
	}	
	
	public void processArgs(String[] args) {
		int argCount = args.length;		
		
		// Arguments are read in order, and anything other than -n or -s is taken as the interval,
		// so a later number replaces an earlier one; a non-number or -1 prints usage and exits.
		for(int i=0; i<argCount; i++) {
			if("-n".equals(args[i]))
				printHeader = false;
			else if("-s".equals(args[i]))
				singleLine = true;
			else {
				interval = parseInt(args[i]);
				if(interval == -1)
					printUsage();	
			}
		}
	}
	
	public void cleanup() {
		if(client != null)
			client.destroy();
	}
	
	/**
	 * Returns -1 for text that is not an integer, so an explicit -1 cannot be told apart from bad
	 * input.
	 */
	private int parseInt(String arg) {
		int temp = -1;
		try {
			temp = Integer.parseInt(arg);
		}catch(NumberFormatException ex) {
			//Ignore
		}
		return temp;
	}
	
	public void doDisplay() throws Exception {
		
		try {
			// On a connection failure the message and detail are printed and System.exit ends the
			// JVM, so the finally block in main does not run.
			client = new CfstatClient();
		}catch(coldfusion.runtime.ApplicationException ex) {						
			System.out.println();
			System.out.println(ex.getMessage() + " " + ex.getDetail());
			System.out.println();
			System.exit(0);						
		}
		
		//Get Snapshot-1			
		curData = client.getMetricData();
						
		//Process and Display Data:Iteration-1		
		processData();		
		
		// With -s, the baseline is followed by a wait of the interval, or 3 seconds when none was
		// given, so the single row reports rates over that wait.
		if(singleLine) {
			//Snapshot 1 has been already collected!
			//Calculate the average for snapshot - 1
			int firstInterval = interval>0 ? interval : 3;
			Thread.currentThread().sleep(1000 * firstInterval);
		}
		
		for(;;) {						
			//Get Snapshot-i
			curData = client.getMetricData();				
			
			//Process and Display Data:Iteration-i
			processData();
			displayData();			
			
			//Check for Termination					
			if(singleLine || interval<=0)
				break;
			
			//Go to sleep
			Thread.currentThread().sleep(1000 * interval);
		}		
	}
	
	
	private void printUsage() {
		System.out.println();
		System.out.print(RB.getString(this,"Cfstat.USAGE"));
		System.exit(0);
	}
	
	
	private void processData() {
		//Extract PageHits, DBHits, BytesIn and BytesOut data
		if(prevData == null) {
			prevData = curData;
		}else {
			// The SnapshotTime gap is divided by 1000 to give dtime; for example, with a gap of
			// 2000 and PageHits going from 500 to 560, pageHits = round(60 / 2.0) = 30.
			long elapseTime = (Long.parseLong(curData.get("SnapshotTime").toString())) - (Long.parseLong(prevData.get("SnapshotTime").toString()));
			float dtime = elapseTime / 1000f;
			
			// A zero gap would divide by zero, so the rates are left unchanged, while prevData
			// still advances to the current snapshot.
			if(elapseTime != 0) {				
				int old = Integer.parseInt(prevData.get("PageHits").toString());
				int cur = Integer.parseInt(curData.get("PageHits").toString());			
				pageHits = Math.round((cur - old) / dtime);
				
				if(pageHits > pageHitsMax)
					pageHitsMax = pageHits;
				
				old = Integer.parseInt(prevData.get("DBHits").toString());
				cur = Integer.parseInt(curData.get("DBHits").toString());			
				dbHits = Math.round((cur - old) / dtime);
				if(dbHits > dbHitsMax)
					dbHitsMax = dbHits;
				
				old = Integer.parseInt(prevData.get("BytesIn").toString());
				cur = Integer.parseInt(curData.get("BytesIn").toString());
				// When a byte counter is lower than before, the whole current value is used as the
				// delta instead of a negative difference.
				if(cur < old) old = 0; 
				bytesIn = Math.round((cur - old) / dtime);
				
				old = Integer.parseInt(prevData.get("BytesOut").toString());
				cur = Integer.parseInt(curData.get("BytesOut").toString());
				if(cur < old) old = 0; 
				bytesOut= Math.round((cur - old) / dtime);				
			}									
			prevData = curData;									
		}								
		
	}
	
	private void displayData() {
		
		//First display the header
		if(printHeader &&  rowCount++ >= REPEAT_HEADER) {
			rowCount = 0;			
			System.out.println();			
			System.out.println(RB.getString(this,"Cfstat.HEADER"));			
		}
				
		System.out.print(format(Integer.toString(pageHits), 4));
		System.out.print(format(Integer.toString(pageHitsMax), 4));
		System.out.print(format(Integer.toString(dbHits), 4));
		System.out.print(format(Integer.toString(dbHitsMax), 4));
		System.out.print(format(cachePop, 4));
		System.out.print(format(cachePopMax, 4));
		
		// Queue, running, timeout and average-time columns are printed as the collector sent them,
		// not derived here.
		System.out.print(format(curData.get("ReqQueued").toString(),6));
		System.out.print(format(curData.get("ReqRunning").toString(),6));
		System.out.print(format(curData.get("ReqTimedOut").toString(),6));
		
		System.out.print(format(curData.get("AvgQueueTime").toString(),7));
		System.out.print(format(curData.get("AvgReqTime").toString(),7));
		System.out.print(format(curData.get("AvgDBTime").toString(),7));
		
		System.out.print(format(Integer.toString(bytesIn),7));
		System.out.println(format(Integer.toString(bytesOut),6));		
	}	
	
	
	/**
	 * Left-aligns data and pads it with spaces up to allowedSpace, so "7" in width 4 becomes "7
	 * "; longer values are kept whole and shift the later columns right.
	 */
	private String format(String data, int allowedSpace) {
		int space = allowedSpace - data.length();
		StringBuffer buf = new StringBuffer(data);		
		for(; space>0; space--)
			buf.append(" ");
		return buf.toString();
	}
	
}
