package coldfusion.monitor.util;

import coldfusion.runtime.Struct;

import java.util.Map;

/**
 * Timing record of one page (a template, or a function of a component called as the request),
 * kept by PageStatDictionary under the key of its template path and function name.
 */
public class PageStat {

	private String templatePath;
	private String functionName;
	private String aliasedName;

	private AvgStatCalculator responseTimeCalc = new AvgStatCalculator();
	private AvgStatCalculator estimatedMemoryCalc = new AvgStatCalculator();
	private InvocationData invocationData = new InvocationData();

	private long totalHitCount;
	private double cumulativeTime;
	private long lastExecutedAt;

	public PageStat(String templatePath, String functionName, String aliasedName) {
		this.templatePath = templatePath;
		this.functionName = functionName;
		this.aliasedName = aliasedName;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getFunctionName() {
		return functionName;
	}

	/** The alias name with its parameters when the page is aliased, else null. */
	public String getAliasedName() {
		return aliasedName;
	}

	/**
	 * The average, the cumulative time and the last-executed time are changed together under the
	 * instance lock.
	 */
	public synchronized void updateResponseTime(long responseTime) {
		responseTimeCalc.updateData(responseTime);
		// resetCumulativeTime clears only this sum. TOTALTIME therefore covers the time since the
		// last reset, while AVGTIME, MAXTIME and MINTIME cover every recorded time.
		cumulativeTime += responseTime;
		// Epoch milliseconds at the moment the time is recorded here, not when the request
		// started.
		lastExecutedAt = System.currentTimeMillis();
	}

	/**
	 * Hits are counted apart from response times, so HITCOUNT need not equal the number of
	 * recorded times.
	 */
	public synchronized void updateHit() {
		totalHitCount++;
	}

	public long getTotalHitCount() {
		return totalHitCount;
	}

	/** Time spent in this page since the last resetCumulativeTime. */
	public double getCumulativeTime() {
		return cumulativeTime;
	}

	public synchronized void resetCumulativeTime() {
		cumulativeTime = 0;
	}

	public double getAvgResponseTime() {
		return responseTimeCalc.getAvg();
	}

	public double getLastResponseTime() {
		return responseTimeCalc.getLastData();
	}

	public AvgStatCalculator getResponseTimeCalc() {
		return responseTimeCalc;
	}

	public AvgStat getResponseTimeStats() {
		return responseTimeCalc.getAvgStat();
	}

	public AvgStat getEstimatedMemory() {
		return estimatedMemoryCalc.getAvgStat();
	}

	public InvocationData getInvocationData() {
		return invocationData;
	}

	public Map toResponseMap() {
		return toResponseMap(false);
	}

	/**
	 * The figures of the page; with includeElements, also the slowest tags and functions of its
	 * recorded invocations.
	 */
	public Map toResponseMap(boolean includeElements) {
		Struct map = new Struct();
		// An aliased page reports its alias name with parameters, e.g. "/a.cfm?id=5", so each
		// alias shows as its own entry.
		map.put(ResponseConstants.TEMPLATEPATH, aliasedName != null ? aliasedName : templatePath);
		map.put(ResponseConstants.FUNCTIONNAME, functionName == null ? ResponseConstants.EMPTY_STRING : functionName);
		map.put("HITCOUNT", new Long(totalHitCount));
		AvgStat times = getResponseTimeStats();
		map.put(ResponseConstants.AVGTIME, new Double(times.getAvg()));
		map.put(ResponseConstants.MAXTIME, new Double(times.getMax()));
		map.put(ResponseConstants.MINTIME, new Double(times.getMin()));
		map.put(ResponseConstants.LASTRESPONSETIME, new Double(getLastResponseTime()));
		map.put("TOTALTIME", new Double(cumulativeTime));
		map.put(ResponseConstants.LASTTIMEEXECUTED, new Long(lastExecutedAt));
		AvgStat memory = getEstimatedMemory();
		// Memory figures are truncated to whole longs.
		map.put(ResponseConstants.AVGREQUESTSIZE, new Long((long) memory.getAvg()));
		map.put(ResponseConstants.MAXREQUESTSIZE, new Long((long) memory.getMax()));
		map.put(ResponseConstants.MINREQUESTSIZE, new Long((long) memory.getMin()));
		if (includeElements) {
			map.put("PAGEELEMENTS", invocationData.getAverageTopSlowElements());
		}
		return map;
	}
}
