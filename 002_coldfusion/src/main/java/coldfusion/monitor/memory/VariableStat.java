/*
 * Tracks the peak memory size of one named variable in a template and function, plus an average
 * over recorded samples. The peak comes from sizes set directly and from an attached memory
 * tracker. update feeds another instance's peak into this one's average, then detaches that
 * instance's tracker so its peak stays frozen in its stored maximum.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.util.AvgStatCalculator;

public class VariableStat {
	
	private String name;
	private String type;
	private String templatePath;
	private String functionName;
	private long maxSize;
	private int scopeType;
	private String key;
	private AvgStatCalculator calc;
	
	private MemoryTracker mt;
	
	private static final String NO_FUNCTION = "";
	
	public VariableStat(String name, int scopeType, String templatePath, String functionName) {
		this.name = name;
		this.scopeType = scopeType;
		this.templatePath = templatePath;
		if(functionName == null) {
			this.functionName = NO_FUNCTION;
		}
		else {
			this.functionName = functionName;
		}
		this.key = makeKey(templatePath, functionName, name, scopeType);
	}
	
	public String getName() {
		return name;
	}
	
	public String getTemplateName() {return this.templatePath;}
	public String getFunctionName() { return this.functionName; }
	
	/**
	 * Returns the larger of the stored maximum and the attached tracker's estimated peak; with no
	 * tracker, only the stored maximum counts.
	 */
	public long getMaxSize() {
		long max = 0;
		if(mt == null)
			max = maxSize;
		else 
			max = mt.getEstimatedMaxMemory() > maxSize ? mt.getEstimatedMaxMemory() : maxSize;
		return max;
	}
	
	public void setSize(long size) {
		if(size > maxSize) 
			maxSize = size;
	}
	
	public void setMemoryTracker(MemoryTracker newmt) {
		// The outgoing tracker's peak is folded into maxSize first, so detaching it (as update
		// does by passing null) keeps that peak.
		if(mt != null)
			maxSize = mt.getEstimatedMaxMemory() > maxSize ? mt.getEstimatedMaxMemory() : maxSize;
		this.mt = newmt;
	}
	
	public int getScopeType() {
		return scopeType;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void update(VariableStat stat) {
		if(calc == null) {
			calc = new AvgStatCalculator();
		}
		// Each call adds one sample, the other stat's current peak.
		calc.updateData(stat.getMaxSize());
		//once we record a stat we no longer need the memorytracker...
		stat.setMemoryTracker(null);
	}
	
	public AvgStatCalculator getAvgStatCalculator() {
		if(calc == null) {
			calc = new AvgStatCalculator();
		}
		return calc;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public static String makeKey(String templatePath, String functionName, String name, int scopeType) {
		// Parts are joined with no separators: "a.cfm", "f", "x" and 2 give "a.cfmfx2".
		StringBuffer buf = new StringBuffer(templatePath);
		buf.append(functionName)
			.append(name)
			.append(scopeType);
		return buf.toString();
	}
}
