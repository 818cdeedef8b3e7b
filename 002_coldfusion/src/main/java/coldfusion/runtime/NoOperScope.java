package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**	This is a no operation scope which just throws errors when called.
	This is used if one of client/session/application scopes is disabled.
*/

public class NoOperScope extends Scope {
	protected String ScopeName = null;

	public NoOperScope (String scopeName){

		ScopeName = scopeName;
	}

	protected void unbindName (String name) {
		throw new ScopeDisabledException(ScopeName);
	}

	/**
	 * Iteration yields no names instead of throwing, so code that only enumerates a disabled scope
	 * still works.
	 */
	protected Iterator getNames (){
		return new NoOperIterator();
	}

	protected Object resolveName (String name){
		throw new ScopeDisabledException(ScopeName);
	}

	protected boolean containsName (String name){
		throw new ScopeDisabledException(ScopeName);
	}

	protected void bindName (String name, Object obj){
		throw new ScopeDisabledException(ScopeName);
	}

	public void setupMemoryTracking() {
		//memory tracking is not set up for this scope
	}

	/**
	 * The supplied tracker is ignored and null is stored, so this scope is never memory-tracked.
	 */
	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
		super.setMemoryTrackerProxy(null);
	}

	/**
	 * Carries the name of the disabled scope for error reporting.
	 */
	public static class ScopeDisabledException extends ExpressionException {
		public String ScopeName = null;
		
		public ScopeDisabledException(String scopeName){
			ScopeName = scopeName;
		}

	}

	/**
	 * A disabled scope cannot be copied; ObjectDuplicator treats Maps separately and does not use
	 * clone.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public static class NoOperIterator implements  Iterator{

		public boolean hasNext(){ return false; }
		public Object next() throws NoSuchElementException {throw new NoSuchElementException(); }
		public void remove(){throw new UnsupportedOperationException();}

	}
}
