/*
 * Holds the monitoring data for one query, in one of two roles. A live instance records a single
 * run: setStarted stamps the start time and thread, and setCompleted fixes the elapsed time. A
 * stored instance, built with stored set to true, keeps AvgStatCalculators that
 * updateExecutionTime and updateMemory feed with per-run figures. All instances share one static
 * QueryMonitor, installed by setQueryMonitor, which setSize and onRemove notify, so it must be set
 * before either is called. toResponseMap turns the data into the reported struct, reading averages
 * either from this object or from the stored stat that PageStatDictionary holds for the same
 * template, function and line.
 */
package coldfusion.monitor.sql;

import coldfusion.monitor.util.AvgStat;
import coldfusion.monitor.util.AvgStatCalculator;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.ResponseConstants;
import coldfusion.runtime.Struct;

import java.util.Date;
import java.util.Map;

/**
 * @exclude
 */
public class QueryStat {

	private String name;
	
	private String templatePath;
	
	private String functionName;
	
	private int lineNo;
	
	private String sql;
	
	private String DSN;
	
	private boolean isCached;
	
	private volatile long lastExecutedAt;
	
	private volatile long executionCount;
	
	long startTime;
	
	/**
	 * -1 marks a run that has not completed yet. While it holds, getExecutionTime returns the time
	 * elapsed so far instead.
	 */
	long executionTime = -1;
	
	boolean isCompleted = false;
	
	long size;
	
	String threadName;
	
	private AvgStatCalculator estimatedMemoryCalc;
	
	private AvgStatCalculator executionTimeCalc;
	
	private boolean isStored = false;
	
	/**
	 * Volatile, like lastExecutedAt and executionCount, so that other threads read the latest
	 * value.
	 */
	private volatile long hitCount;
	
	private static QueryMonitor qm;
	
	public QueryStat(String name, String templatePath, String function, int lineNo, 
                     boolean isCached, String dsn, boolean stored) {
               
		this.name = name;
		this.templatePath = templatePath;
		this.functionName = function;
		this.lineNo = lineNo;
		this.isCached = isCached;
		this.DSN = dsn;
		
		// Only stored instances get calculators. updateExecutionTime, updateMemory and the
		// calculator getters need an instance built with stored set to true.
		if (stored) {
			estimatedMemoryCalc = new AvgStatCalculator();
			executionTimeCalc = new AvgStatCalculator();
		}
	}
	
	public QueryStat(String name, String templatePath, String function, int lineNo, 
                     boolean isCached, String dsn, long execCount) {
		
		// Builds a non-stored instance without calculators, then seeds the execution count with
		// the given value.
		this(name, templatePath, function, lineNo, isCached, dsn, false);
		this.executionCount = execCount;
	}

	public long getHitCount() {
		return hitCount;
	}
	
	public void updateHitCount() {
		hitCount++;
	}
	
	public void setStarted() {
		startTime = System.currentTimeMillis();
		threadName = Thread.currentThread().getName();
	}
	
	public java.util.Date getStartedAt() {
		return new java.util.Date(startTime);
	}
	
	public long getStartedAtMillis() {
		return startTime;
	}
	
	/**
	 * Clearing threadName makes toResponseMap leave out THREADNAME once the query has finished.
	 */
	public void setCompleted() {
		executionTime = System.currentTimeMillis() - startTime;
		isCompleted = true;
		threadName = null;
	}
	
	public boolean isCompleted() {
		return isCompleted;
	}
	
	public String getThreadName() {
		return threadName;
	}
	
	/**
	 * Example: started at 1000 and still running at 1250, this returns 250. Once setCompleted has
	 * run, it returns the fixed executionTime.
	 */
	public long getExecutionTime() {
		long time = 0;
		if (executionTime == -1) {
			time = System.currentTimeMillis() - startTime;
		} else {
			time = executionTime;
		}
		return time;
	}
	
	public long getSize() {
		return size;
	}
	
	public void setSize(long size) {
		this.size = size;
		// The size is recorded before the shared monitor is notified, so the monitor sees the new
		// value.
		qm.onQuerySize(this);
	}
	
	public String getSql() {
		return sql;
	}
	
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public String getDSN() {
		return DSN;
	}
	
	public String getFunctionName() {
		return functionName;
	}
	
	public boolean isCached() {
		return isCached;
	}
	
	public java.util.Date getLastTimeExecuted() {
		return new java.util.Date(lastExecutedAt);
	}
	
	/**
	 * Every call also counts one execution, so the count tracks how many times the last-executed
	 * time was updated.
	 */
	public void setLastTimeExecuted(long millis) {
		lastExecutedAt = millis;
		executionCount++;
	}
	
	public long getExecutionCount() {
		return executionCount;
	}
	
	public void resetExecutionCount() {
		executionCount = 0;
	}
	
	public int getLineNo() {
		return lineNo;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTemplatePath() {
		return templatePath;
	}
	
	public boolean isStored() {
		return isStored;
	}
	
	public void setStored() {
		isStored = true;
	}
	
	public void updateExecutionTime(long time) {
		executionTimeCalc.updateData(time);
	}
		
	public void updateMemory(long size) {
		estimatedMemoryCalc.updateData(size);
	}
	
	public AvgStatCalculator getEstimatedMemoryCalculator() {
		return estimatedMemoryCalc;
	}
	
	public AvgStatCalculator getExecutionTimeCalculator() {
		return executionTimeCalc;
	}
	
	public void onRemove() {
		qm.onRemove(this);
	}
	
	public Map toResponseMap() {		
		Struct responseMap = new Struct();
		
		responseMap.put("TEMPLATEPATH", templatePath);
		responseMap.put("LINENO", new Integer(lineNo));
		responseMap.put("ISCACHED", new Boolean(isCached));
		responseMap.put("DSN", DSN);
		
		if (name != null) {
			responseMap.put("QUERYNAME", name);
		} else {
			responseMap.put("QUERYNAME", "");
		}
		
		if (sql != null) {
			responseMap.put("SQL", sql.trim());
		}
		
		if (functionName == null) {
			responseMap.put("FUNCTIONNAME", "");
		} else {
			responseMap.put("FUNCTIONNAME", functionName);
		}
		
		if (threadName != null) {		
			responseMap.put("THREADNAME", threadName);
		}
		
		QueryStat avgStat = null;
		
		// A stored instance reports its own aggregates. A live one reports its start time and
		// elapsed time, then takes its aggregates from the stored stat registered for its
		// template, function and line.
		if (this.isStored) {
			avgStat = this;
		} else {
			responseMap.put("TIMEEXECUTED", getStartedAt());
			responseMap.put("TIMETAKEN", new Long(getExecutionTime()));
			
			PageStat pStat = PageStatDictionary.getInstance().getPageStat(templatePath, functionName);
			avgStat = pStat.getQueryStat(lineNo);
		}
		
		// When no stored stat exists, every aggregate is reported as zero and LASTTIMEEXECUTED is
		// left out.
		if (avgStat == null) {
			responseMap.put("MINSIZE", ResponseConstants.LONG_ZERO);
			responseMap.put("MAXSIZE", ResponseConstants.LONG_ZERO);
			responseMap.put("AVGSIZE", ResponseConstants.LONG_ZERO);
			
			responseMap.put("MINTIME", ResponseConstants.LONG_ZERO);
			responseMap.put("MAXTIME", ResponseConstants.LONG_ZERO);
			responseMap.put("AVGTIME", ResponseConstants.LONG_ZERO);
			
			responseMap.put("LASTSIZE", ResponseConstants.LONG_ZERO);
			responseMap.put("LASTRESPONSETIME", ResponseConstants.LONG_ZERO);
			
			responseMap.put("EXECUTIONCOUNT", ResponseConstants.LONG_ZERO);

		} else {
			
			AvgStatCalculator memCalc = avgStat.getEstimatedMemoryCalculator();
			AvgStat memStat = memCalc.getAvgStat();
			
			// The casts to long drop any fractional part of the min, max and average values.
			responseMap.put("MINSIZE", new Long((long)memStat.getMin()));
			responseMap.put("MAXSIZE", new Long((long)memStat.getMax()));
			responseMap.put("AVGSIZE", new Long((long)memStat.getAvg()));
			
			responseMap.put("LASTSIZE", new Long((long)memCalc.getLastData()));
			
			
			AvgStatCalculator timeCalc = avgStat.getExecutionTimeCalculator();
			AvgStat timeStat = timeCalc.getAvgStat();
			
			responseMap.put("MINTIME", new Long((long)timeStat.getMin()));
			responseMap.put("MAXTIME", new Long((long)timeStat.getMax()));
			responseMap.put("AVGTIME", new Long((long)timeStat.getAvg()));
			
			responseMap.put("LASTRESPONSETIME", new Long((long)timeCalc.getLastData()));
			
			responseMap.put("LASTTIMEEXECUTED", avgStat.getLastTimeExecuted());
			responseMap.put("EXECUTIONCOUNT", new Long(avgStat.getExecutionCount()));
		}
		
		return responseMap;
	}
	
	/**
	 * The monitor is static, so every instance shares the one most recently set.
	 */
	public static void setQueryMonitor(QueryMonitor qMonitor) {
		qm = qMonitor;
	}
	
}
