package coldfusion.server;

import coldfusion.debug.Debugger;

import java.util.Map;

/**
 * This inteface should be implemented by those Services that provide debugging
 * information. Provides methods to enable debugging, reset the debug output,
 * store and dump debugging information, and to check whether a certain
 * debugging settings in ON or OFF.
 * 
 */
public interface DebuggingService extends Service
{
	// Various event flags and event labels
	
	/** Template event */
	public static final int TEMPLATE_EVENT = 1;
	
	/** Execution time event */
	public static final int EXECUTION_TIME_EVENT = 2;
	
	/** Database event */
	public static final int DATABASE_EVENT = 3;
	
	/** SQL Query event*/
	public static final int SQL_QUERY_EVENT = 4;

	/** Object query event */
	public static final int OBJECT_QUERY_EVENT = 5;
	
	/** Stored procedure event */
	public static final int STORED_PROC_EVENT = 6;
	
	/** Trace event */
	public static final int TRACE_EVENT = 7;
	
	/** Exception event */
	public static final int EXCEPTION_EVENT = 8;

	/** Unexpected Exception event*/
	public static final int UNEXPECTED_EXCEPTION_EVENT = 9;
	
	/** Locking warning event */
	public static final int LOCKING_WARNING_EVENT = 10;
	
	/** Locking Create event */
	public static final int LOCKING_CREATE_EVENT = 11;
	
	/** Locking Acquire event */
	public static final int LOCKING_ACQUIRE_EVENT = 12;
	
	/** Locking Release event*/
	public static final int LOCKING_RELEASE_EVENT = 13;
	
	/** User defined event */
	public static final int USER_DEFINED_EVENT	= 99;
	
	/** Variable event */
	public static final int VARIABLE_EVENT = 100;
	
	/** Appilcation Variable event */
	public static final int APPLICATION_VARIABLE_EVENT = 101;
	
	/** CGI Variable event */
	public static final int CGI_VARIABLE_EVENT = 102;
	
	/** Client Variable event */
	public static final int CLIENT_VARIABLE_EVENT = 103;
	
	/** Cookie Variable event */
	public static final int COOKIE_VARIABLE_EVENT = 104;

	/** FORM Variable event */ 
	public static final int FORM_VARIABLE_EVENT = 105;
	
	/** Request Variable event */
	public static final int REQUEST_VARIABLE_EVENT = 106;
	
	/** Server Variable event */
	public static final int SERVER_VARIABLE_EVENT = 107;
	
	/** Session Variable event */
	public static final int SESSION_VARIABLE_EVENT = 108;

	/** URL Variable event */
	public static final int URL_VARIABLE_EVENT = 109;
	
	/** Http event */
	public static final int HTTP_EVENT = 200;

	/**
	 * See TEMPLATE_EVENT.
	 */
	public static final String TEMPLATE_EVENT_LABEL = "Template";
	
	/**
	 * See EXECUTION_TIME_EVENT.
	 */
	public static final String EXECUTION_TIME_EVENT_LABEL = "ExecutionTime";

	/**
	 * See DATABASE_EVENT.
	 */
	public static final String DATABASE_EVENT_LABEL = "Database";
	
	/**
	 * See SQL_QUERY_EVENT.
	 */
	public static final String SQL_QUERY_EVENT_LABEL = "SqlQuery";
	
	/**
	 * See OBJECT_QUERY_EVENT.
	 */
	public static final String OBJECT_QUERY_EVENT_LABEL = "ObjectQuery";
	
	/**
	 * See STORED_PROC_EVENT.
	 */
	public static final String STORED_PROC_EVENT_LABEL = "StoredProcedure";
	
	/**
	 * See TRACE_EVENT.
	 */
	public static final String TRACE_EVENT_LABEL = "Trace";
	
	/**
	 * See EXCEPTION_EVENT.
	 */
	public static final String EXCEPTION_EVENT_LABEL = "Exception";

	/**
	 * See UNEXPECTED_EXCEPTION_EVENT
	 */
	public static final String UNEXPECTED_EXCEPTION_EVENT_LABEL = "Unexpected";
	
	/**
	 * See LOCKING_WARNING_EVENT.
	 */
	public static final String LOCKING_WARNING_EVENT_LABEL = "LockWarning";
	
	/**
	 * See LOCKING_CREATE_EVENT
	 */
	public static final String LOCKING_CREATE_EVENT_LABEL = "LockCreate";
	
	/**
	 * See LOCKING_ACQUIRE_EVENT
	 */
	public static final String LOCKING_ACQUIRE_EVENT_LABEL = "LockAcquire";
	
	/**
	 * See  LOCKING_RELEASE_EVENT
	 */
	public static final String LOCKING_RELEASE_EVENT_LABEL = "LockRelease";
	
	/**
	 * See USER_DEFINED_EVENT;
	 */
	public static final String USER_DEFINED_EVENT_LABEL = "UserDefined";
	
	/**
	 * See VARIABLE_EVENT
	 */
	public static final String VARIABLE_EVENT_LABEL = "Variables";
	
	/**
	 * See APPLICATION_VARIABLE_EVENT
	 */
	public static final String APPLICATION_VARIABLE_EVENT_LABEL = "ApplicationVar";
	
	/**
	 * See CGI_VARIABLE_EVENT
	 */
	public static final String CGI_VARIABLE_EVENT_LABEL = "CGIVar"; 
	
	/**
	 * See CLIENT_VARIABLE_EVENT
	 */
	public static final String CLIENT_VARIABLE_EVENT_LABEL = "ClientVar";
	
	/**
	 * See COOKIE_VARIABLE_EVENT
	 */
	public static final String COOKIE_VARIABLE_EVENT_LABEL = "CookieVar";
	
	/**
	 * See FORM_VARIABLE_EVENT
	 */
	public static final String FORM_VARIABLE_EVENT_LABEL = "FormVar";
	/**
	 * See REQUEST_VARIABLE_EVENT
	 */
	public static final String REQUEST_VARIABLE_EVENT_LABEL = "RequestVar";
	/**
	 * See SERVER_VARIABLE_EVENT
	 */	
	public static final String SERVER_VARIABLE_EVENT_LABEL = "ServerVar";
	/**
	 * See SESSION_VARIABLE_EVENT;
	 */
	public static final String SESSION_VARIABLE_EVENT_LABEL = "SessionVar";
	/**
	 * See URL_VARIABLE_EVENT
	 */
	public static final String URL_VARIABLE_EVENT_LABEL = "URLVar";

	/**
	 * See HTTP_EVENT
	 */
	public static final String HTTP_EVENT_LABEL = "Http";

	/**
	 * CFML debugger type
	 */
	public static final int CFML_DEBUGGER = 1 ;

    /**
     * Debugger type, alongside CFML_DEBUGGER.
     */
    public static final int AMF_DEBUGGER = 2 ;
	/**
	 * Obtains the debugger instance
	 * 
	 * @return Debugger
	 */
	public Debugger getDebugger();

	/**
	 * Resets the given debugging information
	 * @param param - Debugging information. 
	 */
	public void reset(int param);

	/**
	 * Resets debugging info.
	 */
	public void reset();

	/**
	 * Get the Debugger start time.
	 */
	public long getDebuggerStartTime();
	
	/**
	 * Get a Map containing properties of this debugger.
	 */
	public Map getSettings();
	
	/**
	 * Get debugging template.
	 */
	public String getDebugTemplate();

	/**
	 * Get debugging XML template.
	 */
	public String getXMLTemplate();

	/**
	 * Get authorized IP list.
	 */
	public Map getIplist();
	
	/**
	 * Returns whether the debug output is shown next to the page being generated 
	 */
	public boolean getShowdebug();
	
	/**
	 * Sets the value of showdebug
	 */
	public void setShowdebug(boolean showdebug);
	
	/**
	 * Returns if AJAX debugging is turned on at the server level
	 */
	public boolean isAjaxDebugEnabled();
	
	/**
	 * Sets the AJAX debugging at server
	 */
	public void setAjaxDebugEnabled(boolean on);

	/**
	 * Returns if the CF debugging is turned on at the server level
	 */
	public boolean isEnabled();

	/**
	 * Sets the CF debugging at server
	 */
	public void setEnabled(boolean on);
	
	/**
     * Returns true if Robust Debugging Enabled
     * 
	 */
	public boolean isRobustEnabled();
	
	/**
     * Returns true if Robust Debugging is enabled in the Administrator
     * 
	 */
	public boolean isRobustEnabledInAdministrator();
	
	/**
	 * Sets the Robust Debugging enabled
	 */
	public void setRobustEnabled(boolean on);
		
	/**
	 * Returns whether a debugger attribute is ON or OFF.
	 * @param key - Any module, attribute or event.
	 * @return true if the attribute is ON.
	 */
	public boolean check(String key);

	/**
	 * Returns whether the debugger setting identified by the given flag is ON.
	 * 
	 * @param flag - the debugger flag which needs to be checked.
	 * @return true if the attribute is ON.
	 */
	public boolean check(int flag);
	
	/**
	 * Returns true if the given address may receive debug output; the allowed addresses come from
	 * getIplist.
	 */
	public boolean isValidIP(String ipAddress);
	
	/**
     * Get debug information from application settings 
     * @return Boolean Object
     */
    
	public Boolean isValidIPInAppSetting(String ipAddress);
	
	/**
	 * Checks if debug information of type EXECUTION_TIME_EVENT is being collected or not 
	 * @return true if enabled false otherwise
	 */
	public boolean isTimerEnabled();

	/**
	 * Checks if compile errors is enabled for FLASHFORMS 
	 * @return true if enabled false otherwise
	 */
	public boolean isFlashFormCompileErrorsEnabled()  ;	
	
	/**
	 * Line debugger settings are separate from the page debug output flags above.
	 */
	public boolean isLineDebuggerEnabled();

	/**
	 * May throw ServiceException if the change cannot be applied.
	 */
	public void setLineDebuggerEnabled(boolean enabled) throws ServiceException;

	public int getLineDebuggerPort() throws ServiceException;

	/**
	 * Port on which the line debugger listens.
	 */
	public void setLineDebuggerPort(int port) throws ServiceException;

	/**
	 * 
	 * @return max debugging session set by the Admin
	 */
	int getMaxDebuggingSessions() ;
	
	/**
	 * Set max debugging session from Admin
	 */	
	
	void setMaxDebuggingSessions(int value) ;
	
	/**
	 * Stops the line debugger; isLineDebuggerRunning reports its current state.
	 */
	public void stopLineDebugger();
	
	public boolean isLineDebuggerRunning();
	
	/**
	 * May throw ServiceException if the debugger cannot be started.
	 */
	public void startDebugger() throws ServiceException;
	
	/**
	 * Stops and starts the debugger again, for example after a port change.
	 */
	public void restartDebugger() throws ServiceException;
	
	/**
	 * Returns the line debugger settings as a Map, apart from those returned by getSettings.
	 */
	public Map getLineDebugSettings();
}
