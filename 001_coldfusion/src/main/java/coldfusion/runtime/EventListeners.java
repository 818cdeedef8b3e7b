/*
 * Keeps static, process-wide registries for five listener kinds: application, request,
 * transaction, compilation and cfthread. Each kind has add, remove and get methods. Each list is
 * created on the first add, so its getter returns null until then, and callers must check for null
 * before iterating. The getters return the live list, so later adds and removes are visible
 * through a reference already handed out.
 */
package coldfusion.runtime;

import coldfusion.thread.CFThreadEventListener;

import java.util.ArrayList;
import java.util.List;

public class EventListeners
{
	/**
	 * Every list stays null until its first add call, and it is never reset to null afterwards.
	 */
	private static List<ApplicationEventListener>  appEventListeners;
	private static List<RequestEventListener>      reqEventListeners; 
	private static List<TransactionEventListener>  txEventListeners; 
	private static List<CompilationEventListener>  compilationEventListeners;
	private static List<CFThreadEventListener>     cfthreadEventListeners;
	
	public static void addApplicationEventListener(ApplicationEventListener appEventListener)
	{
	    // The same listener added twice is registered twice, and it would be notified twice by
	    // whatever iterates the list.
	    if(appEventListeners == null)
		appEventListeners = new ArrayList<ApplicationEventListener>();
	    appEventListeners.add(appEventListener);
	}

	public static void removeApplicationEventListener(ApplicationEventListener appEventListener)
	{
	    if(appEventListeners != null)
	    {
		// ArrayList.remove matches by equals and drops only the first occurrence. Removing before
		// any add, or removing an unknown listener, does nothing.
		appEventListeners.remove(appEventListener);
	    }
	}

	public static List<ApplicationEventListener> getApplicationEventListeners()
	{
	    // Returns null if no application listener was ever added, and the live list otherwise.
	    return appEventListeners	;
	}
	//============================================
	public static void addRequestEventListener(RequestEventListener reqListener)
	{
	    // Same lazy creation as the application list; the other kinds follow the same pattern.
	    if(reqEventListeners == null)
		reqEventListeners = new ArrayList<RequestEventListener>();
	    reqEventListeners.add(reqListener);
	}

	public static void removeRequestEventListener(RequestEventListener reqEventListener)
	{
	    if(reqEventListeners != null)
	    {
		reqEventListeners.remove(reqEventListener);
	    }
	}

	public static List<RequestEventListener> getRequestEventListeners()
	{
	    return reqEventListeners	;
	}
	//============================================
	public static void addTransactionEventListener(TransactionEventListener txListener)
	{
	    if( txEventListeners == null )
		txEventListeners = new ArrayList<TransactionEventListener>();
	    txEventListeners.add(txListener);
	}

	public static void removeTransactionEventListener(TransactionEventListener txListener) 
	{
	    if(  txEventListeners != null)
	    {
		txEventListeners.remove(txListener);
	    }
	}

	public static List<TransactionEventListener> getTransactionEventListeners()
	{
	    return txEventListeners	;
	}
	//============================================
	/**
	 * Method to add a CompilationEventListener
	 * @param listener listener to add
	 */
	public static void addCompilationEventListener(CompilationEventListener listener)
	{
	    if( compilationEventListeners == null )
		compilationEventListeners = new ArrayList<CompilationEventListener>();
	    compilationEventListeners.add(listener);
	}

	/**
	 * Method to remove a CompilationEventListener 
	 * @param listener listener to remove
	 */
	public static void removeCompilationListener(CompilationEventListener listener) 
	{
	    if(  compilationEventListeners != null)
	    {
		compilationEventListeners.remove(listener);
	    }
	}

	/**
	 * Method to return List of CompilationEventListeners
	 * @return List of CompilationEventListeners
	 */
	public static List<CompilationEventListener> getCompilationEventListeners()
	{
	    // Returns null until addCompilationEventListener has run at least once.
	    return compilationEventListeners;
	}
	//============================================
	/**
	 * Method to add a CFThreadEventListener
	 * @param listener listener to add
	 */
	public static void addCFThreadEventListener(CFThreadEventListener listener)
	{
	    if( cfthreadEventListeners == null )
		cfthreadEventListeners = new ArrayList<CFThreadEventListener>();
	    cfthreadEventListeners.add(listener);
	}

	/**
	 * Method to remove a CFThreadEventListener
	 * @param listener listener to remove
	 */
	public static void removeCFThreadEventListener(CFThreadEventListener listener) 
	{
	    if(  cfthreadEventListeners != null)
	    {
		cfthreadEventListeners.remove(listener);
	    }
	}

	/**
	 * Method to return List of CFThreadEventListeners
	 * @return List of CFThreadEventListeners
	 */
	public static List<CFThreadEventListener> getCFThreadEventListeners()
	{
	    // Returns null until addCFThreadEventListener has run at least once. The returned list is
	    // the registry itself, not a copy.
	    return cfthreadEventListeners;
	}
}
