/*
 * Accumulates timing totals in static PerfStat counters and writes their averages to a user log.
 * Callers time a block themselves and pass the duration to a PerfStat's log; only stats placed in
 * the static list are reported by writeStats and reset by clear. Recording is skipped while
 * captureStats is false.
 */
package coldfusion.util;

import coldfusion.log.LogService;
import coldfusion.log.Logger;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for accumulating execution time statistics of code blocks.
 * Measure the execution time of a block and pass it to statsObj.log(executionTime).
 */
public class CFPerformanceLogger
{
	public static class PerfStat
	{
		private String  codeBlockLabel; 
		public int counter = 0;
		public long overallTime = 0;
		
		public PerfStat(String label)
		{
			this.codeBlockLabel = label;
		}
		
		public void log(long executionTime)
		{
			// The flag is read on each call, so turning it off stops accumulation but keeps
			// existing totals.
			if(captureStats){
				overallTime += executionTime; 
				counter++;
			}
		}
		
	}
	
	
	/*******************************************************************
	 * For CFML
	 *******************************************************************/
        
	public static PerfStat _CFJSPPage_arraySet = new PerfStat("CfjspPage._arraySet");
	public static PerfStat _CFJSPPage_arrayGet = new PerfStat("CfjspPage._arrayGet");
	
	public static StringBuffer log = new StringBuffer();
	/**
	 * List order is the order lines appear in the report; an unlisted PerfStat still accumulates
	 * but is never written or cleared.
	 */
	public static List<PerfStat> stats = new ArrayList<PerfStat>();
	public static boolean captureStats = true;
	static
	{
		//Here we add the various perfStat objects that need to be tracked
		stats.add(_CFJSPPage_arraySet);
		stats.add(_CFJSPPage_arrayGet);
	}
	
	public static void writeStats(String logFileName)
	{		
		coldfusion.log.LogService logService = (LogService)ServiceFactory.getLoggingService();
		Logger log = logService.getUserLog(logFileName);
		log.applog("information", "performance_stats", "----------------------------start-----------------------------------------");
		for(int i=0; i<stats.size(); i++)
		{
			PerfStat p = stats.get(i);
			// Integer division in the caller's time units; e.g. total 10 over 3 calls gives 3, and
			// a zero counter gives 0 instead of dividing by zero.
			long avg = p.counter == 0 ? 0 : p.overallTime/p.counter;
			log.applog("information", "performance_stats", p.codeBlockLabel + " - avg - " + avg +  " total - " + p.overallTime + " counter - " + p.counter);
		}
		log.applog("information", "performance_stats", "----------------------------end-----------------------------------------");
	}
	
	public static void clear()
	{
		Iterator<PerfStat> itr = stats.iterator();
		while(itr.hasNext())
		{
			PerfStat p = itr.next();
			p.overallTime = 0;
			p.counter = 0;
		}
	}

}
