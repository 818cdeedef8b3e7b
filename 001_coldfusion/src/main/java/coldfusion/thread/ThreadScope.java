/*
 * Keeps the variables and live metadata of one named thread, and tracks which thread scope the
 * running Java thread belongs to. setCurrent stores a small LocalScope for each Java thread,
 * holding the current ThreadScope under the key "thread"; getCurrent and getCurrentUserThreadName
 * read it back. Metadata such as STATUS and PRIORITY is read from the Task on every lookup.
 * bindName and unbindName only succeed when the current scope has the same owner name, so
 * setCurrent must run on the owner thread before it writes.
 */
package coldfusion.thread;

import coldfusion.runtime.DefaultScope;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Scope;

public class ThreadScope extends DefaultScope implements ThreadConstants
{
	private String ownerThreadName;
	private Task task;
	private String baseTemplatePath;
	private String webrootPath;

	private static ThreadLocal threadLocal = new ThreadLocal();
	private static final String THREAD = "thread";

	// set the current thread scope in threadLocal
	static void setCurrent(ThreadScope threadScope)
	{
		// A null argument stores null, so getCurrent then returns null and isOwnerThread is false
		// for every scope.
		Scope scope = threadScope == null ? null : new LocalScope();
		
		if (scope != null)
			scope.put(THREAD, threadScope);

		threadLocal.set(scope);
	}

	public static Scope getCurrentScopeContainer()
	{
		return (Scope) threadLocal.get();
	}
	
	public static ThreadScope getCurrent()
	{
		Scope scope = (Scope) threadLocal.get();	

		return (ThreadScope) (scope == null ? null : scope.get(THREAD));	
	}

        public static String getCurrentUserThreadName()
	{
            ThreadScope threadScope = getCurrent();
            return threadScope==null ? null : threadScope.ownerThreadName;	
	}

	public ThreadScope(String ownerThreadName, Task task)
	{
		this.ownerThreadName = ownerThreadName;
		this.task = task;

		setScopeType(2);

		initialize();
	}
		
	public String getThreadName()
	{
		return ownerThreadName;
	}
		
	public void setBaseTemplatePath(String baseTemplatePath)
	{
		this.baseTemplatePath = baseTemplatePath;
	}
	
	public String getBaseTemplatePath()
	{
		return baseTemplatePath;
	}

	public void setWebRootPath(String webrootPath)
	{
		this.webrootPath = webrootPath;
	}
	
	public String getWebRootPath()
	{
		return webrootPath;
	}

	private void initialize()
	{
		// Seeds defaults so a plain map read sees values before the task runs; resolveName
		// replaces all of these except NAME with live Task values.
		map.put("PRIORITY", "NORMAL");
		map.put("STATUS", "NOT_STARTED");
		map.put("OUTPUT", "");
		map.put("STARTTIME", "0");
		map.put("ELAPSEDTIME", "0");
		map.put("NAME", ownerThreadName);
	}

	/**
	 * Writes straight to the map, skipping both the metadata check and the owner check that
	 * bindName applies.
	 */
	void bindInternal(String name, Object obj)
	{
		map.put(name, obj);
	}
	
	@Override
	public void bindName(String name, Object obj)
	{
		// Checked first and without regard to case, so even the owner thread cannot overwrite
		// status or Status.
		if (isMetaDataKey(name))
			throw new ThreadMetaDataModificationException(name);

		if (isOwnerThread()) {
			super.bindName(name, obj);
			return;
		}
		throw new ThreadScopeAccessException();
	}
	
	@Override
	public void unbindName(String name)
	{
		if (isOwnerThread()) {
			super.unbindName(name);
			return;
		}
		throw new ThreadScopeAccessException();
	}
	
	private boolean isOwnerThread()
	{
		// False when no thread scope is current, because equals returns false for a null argument.
		return ownerThreadName.equals(getCurrentUserThreadName());
	}

	@Override
	public Object resolveName(String name)
	{
		// Upper-casing makes the lookup case-insensitive, and the upper-cased name is also what
		// the default resolution receives.
		name = name.toUpperCase();

		//thread meta data
		if (name.equals("PRIORITY"))
			return resolvePriority(task.getPriority());
		else if (name.equals("STATUS"))
			return resolveStatus(task.getStatus());
		else if (name.equals("OUTPUT"))
			return task.getOutput();
		else if (name.equals("ERROR"))
			return task.getError();
		else if (name.equals("STARTTIME"))
			return new OleDateTime(task.getStartTime());
		else if (name.equals("ELAPSEDTIME"))
			return new Long(task.getElapsedTime());

		return super.resolveName(name);
	}
	
	private String resolveStatus(int status)
	{
		// Unknown status codes fall back to NOT_STARTED.
		switch (status)
		{
			case 0:
				return "NOT_STARTED";
			case 1:
				return "RUNNING";
			case 2:
				return "WAITING";
			case 3:
				return "TERMINATED";
			case 4:
				return "COMPLETED";
			case 5:
				return "KILLED_FORCEFULLY";
		}

		return "NOT_STARTED";
	}

	private String resolvePriority(int priority)
	{
		// Only 3 and 7 get their own labels; any other priority reads as NORMAL.
		switch(priority)
		{
			case 3:
				return "LOW";
			case 7:
				return "HIGH";
		}
		return "NORMAL";
	}

	private boolean isMetaDataKey(String name)
	{
		name = name.toUpperCase();
		return  name.equals("PRIORITY") ||
				name.equals("STATUS") ||
				name.equals("OUTPUT") ||
				name.equals("ERROR") ||
				name.equals("STARTTIME") ||
				name.equals("ELAPSEDTIME") ||
				name.equals("NAME");
	}

	public static class ThreadScopeAccessException extends NeoException{}
	public static class ThreadMetaDataModificationException extends NeoException{
		public String name;
		public ThreadMetaDataModificationException(String name){
			this.name=name;
		}
	}
}
