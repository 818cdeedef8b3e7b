package coldfusion.monitor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All PageStats and ThreadStats of the server, one per page (template path, function name and
 * alias parameters) and one per thread-spawning line.
 */
public class PageStatDictionary {

	/**
	 * One dictionary for the whole server.
	 */
	private static final PageStatDictionary instance = new PageStatDictionary();

	private static final String keySep = "#";

	private final Map pageStats = new ConcurrentHashMap();
	private final Map threadStats = new ConcurrentHashMap();

	public static PageStatDictionary getInstance() {
		return instance;
	}

	/** The key of a page: "path" or "path#function"; a null path counts as empty. */
	public static String makeKey(String templatePath, String functionName) {
		// Example: "/a.cfm" with "f" gives "/a.cfm#f". An empty function name keys the same as
		// none.
		String key = templatePath == null ? "" : templatePath;
		if (functionName != null && functionName.length() > 0) {
			key = key + keySep + functionName;
		}
		return key;
	}

	private static String makeKey(String templatePath, int lineNo) {
		return (templatePath == null ? "" : templatePath) + keySep + lineNo;
	}

	/**
	 * The alias parameters as "?name=value,name=value" (a missing value as empty), "" for none;
	 * pages with other parameter values are counted apart.
	 */
	private static String aliasSuffix(String[][] aliasParameters) {
		if (aliasParameters == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aliasParameters.length; i++) {
			// Entries with a null name are skipped. Example: {{"id","5"},{"x",null}} gives
			// "?id=5,x=".
			if (aliasParameters[i][0] != null) {
				sb.append(sb.length() == 0 ? '?' : ',');
				sb.append(aliasParameters[i][0]).append('=').append(aliasParameters[i][1] == null ? "" : aliasParameters[i][1]);
			}
		}
		return sb.toString();
	}

	/** The stat of the page, made on first use. */
	public PageStat getPageStat(String templatePath, String functionName, String[][] aliasParameters) {
		String suffix = aliasSuffix(aliasParameters);
		String key = makeKey(templatePath, functionName) + suffix;
		PageStat stat = (PageStat) pageStats.get(key);
		// The unlocked get is the fast path; ConcurrentHashMap makes it safe to read. The re-check
		// under the lock keeps two threads from each making a stat and one thread's counts being
		// lost.
		if (stat == null) {
			synchronized (pageStats) {
				stat = (PageStat) pageStats.get(key);
				if (stat == null) {
					// The alias name is the path plus the suffix, without the function name; it is
					// null when there are no alias parameters.
					stat = new PageStat(templatePath, functionName, suffix.length() == 0 ? null : templatePath + suffix);
					pageStats.put(key, stat);
				}
			}
		}
		return stat;
	}

	/** The stat of the threads spawned at the line, made on first use. */
	public PageStat getThreadStat(String templatePath, int lineNo) {
		String key = makeKey(templatePath, lineNo);
		ThreadStat stat = (ThreadStat) threadStats.get(key);
		if (stat == null) {
			synchronized (threadStats) {
				stat = (ThreadStat) threadStats.get(key);
				if (stat == null) {
					stat = new ThreadStat(templatePath, lineNo);
					threadStats.put(key, stat);
				}
			}
		}
		return stat;
	}

	/** The stat of the page without alias parameters, or null. */
	public PageStat findPageStat(String templatePath, String functionName) {
		// The key has no alias suffix, so aliased stats of the page are never found here.
		return (PageStat) pageStats.get(makeKey(templatePath, functionName));
	}

	/** The stats of every function and alias of the template, or null when there is none. */
	public Iterator findPageStats(String templatePath) {
		List found = new ArrayList();
		for (Iterator i = pageStats.values().iterator(); i.hasNext(); ) {
			PageStat stat = (PageStat) i.next();
			// A null path matches nothing. Every page stat is scanned.
			if (templatePath != null && templatePath.equals(stat.getTemplatePath())) {
				found.add(stat);
			}
		}
		// Returns null when nothing matches, whereas findThreadStats returns an empty iterator.
		return found.isEmpty() ? null : found.iterator();
	}

	public ThreadStat findThreadStat(String templatePath, int lineNo) {
		return (ThreadStat) threadStats.get(makeKey(templatePath, lineNo));
	}

	public Iterator findThreadStats(String templatePath) {
		List found = new ArrayList();
		for (Iterator i = threadStats.values().iterator(); i.hasNext(); ) {
			ThreadStat stat = (ThreadStat) i.next();
			if (templatePath != null && templatePath.equals(stat.getTemplatePath())) {
				found.add(stat);
			}
		}
		return found.iterator();
	}

	public Iterator getAllPageStats() {
		// Iterates the live map: additions made during iteration may or may not appear, and no
		// ConcurrentModificationException is thrown.
		return pageStats.values().iterator();
	}

	public Iterator getAllThreadStats() {
		return threadStats.values().iterator();
	}
}
