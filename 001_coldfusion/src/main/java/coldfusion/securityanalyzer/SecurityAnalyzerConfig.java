package coldfusion.securityanalyzer;

import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The settings of one security analyzer request: the command (scan, status, result, cancel,
 * clean), for a scan the paths, recursion, thread count and rule set, else the id of the scan
 * it refers to; and which findings are reported (rule priority, warning type, code excerpts).
 */
public class SecurityAnalyzerConfig {

	private String command;
	private String path;
	private boolean recurse;
	private int threadcount;
	/**
	 * The scan that a status, result, cancel or clean command refers to.
	 */
	private int id;
	/**
	 * Null until setRuleslist is called; the given set itself is kept, not a copy.
	 */
	private Set<String> ruleslist;
	private ExecutorService executerService;
	/** Findings of rules with at least this priority are reported; 0 reports all. */
	private int priority;
	/** "all" or one warning type. */
	private String type = "all";
	private boolean logcode;
	/** A test run: @cftestcase markers in the scanned files say whether each rule should pass. */
	private boolean testing;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/** One path or several separated by semicolons. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isRecurse() {
		return recurse;
	}

	public void setRecurse(boolean recurse) {
		this.recurse = recurse;
	}

	/** The number of scanning threads asked for; 0 leaves it to the analyzer. */
	public int getThreadcount() {
		return threadcount;
	}

	public void setThreadcount(int threadcount) {
		this.threadcount = threadcount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Set<String> getRuleslist() {
		return ruleslist;
	}

	public void setRuleslist(Set<String> ruleslist) {
		this.ruleslist = ruleslist;
	}

	public ExecutorService getExecuterService() {
		return executerService;
	}

	public void setExecuterService(ExecutorService executerService) {
		this.executerService = executerService;
	}

	/**
	 * priority, type, logcode and testing have no setters in this class. They therefore keep their
	 * initial values of 0, "all", false and false.
	 */
	public int getPriority() {
		return priority;
	}

	public String getType() {
		return type;
	}

	public boolean isLogcode() {
		return logcode;
	}

	public boolean isTesting() {
		return testing;
	}
}
