/*
 * Collects per-request monitoring data and routes it to the timing, memory and error handlers,
 * then to the data store `Client`. `onRequestStart` creates the thread's `RequestMonitorData`.
 * `onRequestInit` fills it with an id, URL, method, template, alias, application and profiling
 * flags. Tag and function hooks push and pop `CFStack` frames around timing events, and query
 * hooks delegate to `QueryMonitor`. `onRequestEnd` persists requests that are slow or failed,
 * records in-memory timing and tears the data down. Thread hooks merge thread data into the parent
 * request, either in memory or through an update script once the parent is stored.
 */
package coldfusion.monitor.event;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.MonitoringConstants;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.aliasing.AliasManager;
import coldfusion.monitor.beans.CFThreadData;
import coldfusion.monitor.beans.RequestData;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.beans.TagAttributeList;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.error.RequestErrorMonitorEventHandler;
import coldfusion.monitor.inmemory.TimingRequestMonitor;
import coldfusion.monitor.memory.MemoryRequestEventHandler;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.monitor.throttle.RequestThrottleMonitor;
import coldfusion.monitor.timing.TimingRequestEventHandler;
import coldfusion.monitor.util.CFThreadMonitorData;
import coldfusion.monitor.util.CallableThreadMonitorData;
import coldfusion.monitor.util.CommonUtil;
import coldfusion.monitor.util.MonitorConstants;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.async.CallableUDFMethod;
import coldfusion.server.InMemoryMonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.thread.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

/**
 * Processes monitoring events as requests, threads, tags, functions and
 * queries start and finish.
 */
public class RequestMonitorEventProcessor {
    
    /**
     * The handlers are static and shared by every event method, so calls from any request thread
     * reach the same instances.
     */
    private static MemoryRequestEventHandler memReqEventHandler = new MemoryRequestEventHandler();
    private static TimingRequestEventHandler timingReqEventHandler = new TimingRequestEventHandler();
    private static RequestErrorMonitorEventHandler reqErrorEventHandler = new RequestErrorMonitorEventHandler();
    /**
     * `onRequestInit` fills this with the `FusionContext` of monitored requests, and
     * `onRequestComplete` clears it with null values.
     */
    private static ThreadDictionary td = ThreadDictionary.getInstance();
    /**
     * `isAdminPageMonitoringDisabled` resolves and caches this lazily, the first time it runs
     * while a servlet request is present; it stays null until then.
     */
    private static String pathToCfadmin;
    private static Logger logger = CFLogs.MONITOR_LOG;

    /**
     * `RequestMonitorData.setup` runs only when monitoring is enabled, so the later in-memory
     * block can only see a non-null rmd in that case. The start time recorded here is what
     * `onRequestEnd` subtracts from the end time.
     */
    public static void onRequestStart() {
        if (!Configuration.INSTANCE.isMonitoringEnabled()) {
            return;
        }
        RequestMonitorData rmd =  RequestMonitorData.setup(false);

        if(rmd!=null){
            rmd.setRequestStartTime(System.currentTimeMillis());
        }
        // InMemMonitoring
        InMemoryMonitoringService inMemoryMonitoringService = ServiceFactory.getInMemoryMonitoringService();

        if (inMemoryMonitoringService != null
          && inMemoryMonitoringService.isMonitoringEnabled() && rmd != null) {
            // This second stamp overwrites the first with a slightly later time whenever in-memory
            // monitoring is also on.
            rmd.setRequestStartTime(System.currentTimeMillis());
        }
    }

    public static void createRequestURI(FusionContext context,RequestMonitorData rmd) {
        StringBuffer curl;
        String curi;
        String qp;
        String reqURI = "";

        qp = "";
        curl = context.request.getRequestURL();
        curi = context.request.getRequestURI();
        if(curl != null && curi != null){
            int i = curl.indexOf("/");
            if(i != -1){
                String urlwithoutpath = curl.toString();
                if(i+2 < curl.length() && curl.indexOf("/",i+2) != -1){
                    urlwithoutpath = curl.substring(0,curl.indexOf("/",i+2));
                }
                reqURI = urlwithoutpath + curi;
                qp = context.request.getQueryString();
                if (qp != null) {
                    reqURI = reqURI + "?" + qp;
                    // The parameter map is captured only for URL-level code profiling, because
                    // `shouldUrlBeProfiled` later validates the URL together with these
                    // parameters.
                    if (Configuration.INSTANCE.isCodeProfilerOn() && "URL".equals(Configuration.INSTANCE.getprofilingLevel())) {
                        rmd.setReqParamMap(context.request.getParameterMap());
                    }
                }
            }
        }
        rmd.setUri(curl.toString());
        rmd.setUrl(curl.toString());
        rmd.setQueryParamters(qp);
    }

    /**
     * Runs after `onRequestStart` has created the data. The random "Request:"-prefixed id set here
     * is the document id that `updateRMD` later uses to patch the stored request with thread data.
     */
    public static void onRequestInit(String reqType) {
        if(Configuration.INSTANCE.isMonitoringEnabled()){
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            if(rmd!=null){
                String requestId = "Request:"+ UUID.randomUUID().toString();
                rmd.setRequestId(requestId);
                logger.debug("starting request:"+requestId);
                FusionContext context = FusionContext.getCurrent();
                String method = "";
                if(context.request != null){
                    createRequestURI(context, rmd);
                    if (context.request.getMethod() != null) {
                        method = context.request.getMethod();
                    }
                }
                rmd.setHttpMethod(method);

                String templatePath = context.getPagePath();
                rmd.setTemplatePath(templatePath);
                // the include/exclude lists decide whether this template is monitored
                rmd.setDoMonitor(doMonitor(rmd.getTemplatePath()));

                rmd.setReqType(reqType);
                // For an aliased template, each configured alias parameter is read from the URL
                // scope first and from the form scope otherwise. A parameter missing from both
                // gets a null value, which `initKey` renders as an empty value.
                if(rmd.doMonitor()){
                    AliasManager almgr = AliasManager.getinstance();

                    if(almgr.isAliased(templatePath)){
                        String[] param = almgr.getAliasDetail(templatePath).getParameters();
                        int paramLength = param.length;
                        String[][] aliasParam = new String[paramLength][2];
                        Map urlScope = (Map)context.hiddenScope.get("URL");
                        Map formScope = context.getFormScope();
                        for (int i = 0;i<param.length;i++)
                        {
                            if(urlScope.get(param[i]) != null)
                            {
                                aliasParam[i][0] = param[i];
                                aliasParam[i][1] = (String)urlScope.get(param[i]);
                            }
                            else {
                                aliasParam[i][0] = param[i];
                                aliasParam[i][1] = (String)formScope.get(param[i]);
                            }
                        }
                        rmd.setAliasParameters(aliasParam);
                        rmd.setAliasName(initKey(rmd.getTemplatePath(), aliasParam, almgr));
                    }
                    // Only monitored requests register their context in the thread dictionary.
                    td.set(context);
                }
                FusionContext fc = FusionContext.getCurrent();
                // The application name is set only when still unset, so a name already set by
                // `onRestStart` is kept. A new, non-empty name is added to the configured
                // application list together with the REST flag.
                if(rmd.getApplicationName() == null && fc.getApplicationName() != null)
                {
                    rmd.setApplicationName(fc.getApplicationName());
                    if(!fc.getApplicationName().isEmpty() && !Configuration.INSTANCE.checkIfAppExists(fc.getApplicationName())){
                        Configuration.INSTANCE.updateAppList(fc.getApplicationName(),rmd.getRest());
                    }
                }

                //Setting if url/application needs to be profiled
                rmd.setProfileUrl(shouldUrlBeProfiled(rmd));
                
                //Memory profiling flag and profiling id
                rmd.setProfileMemory(Configuration.INSTANCE.isMemoryProfilerOn());
                rmd.setProfilingId(Configuration.INSTANCE.getProfileId());
                // The memory proxy on the request scope is enabled only when the request is both
                // profiled and memory profiling is on; otherwise the scope is re-typed with the
                // proxy flag false.
                if (rmd.getRequestScope() != null) {
                    boolean setMemoryProxy = false;
                    if (rmd.shouldProfile() && rmd.isProfileMemory()) {
                        setMemoryProxy = true;
                    }
                    rmd.getRequestScope().setScopeType(5, setMemoryProxy);
                }
            }
        }

        InMemoryMonitoringService inMemoryMonitoringService = ServiceFactory.getInMemoryMonitoringService();
        // This block runs even when the main monitoring flag is off, and refreshes the request
        // type and template path for in-memory timing.
        if (inMemoryMonitoringService != null
          && inMemoryMonitoringService.isMonitoringEnabled()
          && RequestMonitorData.getCurrent() != null) {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            FusionContext context = FusionContext.getCurrent();
            if (context.request != null) {
                rmd.setReqType(reqType);
                rmd.setTemplatePath(context.getPagePath());
            }
        }
    }

    /**
     * With the code profiler on, the level decides. SERVER profiles everything, URL profiles URLs
     * whose address and parameters the configuration accepts, and APPLICATION profiles requests
     * whose application name is in the profiling list. Any other level returns false.
     */
    private static boolean shouldUrlBeProfiled(RequestMonitorData rmd) {
        Configuration settings = Configuration.INSTANCE;
        if (!settings.isCodeProfilerOn()) {
            return false;
        }
        if ("SERVER".equals(settings.getprofilingLevel())) {
            return true;
        }
        if ("URL".equals(settings.getprofilingLevel())
          && settings.validateUrlForProfiling(rmd.getUrl(), rmd.getReqParamMap())) {
            return true;
        }
        if ("APPLICATION".equals(settings.getprofilingLevel())
          && rmd.getApplicationName() != null && settings.getListToProfile().contains(rmd.getApplicationName())) {
            return true;
        }
        return false;
    }

    /**
     * Builds "alias?name=value,..." and then drops the last character. For alias "orders" with
     * [["id","7"],["mode",null]], this gives "orders?id=7,mode=,", which becomes
     * "orders?id=7,mode=". With no named parameters, "orders?" becomes "orders".
     */
    private static String initKey(String templatePath,String[][] actionParams,AliasManager almgr){
        String key = almgr.getAliasDetail(templatePath).getAliasName() + "?";
        for (int out = 0 ; out < actionParams.length ; out++){
            if(actionParams[out][0] != null){
                String value = "";
                if(actionParams[out][1] != null){
                    value = actionParams[out][1];
                }
                key = key + actionParams[out][0] + "=" + value + ",";
            }
        }
        key = key.substring(0,key.length()-1);
        return key;
    }

    /**
     * The template path comes from the task's own `FusionContext`, not from the current thread's
     * context. The monitor data is built even when monitoring is off, but no event is dispatched
     * then.
     */
    public static void onCallableThreadStart(CallableUDFMethod task) {
        ThreadMonitorData tmd = new CallableThreadMonitorData(task);
        String templatePath = task.getFusContext().getPagePath();
        tmd.setTemplatePath(templatePath);
        if (Configuration.INSTANCE.isMonitoringEnabled()) {
            onThreadStart(task.getParentRmd(), task.getJavaThreadName(), tmd);
        }
    }

    private static void onThreadStart(RequestMonitorData parentRmd, String threadName, ThreadMonitorData tmd) {
        // Applies the same include/exclude and admin-page rules as for requests before the timing
        // handler sees the thread start.
        tmd.setDoMonitor(doMonitor(tmd.getTemplatePath()));

        ThreadEvent e = new ThreadEvent();
        e.populate(tmd);
        timingReqEventHandler.onThreadStart(e);
    }

    public static void onCFThreadStart(RequestMonitorData parentRmd, String threadName, int lineno, Task task) {
        // Unlike the callable variant, the template path is taken from the `FusionContext` current
        // on the calling thread.
        ThreadMonitorData tmd = new CFThreadMonitorData(parentRmd, threadName, lineno, task);
        String templatePath = FusionContext.getCurrent().getPagePath();
        tmd.setTemplatePath(templatePath);
        if (Configuration.INSTANCE.isMonitoringEnabled()) {
            onThreadStart(parentRmd, threadName, tmd);
        }
    }

    public static void onThreadEnd(NeoPageContext pageContext) {
        // Reads the current data with `getCurrent(true)` and casts it to thread data. The
        // `finally` block destroys it whatever happens, including when monitoring is off or the
        // thread had an error.
        ThreadMonitorData tmd = (ThreadMonitorData) RequestMonitorData.getCurrent(true);
        try {
            if (Configuration.INSTANCE.isMonitoringEnabled() && tmd != null && !tmd.isError() && tmd.doMonitor()) {
                // The flag is set by `onRequestEnd` just before the parent request is submitted.
                // After that point, thread tags and queries must patch the stored document. Before
                // it, they are appended to the parent's page elements so they go out with the
                // parent's own submission.
                if(tmd.getParentRequestMonitorData().isRmdReadyToPersist())
                {
                    updateRMD(tmd);
                }
                else
                {
                    logger.debug("updating thread data in request data inmemory");
                    tmd.getParentRequestMonitorData().addPageElementList(tmd.getPageElementList());
                }
                ThreadEvent e = new ThreadEvent();
                e.populate(tmd);
                e.setPageContext(pageContext);
                timingReqEventHandler.onThreadEnd(e);
                memReqEventHandler.onThreadEnd(e);
                // Besides the merge into the parent, each monitored thread is also stored as its
                // own JSON document in the latest thread index.
                CFThreadData cfThreadData = new CFThreadData();
                cfThreadData.populate(tmd ,pageContext);
                String json = JSONConverter.toJson(cfThreadData);

                logger.debug("submit thread data to ElasticSearch "+cfThreadData);
                Client.get().submit(json, MonitoringServiceUtils.getLatestthreadIndex());

            }
        } finally {
            if (tmd != null) {
                tmd.destroy();
            }
        }
    }

    /**
     * Converts the thread's tag and query data into the lists held by a `RequestData`. It then
     * runs the stored update script against the parent's document, keyed by the parent's request
     * id, in the latest request index.
     */
    private static void updateRMD(ThreadMonitorData tmd) {
        RequestData rdc = new RequestData();
        rdc.updateTagData(tmd);
        rdc.updatecfQueryData(tmd);
        rdc.setRequestId(tmd.getParentRequestMonitorData().getRequestId());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MonitoringConstants.CLOUDSERVICESLIST,rdc.getCloudServicesList());
        params.put(MonitoringConstants.FUNCTIONLIST,rdc.getFunctionList());
        params.put(MonitoringConstants.EXTERNALSERVICESLIST,rdc.getExternalServicesList());
        params.put(MonitoringConstants.TAGLIST,rdc.getTagList());
        params.put(MonitoringConstants.QUERYLIST,rdc.getQueryList());
        params.put(MonitoringConstants.GRAPHQLQUERYLIST, rdc.getGraphqlQueryList());
        Client.get().update(MonitoringServiceUtils.getLatestRequestIndex(), rdc.getRequestId(), MonitoringConstants.SCRIPTTOUPDATERMDFROMTMD, params);
    }


    /**
     * The stored function name is used by `onError` to build the abort log message.
     */
    public static void setRequestFunctionName(String functionName) {
        if (Configuration.INSTANCE.isMonitoringEnabled()) {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            if (rmd != null) {
                rmd.setRequestFunctionName(functionName);
            }
        }
    }

    /**
     * Fills header-derived fields (URI, client IP and host, thread name, cluster and site) while
     * the servlet request is still available. The hidden scope is kept for memory monitoring only
     * for monitored, error-free requests.
     */
    public static void onRequestComplete() {
        if(Configuration.INSTANCE.isMonitoringEnabled() && (RequestMonitorData.getCurrent() != null)) {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            updateHeaderAttributes(rmd);
            if (rmd != null && !rmd.isError()) {
                if (rmd.doMonitor() && Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled()) {
                    rmd.setHiddenScope(FusionContext.getCurrent().hiddenScope);
                }
            }
            // Typed null locals select the `FusionContext` and `RequestMonitorData` overloads of
            // `set`, clearing both thread dictionary entries.
            FusionContext ct = null;
            RequestMonitorData remd = null;
            td.set(ct);
            td.set(remd);
        }
    }

    /**
     * Persists a monitored request only when its response time exceeds the threshold, or when it
     * failed. For example, start 1000 and end 1450 give 450 ms; with a 500 ms threshold, the
     * request is stored only if it is an error.
     */
    public static void onRequestEnd() {
        if(Configuration.INSTANCE.isMonitoringEnabled() && (RequestMonitorData.getCurrent() != null)) {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            rmd.setRequestEndTime(System.currentTimeMillis());
            long responseTime = rmd.getRequestEndTime() - rmd.getRequestStartTime();
            long responseTimeThreshold = Configuration.INSTANCE.getMonitorSettings().getResponseTimeThreshold();
            // When the URL qualifies for profiling and a profiling record exists, that record's
            // threshold replaces the monitoring threshold.
            if (shouldUrlBeProfiled(rmd) && Configuration.INSTANCE.getCodeProfilingRecord() != null) {
                responseTimeThreshold = Configuration.INSTANCE.getCodeProfilingRecord().getResponseTimeThreshold();
            }
            if (rmd.getUri() != null && rmd.doMonitor() && (responseTime > responseTimeThreshold || rmd.isError())) {
                // This is set before submission so that threads ending afterwards patch the stored
                // document instead of merging into memory.
                rmd.setRmdReadyToPersist(true);
                RequestData rdc = new RequestData();
                rdc.updateData(rmd);
                // A QE request id, set by `updateAutomatedReqId`, makes the document be indexed at
                // that fixed id in the latest request index. Otherwise the generic submit is used.
                if(rmd.getQeReqId()!=null) {
                    Client.get().indexDocument(JSONConverter.toJson(rdc),"/"+ MonitoringServiceUtils.getLatestRequestIndex()+"/"+rmd.getQeReqId(),1);
                }
                else {
                    Client.get().submit(rdc);
                }
            }
        }

        // InMemMonitoring
        InMemoryMonitoringService inMemoryMonitoringService = ServiceFactory.getInMemoryMonitoringService();
        if (inMemoryMonitoringService != null
          && inMemoryMonitoringService.isMonitoringEnabled()
          && RequestMonitorData.getCurrent() != null) {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            if (rmd.getTemplatePath() != null) {
                rmd.setRequestEndTime(System.currentTimeMillis());
                RequestEvent e = new RequestEvent();
                e.populate(rmd);
                // Failed requests are left out of in-memory timing; the error handler records them
                // in `onError` instead.
                if (!rmd.isError()) {
                    TimingRequestMonitor.INSTANCE.record(e);
                }
            }
        }
        // Teardown runs on every call, even when both monitoring paths are off, so it must stay
        // last.
        RequestMonitorData.teardown();
    }

    public static void onTagStart(GenericTag tag) {
        // there is no need to monitor tags for non monitored requests
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        // No frame is pushed once the tag/function limit is exceeded. The tag's called name is
        // preferred, falling back to its public name.
        if (shouldProcessTag(tag, rmd) && !rmd.isTagFunctionLimitExceeded()) {
            CFStack cfStack = rmd.getCFStack();
            if (cfStack != null) { //Push called name of tag
                FusionContext fContext = FusionContext.getCurrent();
                String templateName = fContext.getPagePath();
                int lineNo = fContext.pageContext.getCurrentLineNo();
                String calledName = tag.getCalledName();
                calledName = (calledName != null ? calledName : tag.getTagPublicName());
                cfStack.pushStackFrame(templateName, calledName, lineNo, true);
            }
        }
    }

    private static boolean shouldProcessTag(GenericTag tag, RequestMonitorData rmd) {
        // Requires a monitored request plus profiling, tag metrics or an external-service tag.
        // `isExternalService` is evaluated only when the earlier terms are false, and it also
        // marks the request as having external services.
        return rmd != null && rmd.doMonitor()
          && (rmd.shouldProfile() || Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics() || isExternalService(tag.getTagPublicName(), rmd));
    }

    public static void onTagEnd(GenericTag tag) {
        // there is no need to monitor tags for non monitored requests
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        // The end event is sent even when the limit blocked the push in `onTagStart`. The pop is
        // guarded only by the stack being non-empty.
        if (shouldProcessTag(tag, rmd)) {
            TagEvent e = new TagEvent(tag);
            e.populate(rmd);
            timingReqEventHandler.onTagEnd(e);
            CFStack cfStack = rmd.getCFStack();
            if (cfStack != null) {
                if (!cfStack.isEmpty()) {
                    cfStack.popStackFrame();
                }
            }
        }
    }

    public static void onTagEnd(GenericTag tag, List<TagAttribute> attributes) {
        // there is no need to monitor tags for non monitored requests
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if (shouldProcessTag(tag, rmd)) {
            // Same as the single-argument end hook, except that the given attribute list is
            // attached to the tag event.
            TagEvent e = new TagEvent(attributes, tag);
            e.populate(rmd);
            timingReqEventHandler.onTagEnd(e);
            CFStack cfStack = rmd.getCFStack();
            if (cfStack != null) {
                if (!cfStack.isEmpty()) {
                    cfStack.popStackFrame();
                }
            }
        }
    }

    /**
     * The argument array and map are ignored. These overloads all funnel into the three-argument
     * start with `isExternal` false, except the boolean one, which passes a null parent.
     */
    public static void onFunctionStart(String functionName, Object parent, Object[] args) {
        onFunctionStart(functionName, parent);
    }

    public static void onFunctionStart(String functionName, boolean isExternal) {
        onFunctionStart(functionName, null, isExternal);
    }

    public static void onFunctionStart(String functionName, Object parent, Map args) {
        onFunctionStart(functionName, parent);
    }

    public static void onFunctionStart(String functionName) {
        onFunctionStart(functionName, null);
    }

    public static void onFunctionStart(String functionName, Object parent) {
        onFunctionStart(functionName, parent, false);
    }

    private static boolean shouldProcessFunction(final RequestMonitorData rmd, String functionName, boolean isExternal) {
        // Accepts a monitored request that is profiled, calls a known external service, has tag
        // metrics on, or is flagged external by the caller.
        if (rmd != null && rmd.doMonitor()
          && (rmd.shouldProfile() || isExternalService(functionName, rmd) || Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics() || isExternal)) {
            return true;
        }
        return false;
    }

    public static void onFunctionStart(String functionName, Object parent, boolean isExternal) {
        final RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if (shouldProcessFunction(rmd, functionName, isExternal)) {
            // An explicit external flag marks the request as using external services, even when
            // the frame itself is not pushed because of the limit.
            if (isExternal) {
                rmd.setHasExternalServices(true);
            }
            if (!rmd.isTagFunctionLimitExceeded()) {
                CFStack cfStack = rmd.getCFStack();
                if (cfStack != null) {
                    // The line number comes from the current page context, and the template comes
                    // from the parent page when it is a `CfJspPage`, otherwise from the current
                    // context.
                    int lineNo = FusionContext.getCurrent().pageContext.getCurrentLineNo();
                    String functionTemplatePath = getFunctionTemplatePath(parent);
                    cfStack.pushStackFrame(functionTemplatePath, functionName, lineNo, false);
                }
            }
        }
    }

    public static void onFunctionEnd(String functionName, Object parent, Object[] args) {
        onFunctionEnd(functionName, parent);
    }

    public static void onFunctionEnd(String functionName, Object parent, Map args) {
        onFunctionEnd(functionName, parent);
    }

    public static void onFunctionEnd(String functionName) {
        onFunctionEnd(functionName, null);
    }

    private static void onFunctionEnd(String functionName, Object parent) {
        final RequestMonitorData rmd = RequestMonitorData.getCurrent();
        // The external flag here is derived from the name by `isExternalService`, which may also
        // set the request's external-services flag. Internal calls return before any event is sent
        // or frame popped.
        if (shouldProcessFunction(rmd, functionName, isExternalService(functionName, rmd))) { // there is no need to monitor functions for non monitored requests
            if (CommonUtil.isInternalCall()) {
                return;
            }
            FunctionEvent e = new FunctionEvent();
            e.setFunctionName(functionName);
            e.setFunctionTemplatePath(getFunctionTemplatePath(parent));
            e.populate(rmd);
            timingReqEventHandler.onFunctionEnd(e);
            CFStack cfStack = rmd.getCFStack();

            if (cfStack != null) {
                if (!cfStack.isEmpty()) {
                    cfStack.popStackFrame();
                }
            }
        }
    }

    public static void onFunctionEnd(String functionName, Object parent, String action) {
        // Wraps the single action value into a one-element attribute list named "action".
        onFunctionEnd(functionName, parent, TagAttributeList.getInstance("action",action).getTagAttributes(), false);
    }

    public static void onFunctionEnd(String functionName, Object parent, List<TagAttribute> tagAttributes, boolean isExternal) {
        // The internal-call check runs before the current request data is even fetched.
        if (CommonUtil.isInternalCall()) {
            return;
        }
        // there is no need to monitor functions for non monitored requests
        final RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if (shouldProcessFunction(rmd, functionName, isExternal)) {
            FunctionEvent e = new FunctionEvent(tagAttributes);
            e.setFunctionName(functionName);
            e.setFunctionTemplatePath(getFunctionTemplatePath(parent));
            e.populate(rmd);
            timingReqEventHandler.onFunctionEnd(e);
            CFStack cfStack = rmd.getCFStack();
            if (cfStack != null) {
                if (!cfStack.isEmpty()) {
                    cfStack.popStackFrame();
                }
            }
        }
    }

    /**
     * Returns null for null input, "" for an empty string, and the upper-cased string otherwise.
     */
    private static String convertUpperCase(String keyStr) {
        String actionString = "";

        if (keyStr != null && !keyStr.isEmpty()) {
            actionString = keyStr.toUpperCase();
        } else {
            actionString = keyStr;
        }

        return actionString;
    }

    /**
     * This method will get executed when a request results in error.
     */
    public static void onError(Throwable t) {
        // Reads with `getCurrent(true)`, so thread data is also returned. `wasError` records
        // whether an earlier error was already handled, so the main monitoring path below
        // processes only the first error of a request.
        RequestMonitorData rmd = RequestMonitorData.getCurrent(true);
        boolean wasError = rmd != null && rmd.isError();

        // InMemMonit
        InMemoryMonitoringService inMemoryMonitoringService = ServiceFactory.getInMemoryMonitoringService();

        // The in-memory path records every error call, including repeats, and forces the request
        // to be monitored.
        if (inMemoryMonitoringService != null && inMemoryMonitoringService.isMonitoringEnabled() && (RequestMonitorData.getCurrent() != null)) {
            rmd.setError(true);
            rmd.setErrorMessage(t.getMessage());
            rmd.setDoMonitor(true);
            RequestEvent evnt = new RequestEvent(t);
            evnt.populate(rmd);
            reqErrorEventHandler.onRequestEnd(evnt);
        }

        // InMem Monit End
        if (Configuration.INSTANCE.isMonitoringEnabled() && rmd != null && !wasError) {
            rmd.setError(true);
            rmd.setErrorMessage(t.getMessage());
            rmd.setThrowable(t);
            rmd.setDoMonitor(true);
            // Errors raised before `onRequestInit` finished may leave the template unset, so the
            // template path, application and header fields are filled here from the current
            // context.
            if (rmd.getTemplatePath() == null) {
                FusionContext ctx = FusionContext.getCurrent();
                if (ctx != null) {
                    String templatePath = ctx.getPagePath();
                    rmd.setTemplatePath(templatePath);
                    rmd.setApplicationName(ctx.getApplicationName());
                }
                updateHeaderAttributes(rmd);
            }

            // An aborted thread is logged, for example "Aborted request <template> :: fn() handled
            // by thread <name>", and rethrown as `RequestAbortedException`. The error event below
            // is then skipped.
            if ((t instanceof ThreadDeath)) {
                StringBuffer msgBuff = new StringBuffer();
                msgBuff.append("Aborted request ");
                msgBuff.append(rmd.getTemplatePath());
                if (rmd.getRequestFunctionName() != null) {
                    msgBuff.append(" :: ").append(rmd.getRequestFunctionName()).append("()");
                }
                msgBuff.append(" handled by thread ").append(Thread.currentThread().getName());
                logger.debug(msgBuff.toString());
                throw new ActiveRequestMonitor.RequestAbortedException(t);
            }

            RequestEvent e = new RequestEvent(t);
            e.populate(rmd);
            reqErrorEventHandler.onRequestEnd(e);
        }
    }

    public static void onError(Throwable t, String url) {
        // The given URL replaces both uri and url after the error is recorded. If `onError` throws
        // the abort exception, this override does not happen.
        onError(t);
        RequestMonitorData rmd = RequestMonitorData.getCurrent(true);
        if (rmd != null) {
            rmd.setUrl(url);
            rmd.setUri(url);
        }
    }

    private static void updateHeaderAttributes(final RequestMonitorData rmd) {
        // Returns without changes when there is no context or servlet request. The URI is rebuilt
        // only when `onRequestInit` did not set it.
        FusionContext fc = FusionContext.getCurrent();
        if(null == fc || null == fc.getRequest()) return;
        if (rmd.getUri() == null || rmd.getUri().isEmpty()) {
            createRequestURI(fc, rmd);
        }

        HttpServletRequest request = fc.getRequest();
        if (null != request) {
            setClientIPHost(rmd, request);
            rmd.setThreadId(Thread.currentThread().getName());
            updateAutomatedReqId(rmd, request);
        }
        
        setSiteClusterName(rmd, fc);
    }
    
    private static void setSiteClusterName(RequestMonitorData rmd, FusionContext fc) {
        // The map is always set on the request data, and stays empty when neither header is
        // present. A cluster header also marks the monitoring service as part of a cluster.
        Map<String, String> reqMap = new HashMap<String, String>();
        
        rmd.setResponseContentType(fc.getResponse().getContentType());

        //Processing cluster name 
        if(null != fc.getRequest().getHeader("XCluster-name")) {
            reqMap.put("XCluster-name", fc.getRequest().getHeader("XCluster-name"));
            ServiceFactory.getMonitoringService().setPartOfCluster(true);
        }
        
        //Processing site name 
        if(null != fc.getRequest().getHeader("XSite-name")) {
            String header = fc.getRequest().getHeader("XSite-name");
            
            String server_software = (String)fc.getRequest().getAttribute("SERVER_SOFTWARE");
            if (null != server_software && !server_software.isEmpty()) {
                server_software = server_software.toLowerCase();
                if (server_software.contains("apache")) {
                    // site name is reported as "Apache" for requests coming through apache
                    header = "Apache";
                    header = getLocalAddress(fc, header);
                } else {
                    header = getLocalAddress(fc, header);
                }
            }
            reqMap.put("XSite-name", header);
        }
        
        rmd.setReqMap(reqMap);
    }

    private static String getLocalAddress(FusionContext fc, String header) {
        // A null or empty local address leaves the header unchanged; otherwise it becomes
        // "header:address".
        String localAddr = fc.getRequest().getLocalAddr();
        if (localAddr != null && !localAddr.isEmpty()) {
            // localAddr can be returned as ::1 which is IPv6 loopback address. Considering local address as 127.0.0.1
            if (localAddr.equalsIgnoreCase("::1")) {
                localAddr = "127.0.0.1"; // Considering IPv6 loopback as IPv4 loopback
            }
            header = header + ":" + localAddr;
        }
        return header;
    }

    private static void setClientIPHost(final RequestMonitorData rmd, HttpServletRequest request) {
        // The client host starts as the server name and is replaced only when the remote host is
        // an IPv6 loopback. Both IPv6 loopback spellings map to 127.0.0.1.
        String clientHost = request.getServerName();
        String clientIp = request.getRemoteAddr();
        if ("0:0:0:0:0:0:0:1".equals(request.getRemoteAddr()) || "::1".equals(request.getRemoteAddr())) {
            clientIp = "127.0.0.1"; // Considering IPv6 loopback as IPv4 loopback
        }
        if ("0:0:0:0:0:0:0:1".equals(request.getRemoteHost()) || "::1".equals(request.getRemoteHost())) {
            clientHost = "127.0.0.1"; // Considering IPv6 loopback as IPv4 loopback
        }
        rmd.setClientHost(clientHost);
        rmd.setClientIp(clientIp);
    }

    private static void updateAutomatedReqId(final RequestMonitorData rmd, HttpServletRequest request) {

        //when QE test is run we need to have reqid as an id
        if(System.getProperty("qetest") != null && System.getProperty("qetest").equals("true")){
            rmd.setQeReqId(request.getParameter("reqid"));
        }
    }

    public static void onThrottle(long memoryUsed) {
        // Records the requested URI with the memory used, only when monitoring is enabled and a
        // servlet request is present.
        if (Configuration.INSTANCE.isMonitoringEnabled()) {
            FusionContext context = FusionContext.getCurrent();
            if (context.getRequest() != null) {
                RequestThrottleMonitor.getInstance().record(context.getRequest().getRequestURI(), memoryUsed);
            }
        }
    }

    /**
     * Returns null when query metrics are off or the request is not monitored, so callers must
     * accept a null stat. A null or empty name becomes "Unnamed-Query".
     */
    public static QueryStat onQueryStart(String name, boolean isCached, String DSN, String sql, int lineNo, boolean isStoredProc) {
        QueryStat stat = null;
        if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isQueryMetrics()) {
             return stat;
        }
        name = updateQueryNameIfNull(name);
        final RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if (rmd != null && rmd.doMonitor()) {
            FusionContext fContext = FusionContext.getCurrent();
            String templatePath = fContext.getPagePath();

            String method = "";
            if (fContext.request != null) {
                // The request URI fields are rebuilt on every query, the same way `onRequestInit`
                // does.
                createRequestURI(fContext, rmd);
                if (fContext.request.getMethod() != null) {
                    method = fContext.request.getMethod();
                }
            }
            String functionName = null;
            CFStack cfStack = rmd.getCFStack();
            // A function name is attached only when the template path contains ".cfc"; it comes
            // from the innermost function frame on the stack.
            if (cfStack != null && templatePath != null && templatePath.indexOf(".cfc") != -1) {
                CFStackFrame currentFunctionStackFrame = cfStack.peekFunctionStackFrame();
                if (currentFunctionStackFrame != null) {
                    functionName = currentFunctionStackFrame.getElementName();
                }
            }
            // A data source not yet known to the configuration is added to its list before the
            // query is recorded.
            if (!Configuration.INSTANCE.checkIfDBExists(DSN)) {
                Configuration.INSTANCE.updateDBList(DSN);
            }
            stat = QueryMonitor.getInstance().onQueryStart(templatePath, functionName, lineNo, name, isCached, DSN, sql, rmd, rmd.getUrl(), method, isStoredProc);
        }
        return stat;
    }
    
    private static String updateQueryNameIfNull(String name) {
        if (null == name || name.isEmpty()) {
            name = Fields.UNNAMED_QUERY;
        }
        return name;
    }

    public static void onQueryEnd(boolean isError, Throwable ex) {
        // This mirrors `onQueryStart`'s guards, so the end is reported only for queries whose
        // start could have been recorded.
        if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isQueryMetrics()) {
             return;
        }
        final RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if (rmd != null && rmd.doMonitor()) {
            FusionContext fContext = FusionContext.getCurrent();
            String templatePath = fContext.getPagePath();
            QueryMonitor.getInstance().onQueryEnd(templatePath, isError, rmd, ex);
        }
    }

    public static void onTemplateChanged(String templatePath) {
        // Only logs; no profiling data is cleared here.
        logger.debug("Template [" + templatePath + "] changed, clearing profiling data.");
    }

    private static String getFunctionTemplatePath(Object parent) {
        // Uses the calling page's own path when the parent is a `CfJspPage`; otherwise it uses the
        // current context's page path.
        String functionTemplatePath = null;
        if (parent != null && (parent instanceof CfJspPage)) {
            functionTemplatePath = ((CfJspPage)parent).getPagePath();
        } else {
            functionTemplatePath = FusionContext.getCurrent().getPagePath();
        }
        return functionTemplatePath;
    }

    public static boolean doMonitor(String template) {
        // Admin pages are rejected first. Then an exact exclude match wins, an exact include match
        // comes next, and a prefix-only exclude rejects. Everything else is accepted. For example,
        // with include ["/app/a.cfm"] and exclude ["/app/"], "/app/a.cfm" is accepted and
        // "/app/b.cfm" is rejected. A prefix-only include match does not override a prefix
        // exclude.
        if (Configuration.INSTANCE.isMonitoringEnabled() && !isAdminPageMonitoringDisabled(template)) {
            boolean accept = true;
            int ixIn = isIn(Configuration.INSTANCE.getMonitorSettings().getIncludeList(), template);
            int ixEx = isIn(Configuration.INSTANCE.getMonitorSettings().getExcludeList(), template);
            if (ixEx == 2) {
                accept = false;
            } else if (ixIn == 2) {
                accept = true;
            } else if (ixEx == 1) {
                accept = false;
            }
            return accept;
        }
        return false;
    }

    // 2 = exact match, 1 = prefix match, 0 = no match
    private static int isIn(List<String> strs, String pt) {
        // The exact test ignores case and ends the loop. The prefix test is case-sensitive, skips
        // empty entries, and lets the loop continue so that a later exact match can still return
        // 2.
        int r = 0;
        for (int i = 0; i < strs.size(); i++) {
            if (pt.equalsIgnoreCase(strs.get(i))) {
                r = 2;
                break;
            }
            if (pt.startsWith(strs.get(i)) && strs.get(i).length() > 0) {
                r = 1;
            }
        }
        return r;
    }

    private static boolean isAdminPageMonitoringDisabled(String template) {
        // Without a servlet request it returns false without caching, so a later call with a
        // request still resolves the path. A template counts as an admin page when the path
        // appears anywhere in it.
        if (pathToCfadmin == null) {
            FusionContext context = FusionContext.getCurrent();
            if (context.getRequest() == null) {
                return false;
            }
            pathToCfadmin = ServiceFactory.getRuntimeService().getRealPath(context.getServletContext(), "/CFIDE/");

        }
        if (template.indexOf(pathToCfadmin) != -1 && !Configuration.INSTANCE.getMonitorSettings().isCfadminMonitoringEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param requestURI the rest requestURI
     * @param appName the REST application
     */
    public static void onRestStart(String requestURI, String appName) {
        // Without current request data the call is a no-op. The application name is always
        // overwritten here, and a new, non-empty name is registered together with the REST flag.
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if(rmd == null) return;
        rmd.setRest(true);
        rmd.setApplicationName(appName);
        if(!appName.isEmpty() && !Configuration.INSTANCE.checkIfAppExists(appName)){
            Configuration.INSTANCE.updateAppList(appName,rmd.getRest());
        }
        rmd.setRestUri(requestURI);
    }

    /**
     * Handling of external services call
     * @param tag tagName
     * @param rmd rmd
     */
    private static boolean isExternalService(String tag, final RequestMonitorData rmd) {
        // Matches names in the configured tag set and any name starting with "File". A match also
        // sets the request's external-services flag as a side effect.
        if (tag != null
          && (MonitorConstants.TAGS_WITH_ATTRIBUTES.contains(tag) || tag.startsWith("File"))) {
            if (rmd != null && !rmd.hasExternalServices()) {
                rmd.setHasExternalServices(true);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Holds the name that `updateQueryNameIfNull` uses for queries with a null or empty name.
     */
    static final class Fields{
        static final String UNNAMED_QUERY = "Unnamed-Query";
    }


}
