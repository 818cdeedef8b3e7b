/*
 * Holds the monitoring record for one query execution: where it ran (name, template, line,
 * function, datasource), its timing, cache counters, SQL text and any error, and flattens it into
 * a Struct through toMap. Timing runs from setStarted to setCompleted, which fixes executionTime;
 * until then getExecutionTime reports the time elapsed so far. setSize forwards each size update
 * to a QueryMonitor shared by all instances, which setQueryMonitor must install first. Two
 * counters coexist: hitCount is atomic and reported only for cached queries, while executionCount
 * grows with each setLastTimeExecuted call.
 */
package coldfusion.monitor.sql;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.Struct;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class QueryStat implements Serializable
{
	private String templatePath;
	private String name;
	private String functionName;
	private String threadId;
	private String applicationName;
	private String instanceId;
	private long endTime;
	private int lineNo;
	private String DSN;
	private boolean isCached;
	private String queryType;
	private int cacheHit = 0;
	private int cacheMiss = 0;
	private int qryHitCount;
	long startTime;
	/**
	 * -1 marks a query not yet completed; getExecutionTime then computes elapsed time live, while
	 * toMap reports the -1 as is.
	 */
	long executionTime = -1;
	private String sql;
	private boolean isError;
	String threadName;
	private String URI;
	private String method;
	boolean isCompleted = false;
	private Throwable sqlEx;
	long size;
	private AtomicLong hitCount = new AtomicLong();
	/**
	 * Shared by every instance; setSize calls it, so it must be installed through setQueryMonitor
	 * before any size is set, otherwise that call throws NullPointerException.
	 */
	private static QueryMonitor qm;
	boolean isStoredProc = false;

	private volatile long lastExecutedAt;
	private volatile long executionCount;
	private Logger logger = CFLogs.SERVER_LOG;


	public QueryStat(String name, String templatePath, String functionName, int line_no, boolean isCached, String DSN, boolean isStoredProc) {
		this.name = name;
		this.templatePath = templatePath;
		this.functionName = functionName;
		this.lineNo = line_no;
		this.isCached = isCached;
		this.DSN = DSN;
		this.isStoredProc = isStoredProc;
		startTime = System.currentTimeMillis();
		this.qryHitCount = 1;
	}
	
	/**
	 * Forces isStoredProc to false and seeds executionCount with the given value instead of zero.
	 */
	public QueryStat(String name, String templatePath, String functionName, int line_no, boolean isCached, String DSN, long executionCount) {
		this(name, templatePath, functionName, line_no, isCached, DSN, false);
		this.executionCount = executionCount;
		this.qryHitCount = 1;
		this.startTime = System.currentTimeMillis();
	}
	/**
	 * Same as the executionCount constructor, plus the request URI and method that toMap reports.
	 */
	public QueryStat(String name, String templatePath, String functionName, int line_no, boolean isCached, String DSN, long executionCount,String URI,String method) {
		this(name, templatePath, functionName, line_no, isCached, DSN, false);
		this.executionCount = executionCount;
		this.URI =URI;
		this.method =method;
	}
	public QueryStat(String name, String templatePath, String functionName, int line_no, boolean isCached, String DSN, boolean isStoredProc,String URI,String method) {
		this(name,templatePath,functionName,line_no,isCached,DSN, isStoredProc);
		this.URI =URI;
		this.method =method;
	}

	public String getURI(){
		return URI;
	}
	public String getMethod(){
		return method;
	}
	
	public long getHitCount() {
		return hitCount.get();
	}

	public void updateHitCount() {
		this.hitCount.incrementAndGet();
	}
	
	/**
	 * Restarts the clock that the constructor already set, and records the running thread's name,
	 * which toMap reports until setCompleted clears it.
	 */
	public void setStarted() {
		this.startTime = System.currentTimeMillis();
		threadName = Thread.currentThread().getName();
	}
	public Date getStartedAt(){
		return new Date(this.startTime);
	}
	public long getStartedAtMillis(){
		return this.startTime;
	}

	/**
	 * Fixes executionTime as endTime minus startTime, e.g. start 1000 and end 1250 give 250, and
	 * clears threadName so a finished query no longer names a thread.
	 */
	public void setCompleted() {
		this.endTime = System.currentTimeMillis();
		executionTime = endTime - startTime;
		this.isCompleted = true;
		this.threadName = null;
	}
	
	public void setExecutionTime(long execTime){
		this.executionTime = execTime;
	}

	public boolean isCompleted() {
		return this.isCompleted;
	}
	
	public String getThreadName() {
		return this.threadName;
	}
	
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

	/**
	 * The shared QueryMonitor is notified after the size is stored, so it reads the new size
	 * through this object.
	 */
	public void setSize(long size) {
		this.size = size;
		qm.onQuerySize(this);
	}

	public int getCacheHit() {
		return cacheHit;
	}

	public void setCacheHit(int cacheHit) {
		this.cacheHit = cacheHit;
	}
	
	public int getCacheMiss() {
		return cacheMiss;
	}

	public void setCacheMiss(int cacheMiss) {
		this.cacheMiss = cacheMiss;
	}

	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	/**
	 * Classifies by the first whitespace-separated word, uppercased: "  select * from t" gives
	 * SELECT. Any other first word, or blank text, leaves queryType at its previous value, which
	 * starts as null; a null argument throws NullPointerException at trim.
	 */
	public void setQueryType(String sql){
		sql = sql.trim();
		String action = "";
		if (!sql.isEmpty()){
			String temp[] = sql.split("\\s+");
			action = temp[0].toUpperCase();
		}
		if (action.equals("SELECT"))
			queryType="SELECT";
		else if(action.equals("UPDATE"))
			queryType="UPDATE";
		else if(action.equals("INSERT"))
			queryType="INSERT";
		else if(action.equals("DELETE"))
			queryType="DELETE";
	}

	public String getDSN() {
		return DSN;
	}
	
	public String getFunctionName() {
		return this.functionName;
	}
	
	public boolean isCached() {
		return this.isCached;
	}
	
	public Date getLastTimeExecuted() {
		return new Date(this.lastExecutedAt);
	}
	
	/**
	 * Each call records the time and also adds one to executionCount, so the count equals its
	 * starting value plus the calls since the last reset.
	 */
	public void setLastTimeExecuted(long time) {
		this.lastExecutedAt = time;
		this.executionCount++;
	}
	
	public long getExecutionCount() {
		return this.executionCount;
	}
	
	public void resetExecutionCount() {
		this.executionCount=0;
	}
	
	public int getLineNo() {
		return this.lineNo;
	}

	public String getName() {
		return this.name;
	}

	public String getTemplatePath() {
		return this.templatePath;
	}

	public boolean getIsError() {
		return this.isError;
	}

	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	public void setException(Throwable ex) {
		this.sqlEx = ex;
	}
	
	public int getQryHitCount() {
		return this.qryHitCount;
	}

	public void setQryHitCount(int qryHitCount) {
		this.qryHitCount = qryHitCount;
	}

	public String getApplicationName() {
		return this.applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	private static final int SQL_COLUMN_MAX_SIZE = 32000; 

	/**
	 * Null name, URI, method and function become empty strings so those keys are always present,
	 * while the sql and threadName keys appear only when set.
	 */
	public Map toMap() {
		Map responseMap = new Struct();
		responseMap.put("template_path", this.templatePath);
		responseMap.put("line_no", new Integer(this.lineNo));
		responseMap.put("is_cached", new Boolean(this.isCached));
		responseMap.put("is_storedproc", new Boolean(this.isStoredProc));
		responseMap.put("data_source_name", this.DSN);
		responseMap.put("time_taken", new Long(this.executionTime));
		responseMap.put("query_type",this.queryType);
		responseMap.put("start_time",new Long(this.startTime));
		responseMap.put("end_time",new Long(this.endTime));
		responseMap.put("thread_id",this.threadId);
		responseMap.put("application_name",this.applicationName);
		responseMap.put("instance_id",this.instanceId);
		responseMap.put("qry_hit_count",this.qryHitCount);
		
		// is_error carries the isError flag only when an exception was stored; without one it is
		// reported as false whatever the flag says.
		if (this.sqlEx != null) {
			responseMap.put("is_error", this.isError);
			responseMap.put("exception", ExceptionUtils.getStackTrace(this.sqlEx));
		}
		else {
			responseMap.put("is_error",false);
		}
		
		// hitCount is reported only for cached queries.
		if (this.isCached) {
			responseMap.put("hitCount", new Long(getHitCount()));
		}

		if (this.name != null) {
			responseMap.put("query_name", this.name);
		} else {
			responseMap.put("query_name", "");
		}
		
		if (this.URI != null) {
			responseMap.put("uri", this.URI);
		} else {
			responseMap.put("uri", "");
		}
		
		if (this.method != null) {
			responseMap.put("method", this.method);
		} else {
			responseMap.put("method", "");
		}

		if (this.sql != null) {
			// Each char is counted as two bytes against the 32000 limit, so SQL over 16000
			// characters is logged in full and then cut to its first 200. The field itself is
			// replaced, so getSql and later toMap calls return the cut text.
			if((this.sql.length()*2) > SQL_COLUMN_MAX_SIZE){
				logger.info("sql exceeding allowed limit is  "+this.sql+" URL "+this.URI);
				this.sql = this.sql.substring(0,200);
			}
			responseMap.put("sql", this.sql.trim());
		}
		if (this.functionName == null) {
			responseMap.put("function", "");
		} else {
			responseMap.put("function", this.functionName);
		}
		if (this.threadName != null) {
			responseMap.put("threadName", this.threadName);
		}
		return responseMap;
	}
	
	public boolean isStoredProc() {
		return this.isStoredProc;
	}

	public void setStoredProc(boolean isStoredProc){
		this.isStoredProc = isStoredProc;
	}
	public static void setQueryMonitor(QueryMonitor qMonitor){
		qm=qMonitor;
	}
	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
}
