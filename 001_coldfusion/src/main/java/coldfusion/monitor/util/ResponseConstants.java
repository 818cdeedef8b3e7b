/*
 * Collects the key names and a few default values that monitoring code uses when it fills response
 * maps for JSON output, grouped by what is reported: requests, sessions, templates, throttling,
 * queries, alerts, request queues and threads. As interface fields each one is implicitly public,
 * static and final. Most keys are upper-case words, but several are lower case with underscores
 * and a few differ from their field names, so code reading a response should use these constants
 * rather than rebuild a key from a field name.
 */
package coldfusion.monitor.util;

/**
 * This is interface has all the constants used to build json response.
 */
public interface ResponseConstants
{

  /**
   * Ready-made empty and zero values, one per type, for response entries that have nothing to
   * report.
   */
  String EMPTY_STRING = "";
  /**
   * Built with the boxing constructors, so these are separate objects from the cached values
   * autoboxing returns; compare them with equals, never with ==.
   */
  Long LONG_ZERO = new Long(0);
  Integer INTEGER_ZERO = new Integer(0);
  Double DOUBLE_ZERO = new Double(0);
  String METHOD = "METHOD";
  String URI = "URI";
  /**
   * TemplatePath of the requested resource *
   */
  String TEMPLATEPATH = "TEMPLATEPATH";
  String FUNCTIONNAME = "FUNCTIONNAME";

  //Request related response objects
  String AVGREQUESTSIZE = "AVGREQUESTSIZE";
  String MAXREQUESTSIZE = "MAXREQUESTSIZE";
  String MINREQUESTSIZE = "MINREQUESTSIZE";
  String LASTREQUESTSIZE = "LASTREQUESTSIZE";
  String LASTRESPONSETIME = "LASTRESPONSETIME";
  String LASTTIMEEXECUTED = "LASTTIMEEXECUTED";
  String REQUESTSIZE = "REQUESTSIZE";
  /**
   * recorded response time *
   */
  String RESPONSETIME = "RESPONSETIME";
  String EXECUTEDAT = "EXECUTEDAT";
  /**
   * string representation of the time when function was called *
   */
  String TIMEEXECUTED = "TIMEEXECUTED";
  /**
   * Min response time *
   */
  String MINTIME = "MINTIME";
  /**
   * Max response time *
   */
  String MAXTIME = "MAXTIME";
  /**
   * Avg response time *
   */
  String AVGTIME = "AVGTIME";

  /**
   * Name of the tag *
   */
  String TAGNAME = "TAGNAME";
  String STACKTRACE = "STACKTRACE";
  /**
   * Line number *
   */
  String LINENO = "LINENO";

  //Session related response objects
  String SESSIONID = "SESSIONID";
  String CFSESSIONID = "CFSESSIONID";
  String SESSIONSIZE = "SESSIONSIZE";
  String MAXINACTIVEINTERVAL = "MAXINACTIVEINTERVAL";
  String ELAPSEDTIME = "ELAPSEDTIME";
  /**
   * time since last access to the session *
   */
  String TIMESINCELASTACCESS = "TIMESINCELASTACCESS";

  //Application object related constants
  String APPNAME = "APPNAME";
  String VARIABLENAME = "VARIABLENAME";

  //Varibale related constants
  String VARIABLELIST = "VARIABLELIST";
  String VARIABLEVALUE = "VARIABLEVALUE";
  String VARIABLETYPE = "VARIABLETYPE";
  String SCOPEVARIABLES = "SCOPEVARIABLES";
  String SCOPE = "SCOPE";
  String REQUESTMEMORY = "REQUESTMEMORY";
  String VARIABLESCOPE = "VARIABLESCOPE";
  /**
   * Lower case, unlike its neighbours: the value is size, so a lookup spelled SIZE misses it in
   * any case-sensitive map.
   */
  String SIZE = "size";

  // Template Monitor properties
  String AVGSIZE = "AVGSIZE";
  String MAXSIZE = "MAXSIZE";
  String MINSIZE = "MINSIZE";
  String LASTSIZE = "LASTSIZE";
  String PERCENTAGESERVERTIME = "PERCENTAGESERVERTIME";
  /**
   * Value is hit_count, while TOTALHITCOUNT and the other hit counters further down are upper case
   * without an underscore.
   */
  String HITCOUNT = "hit_count";
  String TIMEOUTCOUNT = "TIMEOUTCOUNT";
  String ERRORCOUNT = "ERRORCOUNT";
  String ALLREQERRORCOUNT = "ALLREQERRORCOUNT";
  String LASTERRORAT = "LASTERRORAT";
  String LASTERROR = "LASTERROR";
  String ERRORAT = "ERRORAT";
  String ERROR = "ERROR";
  /**
   * CFSTACKTRACE holds the template stack and JAVASTACKTRACE the Java frames, each as a list of
   * strings, as ThreadMonitorData.getThreadInfoMap writes them; the LAST variants are separate
   * keys.
   */
  String CFSTACKTRACE = "CFSTACKTRACE";
  String JAVASTACKTRACE = "JAVASTACKTRACE";
  String LASTCFSTACKTRACE = "LASTCFSTACKTRACE";
  String LASTJAVASTACKTRACE = "LASTJAVASTACKTRACE";

  //Server Monitor properties
  String SERVERSCOPESIZE = "SERVERSCOPESIZE";
  String APPLICATIONSCOPESSIZE = "APPLICATIONSCOPESSIZE";
  String SESSIONSCOPESSIZE = "SESSIONSCOPESSIZE";
  String SESSIONSCOPESVARIABLES = "SESSIONSCOPESVARIABLES";
  String APPLICATIONSCOPESVARIABLES = "APPLICATIONSCOPESVARIABLES";
  String THREADSCOPESVARIABLES = "THREADSCOPESVARIABLES";
  String CLIENTIPADDRESS = "CLIENTIPADDRESS";

  //Thread Monitor properties
  String THREADNAME = "THREADNAME";
  String THREADPRIORITY = "THREADPRIORITY";

  //Throttle properties
  String TIMETAKEN = "TIMETAKEN";
  /**
   * The two throttle totals use lower-case underscore values, while the min, max, avg and last
   * throttle sizes that follow stay upper case.
   */
  String THROTTLEQUEUESIZE = "throttle_queue_size";
  String TOTALTHROTTLEMEMORYUSED = "total_throttle_memory_used";
  String MINTHROTTLESIZE = "MINTHROTTLESIZE";
  String MAXTHROTTLESIZE = "MAXTHROTTLESIZE";
  String AVGTHROTTLESIZE = "AVGTHROTTLESIZE";
  String LASTTHROTTLESIZE = "LASTTHROTTLESIZE";

  //Query Monitor properties
  String QUERYNAME = "QUERYNAME";
  String ISCACHED = "ISCACHED";
  String SQL = "SQL";
  String DSN = "dsn";

  //Cache related respose objects
  String EXECUTIONCOUNT = "EXECUTIONCOUNT";
  /**
   * Both cache keys here are lower case, as is DSN above.
   */
  String HITRATIO = "hit_ratio";
  String COUNT = "count";

  //Generic parameters
  String ISENABLED = "ISENABLED";
  String ISMEMORYMONITORINGENABLED = "ISMEMORYMONITORINGENABLED";
  String ISPROFILINGENABLED = "ISPROFILINGENABLED";
  String STATECHANGEDAT = "STATECHANGEDAT";
  String CURRENTSERVERTIME = "CURRENTSERVERTIME";
  String SERVERSTARTTIME = "SERVERSTARTTIME";
  String SERVERIPADDRESS = "SERVERIPADDRESS";
  //Connection count constants
  String OPENCONNECTIONCOUNT = "open_connection_count";
  /**
   * Current, total and maximum connection counts use lower-case underscore values; the two
   * averages and the minimum are upper case.
   */
  String TOTALCONNECTIONCOUNT = "total_connection_count";
  String AVGOPENCONNECTIONCOUNT = "AVGOPENCONNECTIONCOUNT";
  String AVGTOTALCONNECTIONCOUNT = "AVGTOTALCONNECTIONCOUNT";
  String MAXCONNECTIONCOUNT = "max_connection_count";
  String MINCONNECTIONCOUNT = "MINCONNECTIONCOUNT";
  //Server overview constants
  String SERVERUPTIME = "SERVERUPTIME";
  String SERVERLOCALE = "SERVERLOCALE";
  String REQTYPE = "REQTYPE";
  String TOTALHITCOUNT = "TOTALHITCOUNT";
  String TEMPLATEHITCOUNT = "TEMPLATEHITCOUNT";
  String GATEWAYHITCOUNT = "GATEWAYHITCOUNT";
  String FLASHHITCOUNT = "FLASHHITCOUNT";
  String RCFCHITCOUNT = "RCFCHITCOUNT";
  String WSHITCOUNT = "WSHITCOUNT";
  String FREEMEMORY = "FREEMEMORY";
  String USEDMEMORY = "USEDMEMORY";
  String TOPMEMORYUSEDREQUESTCNT = "TOPMEMORYUSEDREQUESTCNT";
  String TOPSLOWREQUESTCNT = "TOPSLOWREQUESTCNT";
  String TOPHITCOUNTREQUESTCNT = "TOPHITCOUNTREQUESTCNT";
  String TOPAVGSLOWREQUESTCNT = "TOPAVGSLOWREQUESTCNT";
  String TOPAVGHITCOUNTREQUESTCNT = "TOPAVGHITCOUNTREQUESTCNT";
  String REQUESTCNTWITHERRORS = "REQUESTCNTWITHERRORS";
  String TIMEDOUTREQUESTCNT = "TIMEDOUTREQUESTCNT";
  String TOPMEMORYUSEDSESSIONCNT = "TOPMEMORYUSEDSESSIONCNT";
  String TOPAVERAGESLOWQUERYCNT = "TOPAVERAGESLOWQUERYCNT";
  String TOPMEMORYUSEDQUERYCNT = "TOPMEMORYUSEDQUERYCNT";
  String TOPSLOWQUERYCNT = "TOPSLOWQUERYCNT";
  String TOPFREQUENTLYRUNQUERYCNT = "TOPFREQUENTLYRUNQUERYCNT";

  /**
   * Declared as Object rather than String, so it works directly as a map key but needs a cast
   * wherever a String is required.
   */
  Object ALERT_STATUSFLAGS = "ALERT_STATUSFLAGS";

  /* Alert properties*/
  String ISACTIVE = "ISACTIVE";
  String ISRECOVERED = "ISRECOVERED";
  String ISINVALIDATED = "ISINVALIDATED";
  String ALERTTYPE = "ALERTTYPE";
  String ALERTISACTIVE = "ALERTISACTIVE";
  String ALERTACTIVEAT = "ALERTACTIVEAT";
  String ALERTRECOVEREDAT = "ALERTRECOVEREDAT";
  String ALERTINVALIDATEDAT = "ALERTINVALIDATEDAT";
  String ALERTSNAPSHOTFILE = "ALERTSNAPSHOTFILE";
  String ALERTMESSAGE = "ALERTMESSAGE";
  String ACTIVEALERT = "ACTIVEALERT";
  String KILLED_THREADS_LIST = "KILLED_THREADS_LIST";
  // Alert states
  String ACTIVE = "ACTIVE";
  /**
   * ACTIVE, RECOVERED and INVALIDATED each equal their own name; OCCUREDAT keeps that exact
   * spelling.
   */
  String RECOVERED = "RECOVERED";
  String INVALIDATED = "INVALIDATED";
  String ALERTSTATE = "ALERTSTATE";
  String OCCUREDAT = "OCCUREDAT";

  // RequestQueue statistics
  String REQPERSEC = "REQPERSEC";
  /**
   * Queue keys mix styles: overall, template, web service and CFC counters are lower case with
   * underscores, while the Flash remoting counters and REQQUEUESTATSNA are upper case; the
   * timed-out values end in timeout, not timedout.
   */
  String REQQUEUED = "req_queued";
  String REQRUNNING = "req_running";
  String REQTIMEDOUT = "req_timeout";
  /**
   * Value is template_req_queue, without the trailing d that the other queued keys have.
   */
  String TEMPLATEREQQUEUED = "template_req_queue";
  String TEMPLATEREQRUNNING = "template_req_running";
  String TEMPLATEREQTIMEDOUT = "template_req_timeout";
  String FLASHREMOTINGREQQUEUED = "FLASHREMOTINGREQQUEUED";
  String FLASHREMOTINGREQRUNNING = "FLASHREMOTINGREQRUNNING";
  String FLASHREMOTINGREQTIMEDOUT = "FLASHREMOTINGREQTIMEDOUT";
  String WEBSERVICEREQQUEUED = "web_service_req_queued";
  String WEBSERVICEREQRUNNING = "web_service_req_running";
  String WEBSERVICEREQTIMEDOUT = "web_service_req_timeout";
  String CFCREQQUEUED = "cfc_req_queued";
  String CFCREQRUNNING = "cfc_req_running";
  String CFCREQTIMEDOUT = "cfc_req_timeout";

  String REQQUEUESTATSNA = "REQQUEUESTATSNA";

  //Thread stats
  String SPAWNED_FROM_TEMPLATE = "SPAWNEDFROM";
  String CFTHREAD_NAME = "CFTHREADNAME";
  String REQUESTTEMPLATE = "REQUESTTEMPLATE";
  /**
   * The thread pool counters are lower case, and the ASYNCTHREAD fields map to async_threads
   * values.
   */
  String CFTHREADS_QUEUED = "cf_threads_queued";
  String CFTHREADS_RUNNING = "cf_threads_running";
  String ASYNCTHREAD_RUNNING = "async_threads_running";
  String ASYNCTHREAD_QUEUED = "async_threads_queued";

  String SELECT_QRY = "SELECT";
  String UPDATE_QRY = "UPDATE";
  String INSERT_QRY = "INSERT";
  String DELETE_QRY = "DELETE";
}
