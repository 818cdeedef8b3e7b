/*
 * Implements the cfthread tag and the matching script functions for running, joining, sleeping and
 * terminating named user threads. Setters fill per-tag fields and validateTagAttributes rejects
 * attributes that do not fit the chosen action. For run, doStartTag checks the name and returns
 * EVAL_BODY_TAG, and doEndTag then builds a Task and hands it to the server's CFThreadHandler.
 * Join and terminate look up tasks by name in the FusionContext, and joins block on the task's
 * monitor. release resets every field so the tag instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.FeatureRouter;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.FunctionGeneratorTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.Task;
import coldfusion.thread.ThreadConstants;
import coldfusion.util.CaseInsensitiveMap;

import java.security.Permission;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ThreadTag extends GenericTag implements FunctionGeneratorTag, ThreadConstants {

	private String name;
	/**
	 * Defaults to run, so a tag with no action attribute starts a thread; release restores this
	 * default.
	 */
	private String action = RUN;
	private long duration;
	private long timeout;
	/**
	 * Stays 0 unless setPriority runs, because every accepted priority maps to a nonzero value (7,
	 * 5 or 3). validateTagAttributes relies on 0 meaning "not given".
	 */
	private int priority;
	private String priorityStr;
	private String functName;
	private Map args;

	public static final String RUN = "run";
	public static final String JOIN = "join";
	public static final String SLEEP = "sleep";
	public static final String TERMINATE = "terminate";
	private static final GenericTagPermission tp = new GenericTagPermission("cfthread");

	public void setName(String s) {
		// Names are stored upper-cased, so "worker" and "WORKER" refer to the same task. A blank
		// name is rejected here, before any action runs.
		s = s.trim().toUpperCase();
		if (s.length() == 0) {
			throw new InvalidThreadNameException();
		}
		this.name = s;
	}

    public String getName() {
        return name;
    }

	public String getAction() {
		return this.action;
	}

	public void setAction(String value) {
		this.action = value.trim();
	}

	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long value) {
		this.timeout = value;
	}

	public String getPriority() {
		return this.priorityStr;
	}

	/**
	 * Maps the text to Java thread priorities: HIGH gives MAX_PRIORITY - 3 = 7, NORMAL gives 5,
	 * LOW gives MIN_PRIORITY + 2 = 3. Any other text throws InvalidPriorityException. The trimmed
	 * text is kept separately for getPriority.
	 */
	public void setPriority(String value) {
		this.priorityStr = value.trim();;
		if (value.equalsIgnoreCase("HIGH")) {
			this.priority = Thread.MAX_PRIORITY - 3;
		} else if (value.equalsIgnoreCase("NORMAL")) {
			this.priority = Thread.NORM_PRIORITY;
		} else if (value.equalsIgnoreCase("LOW")) {
			this.priority = Thread.MIN_PRIORITY + 2;
		} else {
			throw new InvalidPriorityException(value);
		}
	}

	public void setFunctionName(String fname) {
		functName = fname;
	}

	public void setAttributecollection(Map value) {
		setAttributeCollection(value);
	}

	/**
	 * A CaseInsensitiveMap is copied through duplicate(), so later changes to the caller's map do
	 * not reach the thread's arguments. If copying throws IllegalAccessException, the original map
	 * is shared instead. Any non-Map value is rejected.
	 */
	public void setAttributeCollection(Object value) {
		 if (value instanceof CaseInsensitiveMap) {
			try {
				args = ((CaseInsensitiveMap) value).duplicate();
			} catch(IllegalAccessException iae){
				args = (Map) value;
			}
		} else if (value instanceof Map) {
			args = (Map) value;
		} else {
			throw new InvalidAttributeCollectionException();
		}
    }


	protected Permission getPermission() {
		return tp;
	}

	/**
	 * Attributes are validated before dispatch. Sleep, terminate and join finish here and skip the
	 * body. Run only performs checks and evaluates the body; the task itself is created in
	 * doEndTag. An action matching none of the branches also reaches EVAL_BODY_TAG.
	 */
	public int doStartTag() throws JspException {
		validateTagAttributes();
		if (action.equalsIgnoreCase("sleep")) {
			String tname = fContext.getCurrentUserThreadName();
			// The task is looked up only when the caller is itself a user thread, so an
			// interrupted sleep can mark that thread's task with status 3 before throwing.
			Task task = (tname == null)? null : fContext.getUserThreadTask(tname);
			try {
				Thread.sleep(duration);
			} catch (InterruptedException ie) {
				if (task != null)
					task.setStatus(3);
				throw new ThreadInterruptedException();
			}
			return SKIP_BODY;
		} else if (action.equalsIgnoreCase("terminate")) {
			terminateThread(fContext, name);
			return SKIP_BODY;
		} else if (action.equalsIgnoreCase("join")) {
			joinAction(fContext, name, timeout);
			return SKIP_BODY;
		} else if (action.equalsIgnoreCase("run")) {
			//existance of commas proves invalid thread name
			if (name.indexOf(',') != -1) {
				throw new InvalidThreadNameException(name);
			}

			//check for duplicate thread names
			Task oldTask = fContext.getUserThreadTask(name);
			if (oldTask != null) {
				throw new DuplicateThreadNameException(name);
			}

			//check for attempt to run cfthread inside a child thread
			String currUserThreadName = fContext.getCurrentUserThreadName();
			if (currUserThreadName != null) {
				throw new ChildThreadNotAllowedException(name);
			}
		}

		return EVAL_BODY_TAG;
	}

	/**
	 * A null name joins every cfthread except the caller; otherwise the comma-separated names are
	 * joined in order. When timeout is nonzero, it acts as one shared budget. For example, with
	 * timeout 1000, if the first join takes 600 ms the second gets 400 ms. Once the budget reaches
	 * 0 or below, the remaining names are skipped. A timeout of 0 passes 0 to each joinWith. Blank
	 * entries such as the gap in "A,,B" are ignored.
	 */
	private static void joinAction(FusionContext fusionContext, String name, long timeout) {
		String[] names;
		if (name == null) {
			names = getThreadNamesToJoinWith(fusionContext);
		} else {
			names = name.split(",");
		}
		long totalTimeout = timeout;
		for (int i = 0; i < names.length; i++) {
			name = names[i].trim();
			if (name.length() > 0) {
				long currTime = System.currentTimeMillis();
				if (totalTimeout > 0L)
					joinWith(fusionContext, name, totalTimeout);
				else if (timeout == 0L)
					joinWith(fusionContext, name, 0L);
				if (timeout != 0L)
					totalTimeout -= (System.currentTimeMillis() - currTime);
			}
		}
	}

    private static String[] getThreadNamesToJoinWith(FusionContext fusionContext) {
        String currThreadName = fusionContext.getCurrentUserThreadName();
        String[] cfthreadNames = fusionContext.getAllCFthreadNames();
        if (cfthreadNames.length == 0 || currThreadName == null)
            return cfthreadNames;
        // Sized one smaller on the assumption that the caller's name appears exactly once in the
        // list, so it is left out and a thread never waits on itself.
        String[] names = new String[cfthreadNames.length - 1];
        int k = 0;
        for (int p = 0; p < cfthreadNames.length; p++) {
            String threadName = cfthreadNames[p];
            if (!threadName.equals(currThreadName)) {
                names[k++] = threadName;
            }
        }
        return names;
    }

	/**
	 * Each action lists the attributes it forbids; a nonzero value or a non-null field counts as
	 * given. Sleep forbids a name, but join and terminate accept one, and run forbids duration and
	 * timeout.
	 */
	private void validateTagAttributes() {
		if (action.equalsIgnoreCase("run")) {
			if (duration != 0L || timeout != 0L) {
				throw new InvalidRunActionAttributeException();
			}
		} else if (action.equalsIgnoreCase("join")) {
			if (args != null || priority != 0 || duration != 0L) {
				throw new InvalidJoinActionAttributeException();
			}
		} else if (action.equalsIgnoreCase("sleep")) {
			if (args != null || name != null || priority != 0 || timeout != 0L) {
				throw new InvalidSleepActionAttributeException();
			}
		} else if (action.equalsIgnoreCase("terminate")) {
			if (args != null || duration != 0L || priority != 0 || timeout != 0L) {
				throw new InvalidTerminateActionAttributeException();
			}
		}
	}

	/**
	 * Looks up the task, refuses a self-join, then waits on the task's monitor. The synchronized
	 * block is required because Object.wait throws unless the caller holds the monitor. If the
	 * task's status is 3, 4 or 5, it returns at once. While waiting, the calling user thread's
	 * task is set to status 2 and then back to 1. wait(0) waits until notified, with no time
	 * limit.
	 */
	private static void joinWith(FusionContext fusionContext, String name, long timeout) {
		Task task = fusionContext.getUserThreadTask(name);
		if (task == null) {
			throw new ThreadNotFoundException(name, "join");
		}
		String currUserThreadName = fusionContext.getCurrentUserThreadName();
		if (name.equals(currUserThreadName)) {
			throw new SelfJoinException();
		}
		Task currUserThread = (currUserThreadName != null)?
			fusionContext.getUserThreadTask(currUserThreadName) : null;
		synchronized (task) {
			if (task.getStatus() != 3 && task.getStatus() != 4 && task.getStatus() != 5) {
				try {
					if (currUserThread != null) {
						currUserThread.setStatus(2);
					}
					if (timeout >= 0) {
						task.wait(timeout);
					}
					if (currUserThread != null) {
						currUserThread.setStatus(1);
					}
				} catch (InterruptedException ie) {
					if (currUserThread != null)
						currUserThread.setStatus(3);
					throw new ThreadInterruptedException();
				}
			}
		}
	}

	/**
	 * Checks the name, existence and self-termination in that order before calling cancel() on the
	 * task. Only a single name is accepted, unlike join.
	 */
	private static void terminateThread(FusionContext fusionContext, String name) {
		//existance of commas proves invalid thread name
		if (name.indexOf(',') != -1) {
			throw new InvalidThreadNameException(name);
		}
		Task task = fusionContext.getUserThreadTask(name);
		if (task == null) {
			throw new ThreadNotFoundException(name, "terminate");
		}
		String currUserThreadName = fusionContext.getCurrentUserThreadName();
		if (name.equals(currUserThreadName)) {
			throw new SelfTerminationException();
		}
		task.cancel();
	}

    /**
     * Script-level entry point. It normalizes the name the same way setName does and uses the
     * FusionContext bound to the current request thread.
     */
    public static void threadTerminate(String name) {
		name = name.trim().toUpperCase();
        if (name.length() == 0) {
        	throw new InvalidThreadNameException();
        }
        FusionContext fusionContext = FusionContext.getCurrent();
        terminateThread(fusionContext, name);
    }

	/**
	 * A null or blank name becomes null here, and joinAction treats null as "join every other
	 * cfthread".
	 */
	public static void threadJoin(String name, long timeout) {
		if (name != null) {
			name = name.trim().toUpperCase();
			if (name.length() == 0) {
				name = null;
			}
		}

		FusionContext fusionContext = FusionContext.getCurrent();
		joinAction(fusionContext, name, timeout);
	}

	public int doEndTag() throws JspException {
		if (action.equalsIgnoreCase("run")) {
			// The task receives the page context, the attribute-collection arguments, the function
			// name and the upper-cased name. Execution is left to the handler supplied by the
			// server edition.
			Task task = new Task((NeoPageContext)pageContext, args, functName, name);
			task.setPriority(priority);
			CFThreadHandler cfThreadHandler = FeatureRouter.getInstance().getServerEdition().getCFThreadHandler();
			cfThreadHandler.handleTask(task);
		}
		return EVAL_PAGE;
	}

	public void release() {
		this.name = null;
		this.action = RUN;
		this.duration = 0;
		this.timeout = 0;
		this.priority = 0;
		this.priorityStr = null;
		this.functName = null;
		this.args = null;
		super.release();
	}

	//Exception Classes

	public static class InvalidJoinActionAttributeException extends ApplicationException {
	}

	public static class InvalidRunActionAttributeException extends ApplicationException {
	}


	public static class InvalidSleepActionAttributeException extends ApplicationException {
	}


	public static class InvalidTerminateActionAttributeException extends ApplicationException {
	}

	public static class InvalidThreadNameException extends ApplicationException {

		public String thread = null;

		public InvalidThreadNameException() {

		}

		public InvalidThreadNameException(String tName) {
			thread = tName;
		}

		/**
		 * A thread name is stored only by the constructor that receives a name. A null name means
		 * the name was blank, which selects the separate "detailEmptyName" message.
		 */
		public String getDetail() {
			if (thread == null) {
				return getString(this, "detailEmptyName", locale);
			}
			return super.getDetail();
		}
	}

	public static class DuplicateThreadNameException extends ApplicationException {
		public String name;

		public DuplicateThreadNameException(String aName) {
			name = aName;
		}
	}

	public static class ChildThreadNotAllowedException extends ApplicationException {
		public String thread;

		public ChildThreadNotAllowedException(String tName) {
			thread = tName;
		}
	}

	public static class ThreadInterruptedException extends ApplicationException {

	}

	public static class ThreadNotFoundException extends ApplicationException {

		public String thread, action;

		public ThreadNotFoundException(String n, String act) {
			thread = n;
			action = act;
		}

	}

	public static class SelfTerminationException extends ApplicationException {

	}

	public static class SelfJoinException extends ApplicationException {

	}

	public static class InvalidPriorityException extends ApplicationException {

		public String priority;

		public InvalidPriorityException(String pri) {
			priority = pri;
		}

	}

	public static class InvalidAttributeCollectionException extends ApplicationException {

	}

}
