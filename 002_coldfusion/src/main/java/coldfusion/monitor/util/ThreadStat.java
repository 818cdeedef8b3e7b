package coldfusion.monitor.util;

import java.util.Map;

/**
 * Timing record of the threads (cfthread) spawned at one line of a template, kept by
 * PageStatDictionary under the key of the template path and line.
 */
public class ThreadStat extends PageStat {

	private int lineNo;

	public ThreadStat(String templatePath, int lineNo) {
		// With no function and no alias, TEMPLATEPATH is always the plain path.
		super(templatePath, null, null);
		this.lineNo = lineNo;
	}

	public int getLineNo() {
		return lineNo;
	}

	public Map toResponseMap(boolean includeElements) {
		Map map = super.toResponseMap(includeElements);
		// Threads are keyed by line, so LINENO takes the place of FUNCTIONNAME.
		map.remove(ResponseConstants.FUNCTIONNAME);
		map.put(ResponseConstants.LINENO, new Integer(lineNo));
		return map;
	}
}
