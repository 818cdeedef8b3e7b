/*
 * Base type for per-request statistics on one function or tag call. It keeps the latest single
 * execution time alongside a running calculator of averages and extremes. makeKey joins the
 * template path, name and line number into the identity used to merge repeat calls. toResponseMap
 * renders the stat with a field name chosen by the subclass.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.stack.CFStack;
import coldfusion.runtime.Struct;

import java.util.List;
import java.util.Map;

public abstract class PageElementStat {

	//Collects execution time statistics
	private AvgStatCalculator executionTimeCalc = new AvgStatCalculator();

	private int lineno;
	private String name;
	/**
	 * Holds only the latest duration; setExecutionTime does not feed executionTimeCalc, so callers
	 * also call updateData, as PageElementUtil does.
	 */
	private long executionTime;
	private CFStack stackTrace;

	private static final String keySep = "#";

	/**
	 * Optional; when null it is left out of both the key and the response map.
	 */
	private String elementTemplatePath; //Used when sent back as response

	public PageElementStat() {
	}

	public PageElementStat(String name, int lineno, CFStack stackTrace) {
		this();
		
		setName(name);
		setLineno(lineno);
		setStackTrace(stackTrace);
	}

	public void setStackTrace(CFStack stackTrace) {
		this.stackTrace = stackTrace;
	}

	public CFStack getStackTrace() {
		return stackTrace;
	}
	
	public int getLineno() {
		return lineno;
	}

	public void setLineno(int lineno) {
		this.lineno = lineno;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String getElementTemplatePath() {
		return elementTemplatePath;
	}

	public void setElementTemplatePath(String path) {
		this.elementTemplatePath = path;
	}

	public AvgStat getExecutionTimeStats() {
		return executionTimeCalc.getAvgStat();
	}


	// update time statistics 
	public void updateData(long eTime) {
		executionTimeCalc.updateData(eTime);
	}

	public String makeKey() {
		return makeKey(getElementTemplatePath(), getName(), getLineno());
	}

	public static String makeKey(String elementTemplatePath, String name, int lineno) {
		StringBuffer buff = new StringBuffer();

		if (elementTemplatePath != null) {
			buff.append(elementTemplatePath);
			buff.append(keySep);
		}

		buff.append(name);
		buff.append(keySep);
		buff.append(lineno);

		return buff.toString();
	}

	protected abstract String getResponseName();

	public Map toResponseMap() {
		Struct map = new Struct();

		map.put(getResponseName(), getName());
		map.put("LINENO", new Integer(getLineno()));
		map.put("AVGTIME", new Double(getExecutionTimeStats().getAvg()));
		map.put("MAXTIME", new Double(getExecutionTimeStats().getMax()));
		map.put("MINTIME", new Double(getExecutionTimeStats().getMin()));
		// stackTrace must be set before this is called, or dereferencing it throws
		// NullPointerException.
		map.put("CFSTACKTRACE", stackTrace.getStackFramesAsStrings());

		if (getElementTemplatePath() != null) {
			map.put("TEMPLATEPATH", getElementTemplatePath());
		}
		
		return map;
	}

    private List<TagAttribute> tagAttributes;

    public List<TagAttribute> getTagAttributes() {
        return tagAttributes;
    }

    public void setTagAttributes(List<TagAttribute> tagAttributes) {
        this.tagAttributes = tagAttributes;
    }
}
