/*
 * Holds the monitoring data for one request: timing, client and HTTP details, tag and function
 * timings, query stats, variable memory stats, child-thread data and copies of some scopes. setup
 * creates an instance and binds it to the calling thread through both a ThreadLocal and
 * ThreadDictionary, and teardown releases it and unbinds it. getCurrent hands out the bound
 * instance only while some monitoring switch is on or the caller forces it. Collections for page
 * elements and the call stack exist only when profiling or tag metrics are on, or after
 * setHasExternalServices creates them, so callers check these for null.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.event.FunctionEvent;
import coldfusion.monitor.event.TagEvent;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.memory.VariableStat;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.runtime.RequestScope;
import coldfusion.runtime.Scope;
import coldfusion.server.InMemoryMonitoringService;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestMonitorData {

  /**
   * Per-thread slot read by getCurrent and written only through setCurrent, so that it stays in
   * step with ThreadDictionary.
   */
  protected static ThreadLocal<RequestMonitorData> current = new ThreadLocal<RequestMonitorData>();

  /**
   * Page elements are recorded freely while the list holds at most this many. Past that, each tag
   * or function name gets a per-name quota.
   */
  private static int TAGS_FUNCTIONS_COLLECTION_LIMIT = 400;
  /**
   * Per-name quota once the collection limit is passed. It is static, so a value read from the
   * system property in one constructor applies to every instance.
   */
  private static int MAX_NUMBER_OF_TAGS_FUNCTIONS = 20;
  private static String MAX_TAGS_FUNCTIONS_LIMIT = "max_tags_functions_limit";
  /**
   * Per-name counts used only after the collection limit is passed, kept separately for tags and
   * for functions.
   */
  private Map<String, Integer> heavyUsageTags = new HashMap<String, Integer>();
  private Map<String, Integer> heavyUsageFunctions = new HashMap<String, Integer>();
  /**
   * Set once some name uses up its quota. It is not reset within this instance.
   */
  private boolean tagFunctionLimitExceeded = false;
  private boolean profileMemory;
  private boolean profileUrl;
  private String responseContentType;
  private String profilingId;
  private String threadId;
  private String clientIp;
  private String clientHost;
  private String httpMethod;
  private String uri;
  private String url;
  private String queryParameters;
  private String templatePath;
  private String requestFunctionName;
  private long requestStartTime;
  private long requestEndTime;
  private List<PageElementStat> pageElementList;
  private Map<String, String> reqMap;
  private Map<String, String> respMap;
  private List<QueryStat> queryStatList;
  private List<Map> threadDataList;
  private boolean isError;
  private String errorMessage;
  private boolean isTimeOut;
  private Throwable throwable;
  private String reqType;
  private int responseCode;
  private QueryStat activeQueryStat;
  private boolean doMonitor = false;
  private Map variables; //map of VariableStat's
  private RequestScope requestScope;
  private MemoryTrackerProxy requestScopeMTProxy;

  private CFStack cfStack;
  private Set threadMonitors;
  private String[][] aliasParameters;
  private String aliasName;

  private String applicationName;
  private boolean rest;
  private String restUri;

  /**
   * Holds copies of the URL, FORM and SESSION scopes only, keyed by scope name. It is set to null
   * by removeHiddenScope and release.
   */
  private HashMap hiddenScope = new HashMap();

  private String qeReqId = null;
  private boolean hasExternalServices;
  private Map reqParamMap;
  private String requestId;

  /**
   * This is the flag that indicates that processing of this RMD is completed.
   */
  private boolean isRmdReadyToPersist = false;

  public boolean isRmdReadyToPersist() {
    return isRmdReadyToPersist;
  }

  public void setRmdReadyToPersist(boolean rmdReadyToPersist) {
    isRmdReadyToPersist = rmdReadyToPersist;
  }

  public Map getReqParamMap() {
    return reqParamMap;
  }

  public void setReqParamMap(Map reqParamMap) {
    this.reqParamMap = reqParamMap;
  }

  public boolean isTagFunctionLimitExceeded() {
    return tagFunctionLimitExceeded;
  }

  public String getQeReqId() {
    return qeReqId;
  }

  public void setQeReqId(String qeReqId) {
    this.qeReqId = qeReqId;
  }

  public String getRequestId() {
    return requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public String getResponseContentType() {
    return responseContentType;
  }

  public void setResponseContentType(String responseContentType) {
    this.responseContentType = responseContentType;
  }

  public String getProfilingId() {
    return profilingId;
  }

  public void setProfilingId(String profilingId) {
    this.profilingId = profilingId;
  }

  public boolean isProfileMemory() {
    return profileMemory;
  }

  /**
   * Turning memory profiling on replaces the variables map, so any stats recorded earlier are
   * dropped. Turning it off leaves the map in place.
   */
  public void setProfileMemory(boolean profileMemory) {
    this.profileMemory = profileMemory;
    if (profileMemory) {
      variables = new HashMap();
    }
  }

  public void setRest(boolean rest) {
    this.rest = rest;
  }

  public void setRestUri(String restUri) {
    this.restUri = restUri;
  }

  public boolean getRest() {
    return rest;
  }

  public String getRestUri() {
    return restUri;
  }

  public String getApplicationName()
  {
    return applicationName;
  }

  public void setApplicationName(String appName)
  {
    // A null or empty name is stored as "Unnamed-Application", so this getter returns null only if
    // the setter was never called.
    if(appName == null || (appName != null && appName.isEmpty()))
      appName = "Unnamed-Application";
    applicationName = appName;
  }

  public boolean shouldProfile() {
    return profileUrl;
  }

  public void setProfileUrl(boolean profile) {
    this.profileUrl = profile;
  }

  protected RequestMonitorData() {
    // The page-element list and CFStack are created only when the code profiler or tag metrics are
    // on. Otherwise they stay null until setHasExternalServices or addPageElementList creates
    // them. A non-numeric system property makes Integer.parseInt throw, and then construction
    // fails.
    if (Configuration.INSTANCE.isCodeProfilerOn() || Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics())  {
    String maxLimit = System.getProperty(MAX_TAGS_FUNCTIONS_LIMIT);
    if(maxLimit != null) {
        MAX_NUMBER_OF_TAGS_FUNCTIONS = Integer.parseInt(maxLimit);
      }
    pageElementList = new ArrayList();
    cfStack = new CFStack();
    }
    // The query stat list is always created, so getQueryStatList is non-null until release.
    queryStatList = new ArrayList();
  }

  public String getThreadId() {
    return threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
  }

  public String getClientIp() {
    return clientIp;
  }

  public void setClientIp(String clientIp) {
    this.clientIp = clientIp;
  }

  public String getClientHost() {
    return clientHost;
  }

  public void setClientHost(String clientHost) {
    this.clientHost = clientHost;
  }

  public List<QueryStat> getQueryStatList() {
    return queryStatList;
  }

  public Map<String, String> getReqMap() {
    return reqMap;
  }

  public void setReqMap(Map<String, String> reqMap) {
    this.reqMap = reqMap;
  }

  public Map<String, String> getRespMap() {
    return respMap;
  }

  public void setRespMap(Map<String, String> respMap) {
    this.respMap = respMap;
  }

  public Map getHiddenScope() {
    return hiddenScope;
  }

  public boolean isTimeOut() {
    return isTimeOut;
  }

  public void setTimeOut(boolean isTimeOut) {
    this.isTimeOut = isTimeOut;
  }

  public List<Map> getThreadDataList() {
    return threadDataList;
  }

  public void setHiddenScope(Scope hiddenScope) {

    // Each selected scope gets a new HashMap filled by putAll, so later key changes in the live
    // scope don't show in the stored copy, although the values themselves are shared. This must
    // run before removeHiddenScope or release, which null the target map.
    Iterator itrAllScopes = hiddenScope.keySet().iterator();
    while (itrAllScopes.hasNext()) {
      String scpType = (String) itrAllScopes.next();
      // only URL, FORM and SESSION scope data are copied
      if(scpType != null && ("URL".equals(scpType) || "FORM".equals(scpType) || "SESSION".equals(scpType))) {
        HashMap map = new HashMap();
        map.putAll((Map) hiddenScope.get(scpType));
        this.hiddenScope.put(scpType, map);
      }
    }
  }

  public int getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
  }

  public void removeHiddenScope() {
    hiddenScope = null;
  }

  public String getAliasName() {
    return aliasName;
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  public String getHttpMethod() {
    // The stored value is upper-cased in place on each read, so "get" becomes "GET" for all later
    // readers.
    if(httpMethod != null) httpMethod = httpMethod.toUpperCase();
    return httpMethod;
  }

  public void setHttpMethod(String method) {
    this.httpMethod = method;
  }

  public String[][] getAliasParameters() {
    return aliasParameters;
  }

  public void setAliasParameters(String[][] aliasParameters) {
    this.aliasParameters = aliasParameters;
  }

  public boolean doProfile(String template) {
    boolean accept = false;
    int ixIn = isIn(Configuration.INSTANCE.getMonitorSettings().getIncludeList(), template);
    if (ixIn == 2) {
      accept = true;
    }
    return true;
  }

  /**
   * Returns 2 when an entry equals pt ignoring case, which also ends the scan. It returns 1 when
   * some non-empty entry is a case-sensitive prefix of pt, and 0 otherwise or when the list is
   * null. Example: for the list ["/app", "/app/a.cfm"] and pt "/app/a.cfm", the first entry sets 1
   * and the second sets 2.
   */
  private static int isIn(List<String> strs, String pt) {
    int r = 0;
    if (strs == null) {
      return 0;
    }
    for (int i = 0; i < strs.size(); i++) {
      if (pt.equalsIgnoreCase(strs.get(i))) {
        r = 2;
        break;
      }
      else if (pt.startsWith(strs.get(i)) && (strs.get(i)).length() > 0) {
        r = 1;
      }
    }
    return r;
  }

  public boolean doMonitor() {
    return doMonitor;
  }

  public void setDoMonitor(boolean doMonitor) {
    this.doMonitor = doMonitor;
  }

  public boolean isError() {
    return isError;
  }

  public void setError(boolean error) {
    isError = error;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public Throwable getThrowable() {
    return throwable;
  }

  public void setThrowable(Throwable thrwable) {
    this.throwable = thrwable;
  }

  public CFStack getCFStack() {
    return cfStack;
  }

  public List<PageElementStat> getPageElementList() {
    return pageElementList;
  }

  /**
   * Creates the list on demand, unlike addPageElement, which records nothing while the list is
   * null.
   */
  public void addPageElementList(List<PageElementStat> list) {
    if(pageElementList == null)
      pageElementList = new ArrayList();
    if(list != null) {
      pageElementList.addAll(list);
    }
  }

  public long getRequestStartTime() {
    return requestStartTime;
  }

  public void setRequestStartTime(long requestStartTime) {
    this.requestStartTime = requestStartTime;
  }

  public long getRequestEndTime() {
    return requestEndTime;
  }

  public void setRequestEndTime(long requestEndTime) {
    this.requestEndTime = requestEndTime;
  }

  public void setRequestScope(RequestScope scope) {
    this.requestScope = scope;
  }

  public RequestScope getRequestScope() {
    return requestScope;
  }

  public MemoryTrackerProxy getRequestMTProxy() {
    if (requestScopeMTProxy == null && requestScope != null) {
      requestScopeMTProxy = requestScope.getMemoryTrackerProxy();
    }
    return requestScopeMTProxy;
  }

  public void addPageElement(FunctionEvent e, long startTime, long endTime, int lineNo, CFStack stackTrace) {
    // The test uses <=, so up to 401 entries go in unchecked. After that, each function name is
    // counted: the first overflow call stores 1 and adds. Later calls add and increment while the
    // count is at most the quota (default 20), so 21 entries per name get through. The next call
    // finds 21 > 20, sets the exceeded flag and adds nothing more.
    if (pageElementList != null && pageElementList.size() <= TAGS_FUNCTIONS_COLLECTION_LIMIT) {
      pageElementList.add(PageElementUtil.translateToFunctionStat(e, startTime, endTime, lineNo, stackTrace));
    } else if (pageElementList != null) {
      String functionName = e.getFunctionName();
      Integer usage = heavyUsageFunctions.get(functionName);
      if (usage == null) {
        heavyUsageFunctions.put(functionName, new Integer(1));
      } else {
        if (usage.intValue() > MAX_NUMBER_OF_TAGS_FUNCTIONS) {
          tagFunctionLimitExceeded = true;
          // Along with flagging the limit, function overflow turns off this request's memory
          // profiling and the static MemoryTrackerProxy switch. Tag overflow below only sets the
          // flag.
          setProfileMemory(false);
          MemoryTrackerProxy.setEnabled(false);
          return;
        } else {
          heavyUsageFunctions.put(functionName, usage.intValue() + 1);
        }
      }
      pageElementList.add(PageElementUtil.translateToFunctionStat(e, startTime, endTime, lineNo, stackTrace));
    }
  }

  public void addPageElement(TagEvent e, long startTime, long endTime, int lineNo, CFStack stackTrace) {
    // Tags follow the same 401-entry threshold and per-name quota as functions, counted in
    // heavyUsageTags, but reaching the quota only stops recording.
    if (pageElementList != null && pageElementList.size() <= TAGS_FUNCTIONS_COLLECTION_LIMIT) {
      pageElementList.add(PageElementUtil.translateToTagStat(e, startTime, endTime, lineNo, stackTrace));
    } else if(pageElementList != null) {
      String tagName = e.getTagName();
      Integer usage = heavyUsageTags.get(tagName);
      if (usage == null) {
        heavyUsageTags.put(tagName, new Integer(1));
      } else {
        if (usage.intValue() > MAX_NUMBER_OF_TAGS_FUNCTIONS) {
          tagFunctionLimitExceeded = true;
          return;
        } else {
          heavyUsageTags.put(tagName, usage.intValue() + 1);
        }
      }
      pageElementList.add(PageElementUtil.translateToTagStat(e, startTime, endTime, lineNo, stackTrace));
    }
  }


  public void setActiveQueryStat(QueryStat stat) {
    activeQueryStat = stat;
  }

  public QueryStat getActiveQueryStat() {
    return activeQueryStat;
  }

  public Iterator getVariableStatsIterator() {
    if (variables != null) {
      return variables.values().iterator();
    } else {
      return null;
    }

  }

  /**
   * Records or updates the memory stat for one variable only when both URL profiling and memory
   * profiling are on. The key is built from the current frame's template, its function name (null
   * when the frame is a tag), the variable name and the scope. Variables of type "JAVA", and calls
   * made while the stack is missing or empty, are ignored.
   */
  public void updateVariableStat(String variableName, int scopeType, MemoryTracker mt, long size, String type, boolean removeOld) {
    if (shouldProfile() && isProfileMemory()) {
      if(variables == null || type.equals("JAVA") || cfStack == null || cfStack.isEmpty())
        return;

      CFStackFrame currentStackFrame = cfStack.peekStackFrame();
      String templatePath = currentStackFrame.getTemplatePath();
      String functionName = null;

      if ( !currentStackFrame.isTag()) {
        functionName = currentStackFrame.getElementName();
      }
      String key = VariableStat.makeKey(templatePath, functionName, variableName, scopeType);

      VariableStat stat = (VariableStat) variables.get(key);
      // A removal request with no tracker first drops the key for the current frame. If nothing
      // was stored there, it retries under the nearest function frame, because a variable recorded
      // inside a function can be removed while a tag frame is on top.
      if (removeOld && mt == null) {
        Object removed = variables.remove(key);
        if (removed == null) {
          CFStackFrame cfStackFrame = cfStack.peekFunctionStackFrame();
          if (cfStackFrame == null)
            return;
          functionName = cfStackFrame.getElementName();
          key = VariableStat.makeKey(templatePath, functionName, variableName, scopeType);
          variables.remove(key);
        }
        return;
      }

      if (stat == null) {
        stat = new VariableStat(variableName, scopeType, templatePath, functionName);
        variables.put(key, stat);
      }

      stat.setType(type);
      // Only "SIMPLE" values keep a fixed size. Every other type keeps the MemoryTracker so that
      // its size can be read from it.
      if (type.equals("SIMPLE")) {
        stat.setSize(size);
      } else {
        stat.setMemoryTracker(mt);
      }
    }
  }

  /**
   * Uses the same key as updateVariableStat, but without the profiling checks or the
   * function-frame retry.
   */
  public void removeVariableStat(String variableName, int scopeType) {
    if(variables == null)
      return;

    if (cfStack == null || cfStack.isEmpty())
      return;

    CFStackFrame currentStackFrame = cfStack.peekStackFrame();
    String templatePath = currentStackFrame.getTemplatePath();
    String functionName = null;
    if ( !currentStackFrame.isTag()) {
      functionName = currentStackFrame.getElementName();
    }

    String key = VariableStat.makeKey(templatePath, functionName, variableName, scopeType);
    variables.remove(key);
  }

  public String getQueryParameters() {
    return queryParameters;
  }

  public void setQueryParamters(String queryParameters) {
    this.queryParameters = queryParameters;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTemplatePath() {
    return templatePath;
  }

  public void setTemplatePath(String templatePath) {
    this.templatePath = templatePath;
  }

  public String getRequestFunctionName() {
    return requestFunctionName;
  }

  public void setRequestFunctionName(String requestFunctionName) {
    // Only the first call's value is kept. A later call takes effect only if the first passed
    // null.
    if (this.requestFunctionName == null)
      this.requestFunctionName = requestFunctionName;
  }

  public long getResponseTime() {
    // A missing or reversed end time yields 0 rather than a negative value. For example, start
    // 1000 and end 1250 give 250, while an end still at 0 gives 0.
    return requestEndTime > requestStartTime ? requestEndTime - requestStartTime : 0;
  }


  /**
   * Synchronized because child threads may register concurrently. The first call also creates
   * threadDataList, so updateThreadData must not run before some call to this method.
   */
  public synchronized void addThreadMonitorData(ThreadMonitorData rmd) {
    if (threadMonitors == null) {
      threadMonitors = new HashSet();
      threadDataList = new ArrayList();
    }
    threadMonitors.add(rmd);
  }

  public void updateThreadData(ThreadMonitorData tmd) {
    threadDataList.add(tmd.getThreadInfoMap());
  }

  public void removeThreadMonitorData(ThreadMonitorData rmd) {
    if (threadMonitors != null) {
      threadMonitors.remove(rmd);
    }
  }

  public CFThreadMonitorData[] getThreadMonitorData() {
    if (threadMonitors == null) {
      return new CFThreadMonitorData[0];
    }
    // Returns an empty array rather than null when no thread has registered.
    return (CFThreadMonitorData[]) threadMonitors.toArray(new CFThreadMonitorData[threadMonitors.size()]);
  }

  /**
   * Replaces any instance already bound to this thread without releasing it. The flag argument
   * does not affect the result.
   */
  public static RequestMonitorData setup(boolean td) {
    RequestMonitorData rmd = new RequestMonitorData();
    setCurrent(rmd);
    return rmd;
  }

  public static void teardown() {
    // Releases the bound instance before unbinding it, so code still holding a reference sees
    // nulled collections afterwards.
    RequestMonitorData rmd = current.get();
    if (rmd != null) {
      rmd.release();
    }
    setCurrent(null);
  }

  private static void setCurrent(RequestMonitorData r) {
    current.set(r);
    ThreadDictionary.getInstance().set(r);
  }

  public static RequestMonitorData getCurrent() {
    return getCurrent(false);
  }

  /**
   * The bound instance is returned when configuration monitoring is on, when force is true, or
   * when the in-memory service reports monitoring on. Otherwise the result is null even though an
   * instance is bound.
   */
  public static RequestMonitorData getCurrent(boolean force) {
    RequestMonitorData rmd = null;
    boolean isFrMonitoringEnabled = getFRMonitoringStatus();
    if (Configuration.INSTANCE.isMonitoringEnabled() || force || isFrMonitoringEnabled) {
      rmd = current.get();
    }
    return rmd;
  }

  /**
   * Profiling (page and function stack frames) is on when the in-memory monitoring service has
   * it enabled.
   */
  public static boolean isProfilingEnabled() {
    InMemoryMonitoringService ms = ServiceFactory.getInMemoryMonitoringService();
    return ms != null && ms.isProfilingEnabled();
  }

  public static boolean isMemoryMonitoringEnabled() {
    InMemoryMonitoringService ms = ServiceFactory.getInMemoryMonitoringService();
    return ms != null && ms.isMemoryMonitoringEnabled();
  }

  /**
   * Checks monitoring enabled/disabled from InMemoryMonitoringService.
   * @return InMonitoring Enable/Disable status
   */
  private static boolean getFRMonitoringStatus() {

    // A missing in-memory monitoring service counts as monitoring off.
    InMemoryMonitoringService ms = ServiceFactory.getInMemoryMonitoringService();
    if (ms != null) {
      return ms.isMonitoringEnabled();
    }else {
      return false;
    }
  }
  public String getReqType() {
    return reqType;
  }

  public void setReqType(String reqType) {
    this.reqType = reqType;
  }

  public boolean hasExternalServices() {
    return hasExternalServices;
  }

  public void setHasExternalServices(boolean hasExternalServices) {
    // When tag metrics are off, the constructor may have skipped the page-element list and stack,
    // so they are created here. When tag metrics are on, the constructor has already made them.
    if ( !Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics()) {
    if (pageElementList == null) {
      pageElementList = new ArrayList();
    }
    if (cfStack == null) {
      cfStack = new CFStack();
    }
    }
    this.hasExternalServices = hasExternalServices;
  }

  /**
   * Drops references to the collected data and the scopes. Scalar fields such as the URI and
   * timings stay readable, but the collection getters return null afterwards.
   */
  private void release() {
    pageElementList = null;
    activeQueryStat = null;
    requestScope = null;
    requestScopeMTProxy = null;
    cfStack = null;
    variables = null;
    threadMonitors = null;
    hiddenScope = null;
    queryStatList = null;
  }

}
