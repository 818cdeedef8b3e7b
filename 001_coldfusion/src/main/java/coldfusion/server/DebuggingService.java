package coldfusion.server;

import coldfusion.debug.core.Debugger;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;

/**
 * ColdFusion Debug service interface. Additional service-level functions are included here.
 * 
 */
public interface DebuggingService extends coldfusion.server.Service {

    /**
     * The debug event that indicates a template was processed.
     */
    public static final int TEMPLATE_EVENT = 1;

    /**
     * The debug event that indicates what the execution time of a template request was
     */
    public static final int EXECUTION_TIME_EVENT = 2;

    /**
     * The debug event that indicates how many database connections were used
     */
    public static final int DATABASE_EVENT = 3;

    /**
     * The debug event that indicates an SQL query was executed
     */
    public static final int SQL_QUERY_EVENT = 4;

    /**
     * The debug event that indicates a Object query was executed
     */
    public static final int OBJECT_QUERY_EVENT = 5;

    /**
     * The debug event that indicates a stored procedure was executed
     */
    public static final int STORED_PROC_EVENT = 6;

    /**
     * The CF trace event
     */
    public static final int TRACE_EVENT = 7;

    /**
     * The CF exception event
     */
    public static final int EXCEPTION_EVENT = 8;

    /**
     * The unexpected exception event
     */
    public static final int UNEXPECTED_EXCEPTION_EVENT = 9;

    /**
     * The CF locking warning event
     */
    public static final int LOCKING_WARNING_EVENT = 10;

    /**
     * The CF locking create event
     */
    public static final int LOCKING_CREATE_EVENT = 11;

    /**
     * The CF locking acquire event
     */
    public static final int LOCKING_ACQUIRE_EVENT = 12;

    /**
     * The CF locking release event
     */
    public static final int LOCKING_RELEASE_EVENT = 13;

    /**
     * The debug event that indicates an ORM SQL query was executed
     */
    public static final int ORM_SQL_QUERY_EVENT = 14;

    
    /**
     * The user-defined debug event (UDF call)
     */
    public static final int USER_DEFINED_EVENT = 99;

    /**
     * The debug event that indicates variable information should be shown
     */
    public static final int VARIABLE_EVENT = 100;

    /**
     * The debug event that indicates application variable information should be shown
     */
    public static final int APPLICATION_VARIABLE_EVENT = 101;

    /**
     * The debug event that indicates CGI variable information should be shown
     */
    public static final int CGI_VARIABLE_EVENT = 102;

    /**
     * The debug event that indicates client variable information should be shown
     */
    public static final int CLIENT_VARIABLE_EVENT = 103;

    /**
     * The debug event that indicates cookie variable information should be shown
     */
    public static final int COOKIE_VARIABLE_EVENT = 104;

    /**
     * The debug event that indicates form variable information should be shown
     */
    public static final int FORM_VARIABLE_EVENT = 105;

    /**
     * The debug event that indicates request variable information should be shown
     */
    public static final int REQUEST_VARIABLE_EVENT = 106;

    /**
     * The debug event that indicates server variable information should be shown
     */
    public static final int SERVER_VARIABLE_EVENT = 107;

    /**
     * The debug event that indicates session variable information should be shown
     */
    public static final int SESSION_VARIABLE_EVENT = 108;

    /**
     * The debug event that indicates URL variable information should be shown
     */
    public static final int URL_VARIABLE_EVENT = 109;

    /**
     * The debug event that indicates HTTP request information should be shown
     */
    public static final int HTTP_EVENT = 200;

	/**
	 * Text labels for the debug events above, one per event constant.
	 */
	public static final String TEMPLATE_EVENT_LABEL = "Template";
	public static final String EXECUTION_TIME_EVENT_LABEL = "ExecutionTime";
	public static final String DATABASE_EVENT_LABEL = "Database";
	public static final String SQL_QUERY_EVENT_LABEL = "SqlQuery";
	public static final String ORM_SQL_QUERY_EVENT_LABEL = "ORMSqlQuery";
	public static final String OBJECT_QUERY_EVENT_LABEL = "ObjectQuery";
	public static final String STORED_PROC_EVENT_LABEL = "StoredProcedure";
	public static final String TRACE_EVENT_LABEL = "Trace";
	public static final String EXCEPTION_EVENT_LABEL = "Exception";
	public static final String UNEXPECTED_EXCEPTION_EVENT_LABEL = "Unexpected";
	public static final String LOCKING_WARNING_EVENT_LABEL = "LockWarning";
	public static final String LOCKING_CREATE_EVENT_LABEL = "LockCreate";
	public static final String LOCKING_ACQUIRE_EVENT_LABEL = "LockAcquire";
	public static final String LOCKING_RELEASE_EVENT_LABEL = "LockRelease";
	public static final String USER_DEFINED_EVENT_LABEL = "UserDefined";
	public static final String VARIABLE_EVENT_LABEL = "Variables";
	public static final String APPLICATION_VARIABLE_EVENT_LABEL = "ApplicationVar";
	public static final String CGI_VARIABLE_EVENT_LABEL = "CGIVar";
	public static final String CLIENT_VARIABLE_EVENT_LABEL = "ClientVar";
	public static final String COOKIE_VARIABLE_EVENT_LABEL = "CookieVar";
	public static final String FORM_VARIABLE_EVENT_LABEL = "FormVar";
	public static final String REQUEST_VARIABLE_EVENT_LABEL = "RequestVar";
	public static final String SERVER_VARIABLE_EVENT_LABEL = "ServerVar";
	public static final String SESSION_VARIABLE_EVENT_LABEL = "SessionVar";
	public static final String URL_VARIABLE_EVENT_LABEL = "URLVar";
	public static final String HTTP_EVENT_LABEL = "Http";

    /**
     * Constants that indicates if the debugger being asked for the CFML debugger.
     */
    public static final int CFML_DEBUGGER = 1;
    /**
     * Constants that indicates if the debugger being asked for the AMF debugger.
     */
    public static final int AMF_DEBUGGER = 2;

    /**
     * get the underlying debugger object
     * 
     * @return
     */
    Debugger getDebugger();

    /**
     * Resets the debug properties.
     * Overloaded to specify whether the debugger is CFML or AMF debugger... 
     * 
     * @param debuggerType
     *            AMF - DebuggingService.AMF_DEBUGGER. CFML - DebuggingService.CFML_DEBUGGER.
     * @return void
     */
    void reset(int debuggerType);
    /**
     * Resets debug properties without naming a debugger type.
     */
    void reset();

    /**
     * Gets the debugger start time.
     * 
     * @scope private
     */
    public long getDebuggerStartTime() ;

    /**
     * This method returns a Map object of key-value pairs holding the debugging settings.
     */
    java.util.Map getSettings();

    /**
     * This method returns the name of the template file used for displaying the debug output.
     */
    String getDebugTemplate();

    /**
     * Generates the xml information of debugging settings.
     */
    String getXMLTemplate();

    /**
     * This method gets all the debugging IP addresses.
     * 
     * @return Map iplist
     */
    java.util.Map getIplist();

    /**
     * Sets the CF debugging IP addresses
     * 
     * @param iplist
     *            a map containing IP addresses.
     * @return void
     */

    void setIplist(java.util.Map iplist);

    /**
     * Gets a boolean value that indicates if the debugging info should be showed
     * 
     * @return boolean
     */
    boolean getShowdebug();

    /**
     * Sets the value indicating if the debugging results should be displayed.
     * 
     * @param showdebug
     *            a boolean indicating if the debugging output should be displayed.
     * @return void
     */
    void setShowdebug(boolean showdebug);

    /**
     * Gets the value indicating if the ajax debugging are enabled or not.
     * 
     * @return boolean
     */
    boolean isAjaxDebugEnabled();

    /**
     * Sets the value indicating if the ajax debugging are enabled or not.
     * 
     * @param enable
     *            a boolean indicating if the ajax debugging output should be displayed.
     * @return void
     */
    void setAjaxDebugEnabled(boolean enable);

    /**
     * Returns a boolean indicating if CF debugging is enabled.
     * 
     * @return boolean indicating if CF debugging is enabled
     */

    boolean isEnabled();

    /**
     * Sets the value indicating if the CF debugging is enabled or not
     * 
     * @param open
     *            the value of the enabled attribute.
     */
    void setEnabled(boolean open);

    /**
     * Returns a boolean indicating if debug Agent Enabled
     * 
     *          boolean indicating if Robust Debugging is enabled
     */

    boolean isRobustEnabled();

    
    /**
     * Returns a boolean indicating if debug Agent Enabled in admin
     * 
     *          boolean indicating if Robust Debugging is enabled checked in admin
     */

    boolean isRobustEnabledInAdministrator();

    /**
     * Sets the value indicating if the robust debugging is enabled or not
     * 
     * @param open
     *            the value of the enabled attribute.
     */
    void setRobustEnabled(boolean open);

    /**
     * Returns a boolean indicating if CF Robust debugging is enabled.
     * 
     * @return boolean indicating if CF Robust debugging is enabled
     */

    boolean isDeveloperEnabled();

    /**
     * Sets the value indicating if the CF Robust debugging is enabled or not
     * 
     * @param open
     *            the value of the enabled attribute.
     * @throws ServiceException
     */
    void setDeveloperEnabled(boolean open) throws ServiceException;

    /**
     * Indicates if CF should be debugged for the specified view.
     */
    boolean check(String viewName);

    /**
     * Indicates if CF should be debugged for the given event.
     * 
     * @param event
     *            a ColdFusion event.
     * @return boolean
     *            indicating if CF should be debugged.
     */
    boolean check(int event);

    /**
     * Indicates if the IP address of the request is valid.
     * 
     * @param remoteEntry
     *            the remote IP address to check.
     * @return boolean indicating if the IP address is valid.
     */
    boolean isValidIP(String remoteEntry);

    /**
     * Returns a Boolean object rather than a primitive.
     */
    Boolean isValidIPInAppSetting(String remoteEntry);

    /**
     * This methods returns a boolean indicating whether CF timer is on or not.
     * 
     * @return boolean indicating if CF timer is on.
     */
    boolean isTimerEnabled();

    /**
     * This methods returns a boolean indicating whether Flash Form compile errors are enabled.
     * 
     * @return boolean indicating if Flash Form compile errors are on.
     */
    boolean isFlashFormCompileErrorsEnabled();

    /**
     * Returns a boolean indicating if line debugger debugging is enabled.
     * 
     * @return boolean indicating if line debugging is enabled
     */

    boolean isLineDebuggerEnabled();

    /**
     * Sets the value indicating if the CF line debugger debugging is enabled or not
     * 
     * @param open
     *            the value of the enabled attribute.
     * @throws ServiceException
     */
    void setLineDebuggerEnabled(boolean open) throws ServiceException;

    /**
     * Gets the port number of the line debugger.
     * 
     * @return int
     * @throws ServiceException
     */
    int getLineDebuggerPort() throws ServiceException;

    /**
     * Sets the port number of the line debugger.
     * 
     * @param low
     *            the new port value.
     * @throws ServiceException
     */
    void setLineDebuggerPort(int low) throws ServiceException;

    /**
     * Gets the maximum number of simultaneous debugging sessions
     * 
     * @return int
     */
    int getMaxDebuggingSessions();

    /**
     * Sets the maximum number of simultaneous debugging sessions
     * 
     * @param maxSessions
     *            number of debugging sessions.
     */
    void setMaxDebuggingSessions(int maxSessions);

    /**
     * Stops the debugger
     * 
     * @return void
     */
    void stopLineDebugger();

    /**
     * Determines if the line debug service is running.
     * 
     * @return boolean
     */
    boolean isLineDebuggerRunning();

    /**
     * Starts the debugger
     * 
     * @return void
     * @throws ServiceException
     */
    void startDebugger() throws ServiceException;

    /**
     * Restarts the debugger
     * 
     * @return void
     * @throws ServiceException
     */
    void restartDebugger() throws ServiceException;

    /**
     * Retrieve line debug settings
     * 
     * @return Map
     */
    java.util.Map getLineDebugSettings();

    /**
     * Retrieve remote inspection information
     * 
     * @return Map
     */
    java.util.Map getRemoteInspectionSettings();

    /**
     * Reports whether ajax debug output is to be shown.
     */
    boolean getShowAjaxDebug();

    /**
     * Stores the remote inspection settings and can fail with ServiceException.
     */
    void storeRemoteInspectionUI() throws ServiceException;

    /**
     * Gets whether the file is present or not in the list of files for debugging
     * 
     * @param filePath
     *            Name of the file to be checked, it could be either a file or a folder
     * @return boolean Returns true if the file is there else returns false
     */
    boolean isPresentinListOfFilesForDebug(String filePath);

    /**
     * Gets the Ip of the debug jetty server running in the JVM
     * 
     * @return String
     */
    String getDebugJettyServerIpForFile(String filePath);

    /**
     * Gets the debugging session for the given CF session id, optionally creating it
     * 
     * @return Object
     */
    Object getCFBuilderSession(String cfSessionId, boolean createNew);

    /**
     * Adds a debugger CF session in the list
     * 
     * @return void
     */
    void addCFBuilderSession(String cfSessionId, Object session);

    /**
     * Adds folder to particular CF session
     * 
     * @return void
     */
    void addFoldertoCFBuilderSession(Object CFBuilderSession, String folderPath);

    /**
     * Removes a debugger CF session
     * 
     * @return void
     */
    void removeCFBuilderSession(String sessionKey);

    /**
     * Set the initial context root for the line debugger
     * 
     * @param ctxt
     * @return void
     */
    void setContextRootForLineDebugger(javax.servlet.ServletContext ctxt);

    /**
     * Gets the context root for the line debugger
     * 
     * @return String
     */
    String getContextRootForLineDebugger();

    /**
     * Sets the debugging settings
     * 
     * @param configMap
     * @return void
     * @throws ServiceException
     */
    void setDebuggingSettings(ConfigMap configMap) throws ServiceException;

    /**
     * Gets the CF debugger port
     * 
     * @return int
     */
    int getDebuggerPort();

    /**
     * Called when we are at the end of a CF request.
     */
    void onCFRequestEnd();

    /**
     * Returns the debugger RDS request manager.
     * 
     * @return Object
     */
    Object getDebuggerRDSRequestManager(String lang, String type, String user, int port, String ideName, int sessionNumber);

    /**
     * Handles an RDS request with a manager from getDebuggerRDSRequestManager, writing the result
     * into the given response.
     */
    void processRequest(Object rdsRequestManager, RdsRequest request, RdsResponse response);

    /**
     * Retrieves the status for whether a restart is needed for active settings to come in effect.
     */
    public boolean doesServerNeedRestart();

    /**
     * Checks if port is in use when debugger is enabled
     */
    boolean showPortInUseWarning() throws Exception;
}
