/*
 * Holds one profiled variable's identity (name, scope type, template and function) and its peak
 * size, combining a recorded maximum with the maximum reported by an attached memory tracker.
 */
package coldfusion.monitor.memory;

public class VariableStat
{
	private String name;
	private String type;
	private String templatePath;
	private String functionName;
    private long maxSize;
    private int scopeType;
	private String key;
	
	private MemoryTracker mt;

	/**
	 * A null function name is stored as this marker, but makeKey gets the raw argument, so
	 * StringBuffer appends the text null to the key.
	 */
	private static final String NO_FUNCTION = "";
	
	public VariableStat(String name, int scopeType, String templatePath, String functionName)
	{
		this.name = name;
		this.scopeType = scopeType;
		this.templatePath = templatePath;
		if (functionName==null)
			this.functionName = NO_FUNCTION;
		else
			this.functionName = functionName;
		this.key = makeKey(templatePath, functionName, name, scopeType);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getTemplateName()
	{
		return templatePath;
	}
	
	public String getFunctionName()
	{
		return functionName;	
	}
	/**
	 * Returns the larger of the recorded peak and the tracker's estimated peak; e.g. recorded 400
	 * and tracker 900 gives 900.
	 */
	public long getMaxSize()
	{
		long max = 0;
		if (mt==null)
			max = maxSize;
		else
			max = (mt.getEstimatedMaxMemory() > maxSize ? mt.getEstimatedMaxMemory() : maxSize);
			
		return max;
	}
	
	public void setSize(long size)
	{
		if (size > maxSize)
			maxSize = size;
	}

	/**
	 * The old tracker's peak is folded into maxSize before the swap, so detaching with null keeps
	 * its peak.
	 */
	public void setMemoryTracker(MemoryTracker newmt)
	{
		if (mt!=null)
			maxSize = (mt.getEstimatedMaxMemory() > maxSize ? mt.getEstimatedMaxMemory() : maxSize);
		mt = newmt;
	}	
	
	public int getScopeType()
	{
		return scopeType;
	}

	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Detaches the given statistic's tracker, which folds that tracker's peak into the statistic's
	 * own maxSize.
	 */
	public void update(VariableStat stat)
	{
		stat.setMemoryTracker(null);
	}
	
	public String getKey()
	{
		return key;
	}

	/**
	 * The parts are joined with no separator.
	 */
	public static String makeKey(String templatePath, String functionName, String name, int scopeType)
	{
		StringBuffer buf = new StringBuffer(templatePath);
		buf.append(functionName).append(name).append(scopeType);
		return buf.toString();
	}

	public MemoryTracker getMemoryTracker()
	{
		return mt;
	}

}
