package coldfusion.monitor.util;

import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One slow request as it ran: its page, when it ran, how long it took and the tags and functions
 * it called.
 */
public class SlowRequestStat {

	private String templatePath;
	private String functionName;
	private String aliasName;
	private long responseTime;
	private long executedAt;
	private List pageElementList;

	/**
	 * Values are taken once, so the stat keeps them after the request data changes. The element
	 * list is held as getPageElementList returns it and is not copied here.
	 */
	public SlowRequestStat(RequestMonitorData r) {
		templatePath = r.getTemplatePath();
		functionName = r.getRequestFunctionName();
		aliasName = r.getAliasName();
		responseTime = r.getResponseTime();
		// The request start time, whereas PageStat's LASTTIMEEXECUTED is the time the response was
		// recorded.
		executedAt = r.getRequestStartTime();
		pageElementList = r.getPageElementList();
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getFunctionName() {
		return functionName;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public Map toSlowReqResponseMap() {
		Struct map = new Struct();
		map.put(ResponseConstants.TEMPLATEPATH, aliasName != null ? aliasName : templatePath);
		map.put(ResponseConstants.FUNCTIONNAME, functionName == null ? ResponseConstants.EMPTY_STRING : functionName);
		map.put(ResponseConstants.RESPONSETIME, new Long(responseTime));
		map.put(ResponseConstants.EXECUTEDAT, new Long(executedAt));
		return map;
	}

	/** The tags and functions the request called, one response map each (as TimingRequestStats lists them). */
	public List toSlowReqResponseInvocationDataMap() {
		List elements = new ArrayList();
		// A null element list gives an empty list.
		if (pageElementList != null) {
			for (Iterator i = pageElementList.iterator(); i.hasNext(); ) {
				elements.add(((PageElementStat) i.next()).toResponseMap());
			}
		}
		return elements;
	}
}
