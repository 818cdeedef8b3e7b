/*
 * Builds one monitoring record for a finished request from a RequestMonitorData snapshot, turning
 * its tags, functions, queries, variables, error and request attributes into plain fields and
 * lists of Struct for JSON output. Jackson annotations decide which empty lists still appear.
 * updateData is the entry point, and it runs the request-attribute step last. That order matters:
 * the tag and query passes add to the db, external, cloud and GraphQL overhead fields, and the
 * last step subtracts them from the response time to get cfOwnOverhead. Repeated tags, functions
 * and queries are folded into one entry each, with a hit count and a running average time, and
 * most passes check switches on Configuration.INSTANCE before doing any work.
 */
package coldfusion.monitor.beans;

import coldfusion.cloud.CloudServiceName;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.MonitoringConstants;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.memory.VariableStat;
import coldfusion.monitor.scheduler.TaskScheduler;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.CodeMergeUtil;
import coldfusion.monitor.util.FunctionStat;
import coldfusion.monitor.util.MonitorConstants;
import coldfusion.monitor.util.PageElementStat;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.TagStat;
import coldfusion.runtime.Struct;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class RequestData {
    private String responseContentType;
    private String httpMethod;
    private String uri;
    private String url;
    private String queryParameters;
    private String clientIp;
    private String clientHost;
    private String templatePath;
    private String threadId;
    private String requestFunctionName;
    private long timeStamp;
    private long requestStartTime;
    private long requestEndTime;
    private long responseTime;
    private boolean isError;
    private String errorMessage;
    private String reqType;
    private long estimatedMaxMemory;
    private int responseCode;
    private boolean isTimeOut;
    private boolean rest;
    private boolean tagFunctionLimitExceeded;

    private String restUri;

    private String clusterId;

    private String groupId;
    private String instanceId;
    private String profilingId;
    private String connectorId;
    private String siteId;

    private String applicationName;
    /**
     * Stays null until updateVariables runs with memory monitoring on and the variable iterator is
     * non-null. After that it holds the sorted scoped variables followed by the hidden-scope ones.
     */
    private List<VariableBean> variables;
    private String requestId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }



    public List<Struct> getFunctionList() {
        return functionList;
    }

    public List<Struct> getCloudServicesList() {
        return cloudServicesList;
    }

    public void setFunctionList(List<Struct> functionList) {
        this.functionList = functionList;
    }

    public List<Struct> getExternalServicesList() {
        return externalServicesList;
    }

    public List<Struct> getTagList() {
        return tagList;
    }

    public void setExternalServicesList(List<Struct> externalServicesList) {
        this.externalServicesList = externalServicesList;
    }

    /**
     * ALWAYS makes Jackson write this list even when it is empty. The lists marked the same way
     * below behave alike, while NON_EMPTY fields are left out when null or empty.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> tagList = new ArrayList<>();

    public List<Struct> getQueryList() {
        return queryList;
    }



    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> queryList = new ArrayList<>();

    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> functionList = new ArrayList<>();

    /**
     * Gets a "tag_stack" entry only when the request is profiled, so it is otherwise empty and
     * omitted from JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Struct codeFlow = new Struct();
    /**
     * Stays null until updatecfThreadaData copies the thread list reference from the snapshot.
     */
    private List<Map> cfThreadList = null;
    /**
     * Holds the full stack trace text, or its first 200 characters when it is long. It stays null
     * when the request had no throwable.
     */
    private String error = null;
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> externalServicesList = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Map<String, String> reqMap;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Map<String, String> respMap;
    private List cfSessions;
    private long sessionCount;
    private long loggedInUsersCount;

    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> cloudServicesList = new ArrayList<>();

    private Struct requestScopeVariables;

    private String monitoring;

    private String jdk;

    /**
     * These overheads are added to during updatecfQueryData and updateTagData. The setters
     * overwrite them, so a value set before updateData becomes the starting point for that
     * accumulation.
     */
    private long dbOverhead;
    private long externalServiceOverhead;
    private long cloudServiceOverhead;
    private long graphqlServiceOverhead;
    private long cfOwnOverhead;

    @JsonInclude(JsonInclude.Include.ALWAYS)
    private List<Struct> graphqlQueryList = new ArrayList<>();


    public List<Struct> getGraphqlQueryList() {
        return graphqlQueryList;
    }

    public void setGraphqlQueryList(List<Struct> graphqlQueryList) {
        this.graphqlQueryList = graphqlQueryList;
    }

    private void updateLoggedInUserCount() {
        loggedInUsersCount = ActiveRequestMonitor.INSTANCE.getLoggedInUserCount();
    }

    private void updatecfThreadaData(RequestMonitorData rmd) {
        this.cfThreadList = rmd.getThreadDataList();
    }

    public void setDbOverhead(long dbOverhead) {
        this.dbOverhead = dbOverhead;
    }

    public void setExternalServiceOverhead(long externalServiceOverhead) {
        this.externalServiceOverhead = externalServiceOverhead;
    }

    public void setCloudServiceOverhead(long cloudServiceOverhead) {
        this.cloudServiceOverhead = cloudServiceOverhead;
    }

    public void setGraphqlServiceOverhead(long graphqlServiceOverhead) {
        this.graphqlServiceOverhead = graphqlServiceOverhead;
    }

    public void setCfOwnOverhead(long cfOwnOverhead) {
        this.cfOwnOverhead = cfOwnOverhead;
    }

    /**
     * The order is required: updateTagData and updatecfQueryData must run before
     * updateRequestHeaderAttributes, because that method computes cfOwnOverhead from the overheads
     * they add up. updateVariables must also run, since it creates the list that
     * updateHiddenScopeVariable appends to.
     */
    public void updateData(RequestMonitorData rmd) {
        //Updating logged in users count.
        updateLoggedInUserCount();
        updateMemoryDetails(rmd);
        updateTagData(rmd);
        updatecfQueryData(rmd);
        updateVariables(rmd);
        updatecfErrorData(rmd);
        updatecfThreadaData(rmd);
        updateRequestHeaderAttributes(rmd);
    }

    /**
     * Walks a map of scope name to a map of variable name and value, adding one VariableBean per
     * entry to variables. It relies on updateVariables having just created that list. Scopes whose
     * map is null are skipped, and a size is only measured when the request is profiled with
     * memory profiling on.
     */
    private void updateHiddenScopeVariable(RequestMonitorData rmd) {
        Map hiddenScope = rmd.getHiddenScope();
        if (hiddenScope == null || hiddenScope.keySet()==null)
            return;
        Iterator itrAllScopes = hiddenScope.keySet().iterator();
        while (itrAllScopes.hasNext()) {
            String scpType = (String)itrAllScopes.next();
            ArrayList listVar = null;
            if (hiddenScope.get(scpType) != null) {
                Iterator itrScope = ((Map)hiddenScope.get(scpType)).entrySet().iterator();
                while (itrScope.hasNext()) {
                    Struct variableMap = new Struct();
                    Map.Entry entry = (Map.Entry) itrScope.next();
                    String varType = AttributeTypes.getAttributeType(entry.getValue());
                    VariableBean var = new VariableBean();
                    var.setType(varType);
                    var.setName(entry.getKey().toString());
                    var.setScope(scpType);
                    if ("SIMPLE".equals(varType)) {
                        String varValue = "";
                        if (entry.getValue() != null)
                            varValue = entry.getValue().toString();
                        if (varValue.length() > 100)
                            varValue = varValue.substring(0, 99);
                    }
                    if (rmd.shouldProfile() && rmd.isProfileMemory())
                        var.setSize(new Long(MemoryCalculator.calculateMemory(entry.getValue())));
                    variables.add(var);
                }
            }
        }
    }

    private void updateRequestHeaderAttributes(RequestMonitorData rmd){
        responseContentType = rmd.getResponseContentType();
        httpMethod = rmd.getHttpMethod();
        uri = rmd.getUri();
        url = rmd.getUrl();
        queryParameters = rmd.getQueryParameters();
        templatePath = rmd.getTemplatePath();
        requestId = rmd.getRequestId();
        requestFunctionName = rmd.getRequestFunctionName();
        timeStamp = rmd.getRequestStartTime();
        requestStartTime = rmd.getRequestStartTime();
        requestEndTime = rmd.getRequestEndTime();
        responseTime = rmd.getResponseTime();
        reqType = rmd.getReqType();
        isError = rmd.isError();
        errorMessage = rmd.getErrorMessage();
        responseCode = rmd.getResponseCode();
        reqMap = rmd.getReqMap();
        respMap = rmd.getRespMap();
        isTimeOut = rmd.isTimeOut();
        threadId = rmd.getThreadId();
        clientHost = rmd.getClientHost();
        clientIp = rmd.getClientIp();
        applicationName = rmd.getApplicationName();
        rest = rmd.getRest();
        restUri = rmd.getRestUri();
        // Own time is what remains of the response time after the external costs. For example, a
        // response time of 500 with db 120, external 80, cloud 0 and GraphQL 0 gives 300.
        cfOwnOverhead = rmd.getResponseTime() - (dbOverhead + externalServiceOverhead + cloudServiceOverhead + graphqlServiceOverhead);
        Configuration settings = Configuration.INSTANCE;
        clusterId = settings.getClusterId();
        groupId = settings.getGroupId();
        instanceId = settings.getInstanceId();
        // The connector id is the cluster id when one is set, and otherwise the server host name
        // and instance name joined by a colon.
        if(clusterId != null && !clusterId.isEmpty()){
            connectorId = settings.getClusterId();
        }else{
            connectorId = Configuration.INSTANCE.getServerHostName()+ ":" + Configuration.INSTANCE.getInstanceName();
        }
        // monitoring is only ever set here, so with tag metrics off it keeps its earlier value,
        // which is null on a new object.
        if(Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics())
            monitoring = "tag_metrics";
        // An errored request that reports a success-range code is recorded as 500. For example, an
        // error with 200 becomes 500, while an error with 302 or 404 keeps its code.
        if(isError && rmd.getResponseCode()<300){
            responseCode = 500;
        }
        jdk = TaskScheduler.INSTANCE.getJvm();

    }


    /**
     * Not called by updateData, and it depends on applicationName, which only
     * updateRequestHeaderAttributes sets. So it must run after updateData, or the sessions and
     * count are left untouched.
     */
    public void updateSessions(){
        if(applicationName!=null){
            cfSessions = ActiveRequestMonitor.INSTANCE.getAllActiveSessions(applicationName, true);
            sessionCount = ActiveRequestMonitor.INSTANCE.getActiveSessionCount(applicationName);
        }
    }

    /**
     * Records the request's estimated peak memory from the built-in tracker. It leaves the field
     * at its previous value when memory monitoring is off or the request has no tracker proxy.
     */
    public void updateMemoryDetails(RequestMonitorData rmd) {
        if (!Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled())
            return;
        MemoryTrackerProxy requestMTP = rmd.getRequestMTProxy();
        if (requestMTP == null)
            return;
        MemoryTracker mt = requestMTP.getBuiltInMemoryTracker();
        estimatedMaxMemory = mt.getEstimatedMaxMemory();
    }

    public void updatecfQueryData(RequestMonitorData rmd) {
        if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isQueryMetrics())
            return;
        if (rmd.getQueryStatList() == null)
            return;
        // The key is the SQL text with the line number appended, so the same statement on two
        // lines gives two entries. Only one stat object per key survives to be output.
        Map<String, QueryStat> qryMap = new HashMap<>();
        for (QueryStat st : rmd.getQueryStatList()) {
            if (qryMap.containsKey(st.getSql() + st.getLineNo())) {
                QueryStat tempStat = qryMap.get(st.getSql() + st.getLineNo());
                // Folds a repeated query (same SQL text plus line number) into the first stat
                // seen. Only the first occurrence's stat object is kept and mutated; later stats
                // are read once and dropped. The running mean uses the hit count as both the weight
                // and the divisor.
                tempStat.setExecutionTime(((tempStat.getExecutionTime() * tempStat.getQryHitCount()) + st.getExecutionTime()) /
                        (tempStat.getQryHitCount()+1));
                tempStat.setQryHitCount((tempStat.getQryHitCount()+1));
            } else {
                qryMap.put(st.getSql() + st.getLineNo(), st);
            }
            // Each execution counts toward dbOverhead, including repeats that were folded into an
            // earlier stat, so this is the total time and not the average.
            dbOverhead += st.getExecutionTime();
        }
        // Each surviving stat is tagged with the application, instance and thread before its map
        // form is added to queryList.
        if (qryMap.values() != null) {
            for (QueryStat qrSt : qryMap.values()) {
                qrSt.setApplicationName(rmd.getApplicationName());
                qrSt.setInstanceId(Configuration.INSTANCE.getInstanceId());
                qrSt.setThreadId(rmd.getThreadId());
                queryList.add((Struct) qrSt.toMap());
            }
        }
    }

    /**
     * Maps the numeric scope code from VariableStat to a scope name. Unknown codes come back as
     * their decimal string, for example 9 gives "9".
     */
    private String getVariableType(int type){
        switch (type){
            case 0 : return "LOCAL";
            case 1 : return "ARGUMENTS";
            case 2 : return "THREAD";
            case 3 : return "PAGE";
            case 4 : return "THIS";
            case 5 : return "REQUEST";
            case 6 : return "SESSION";
            case 7 : return "APPLICATION";
            case 8 : return "SERVER";
            default: return type+"";
        }
    }

    /**
     * Groups page elements into tag and function entries, then sends them to tagList,
     * functionList, externalServicesList, cloudServicesList and graphqlQueryList, adding to the
     * matching overheads. It runs when tag metrics are on or the request has external services,
     * and it does nothing more if the snapshot has no element list.
     */
    public void updateTagData(RequestMonitorData rmd) {
        if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics()
                && !rmd.hasExternalServices()) {
            return;
        }
        tagFunctionLimitExceeded = rmd.isTagFunctionLimitExceeded();

        List<PageElementStat> pgElemList = rmd.getPageElementList();
        if (pgElemList == null)
            return;
        Iterator<PageElementStat> listIterator = pgElemList.iterator();
        // Collects the stack frames of every tag and function in order, with a "\n" marker after
        // each element. They are merged into codeFlow only when the request is profiled.
        List<String> tagStack = new ArrayList<>();
        Map<String, Struct> tagMap = new HashMap<String, Struct>();
        Map<String, Struct> fnMap = new HashMap<String, Struct>();
        int fileHitCount = 0;
        long totalFileFunctionTime = 0;
        List<TagAttribute> attrbtListFileFunctions = null;

        for (PageElementStat stat : pgElemList) {
            if (stat instanceof TagStat) {
                updateTagMetrics(stat, tagMap);
                tagStack.addAll(stat.getStackTrace().getStackFramesAsStrings());
                tagStack.add("\n");

            }else if(stat instanceof FunctionStat){
                // A function with a true isExternal attribute is renamed and counted as a tag.
                // This means it merges into the same tagMap entry as a real cfobject or cfinvoke
                // tag.
                if(isExternalTagPresent(stat.getTagAttributes())){
                    updateStatWithExternalTag(stat);
                    updateTagMetrics(stat, tagMap);
                }else {
                    updateFunctionMetrics(stat, fnMap);
                }
                tagStack.addAll(stat.getStackTrace().getStackFramesAsStrings());
                tagStack.add("\n");
            }
        }

        Iterator<Struct> iterator = tagMap.values().iterator();
        while (iterator.hasNext()) {
            Struct st = iterator.next();
            // Tags carrying isExternal go only to the external list below, not to tagList.
            updateTagList(st);
            // Tags in TAGS_WITH_ATTRIBUTES, except cftransaction, are also listed as external
            // services. For every tag but cffile, extStruct is the same object as the tagList
            // entry, so replacing tag_attributes here changes that entry too.
            if(MonitorConstants.TAGS_WITH_ATTRIBUTES.contains(st.get("name")) && !"cftransaction".equals(st.get("name"))){
              Struct extStruct = useNewStructForCfFile(st);
              if(Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isExternalServicesMetrics()){
                  List<TagAttribute> list = (List<TagAttribute>)extStruct.get("tag_attributes");
                  List<Struct> list1 = convertToListOfStruct(list);
                  extStruct.put("tag_attributes", list1);
              }
                externalServicesList.add(extStruct);
            }
        }

        // Every function entry goes to functionList. Those named in
        // FUNCTIONS_FOR_EXTERNAL_SERVICES are also summed into a single cffile external-service
        // entry.
        for(Map.Entry<String, Struct> entry: fnMap.entrySet()){
            Struct fnStruct = entry.getValue();

            functionList.add(fnStruct);

            if(MonitorConstants.FUNCTIONS_FOR_EXTERNAL_SERVICES.contains(fnStruct.get("name"))){
                int currentHitCount = (Integer)fnStruct.get("hitcount");
                // The stored time is an average, so multiplying by the hit count gets back the
                // total. For example, an average of 20 over 3 hits adds 60.
                totalFileFunctionTime += ((Long)fnStruct.get("time_taken")) * currentHitCount;
                fileHitCount += currentHitCount;
                attrbtListFileFunctions = updateTagAttributeList(attrbtListFileFunctions, fnStruct);
            }
        }

        // Runs after the tag loop so that a cffile entry already in externalServicesList can be
        // found and merged.
        addFileFunctionsInExternalServiceList(fileHitCount, totalFileFunctionTime, attrbtListFileFunctions);
        if (rmd.shouldProfile()) {
            this.profilingId = rmd.getProfilingId();
            codeFlow.put("tag_stack", CodeMergeUtil.getInstance().mergeStackTrace(tagStack));
        }
    }

    /**
     * Converts each attribute into a Struct with attribute_name and attribute_value, keeping the
     * list order. A null list is not accepted.
     */
    private List<Struct> convertToListOfStruct(List<TagAttribute> list){
        List<Struct> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Struct struct = new Struct();
            struct.put("attribute_name", list.get(i).getAttributeName());
            struct.put("attribute_value", list.get(i).getAttributeValue());
            list1.add(struct);
        }
        return list1;
    }

    /**
     * The first list is copied, so later addAll calls extend the copy and not the function entry's
     * own attribute list. Entries without attributes leave the running list unchanged, and the
     * result stays null if none had any.
     */
    private List<TagAttribute> updateTagAttributeList(List<TagAttribute> attrbtListFileFunctions, Struct fnStruct) {
        if (fnStruct.get("tag_attributes") != null) {
            if (attrbtListFileFunctions == null) {
                attrbtListFileFunctions = new ArrayList<>((List<TagAttribute>) fnStruct.get("tag_attributes"));
            } else {
                attrbtListFileFunctions.addAll((List<TagAttribute>) fnStruct.get("tag_attributes"));
            }
        }
        return attrbtListFileFunctions;
    }

    /**
     * Only cffile gets a fresh Struct, with a copied hit count and time, so later changes to the
     * external entry's counts do not touch the tagList entry. The attribute list reference is
     * still shared. Every other tag is returned as the same object.
     */
    private Struct useNewStructForCfFile(Struct st) {
        if("cffile".equals(st.get("name"))){
            Struct extStruct = new Struct();
            extStruct.put("name", "cffile");
            extStruct.put("hitcount", Integer.valueOf((Integer)st.get("hitcount")));
            extStruct.put("time_taken", Long.valueOf((Long) st.get("time_taken")));
            extStruct.put("tag_attributes", (List<TagAttribute>)st.get("tag_attributes"));
            return extStruct;
        }
        return st;
    }

    private void addFileFunctionsInExternalServiceList(int fileFunctionHitCount, long totalFileFunctionTime,
                                                       List<TagAttribute> attrbtListFileFunctions) {
        // With zero file-function hits nothing is added, which also avoids dividing by zero below.
        if (fileFunctionHitCount > 0) {
            Struct cffileStruct = null;
            List<TagAttribute> attrbtListCFFile = null;

            // There is no break, so if several cffile entries exist the last one found is used.
            for(Struct externalService : externalServicesList){
                if("cffile".equals(externalService.get("name"))){
                    cffileStruct = externalService;
                }
            }

            if (cffileStruct == null) {
                cffileStruct = new Struct();
                cffileStruct.put("name", "cffile");
                cffileStruct.put("hitcount", fileFunctionHitCount);
                // A new entry gets the average over all file-function hits. For example, a total
                // of 60 over 3 hits gives a time_taken of 20.
                cffileStruct.put("time_taken", totalFileFunctionTime / fileFunctionHitCount);
            } else {
                updateExistingCfFile(fileFunctionHitCount, totalFileFunctionTime, cffileStruct);
            }
            updateAttributeListForFileExternalService(attrbtListFileFunctions, cffileStruct);
        }
    }

    /**
     * Only when external-service metrics are on are the file-function attributes attached. A
     * struct that had no tag_attributes is given the file-function list and added to
     * externalServicesList here.
     */
    private void updateAttributeListForFileExternalService(List<TagAttribute> attrbtListFileFunctions, Struct cffileStruct) {
        if(Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isExternalServicesMetrics()){
            if (cffileStruct.get("tag_attributes") != null) {
                List<TagAttribute> attrbtListCFFile = (List<TagAttribute>) cffileStruct.get("tag_attributes");
                if (attrbtListFileFunctions != null)
                    attrbtListCFFile.addAll(attrbtListFileFunctions);
            } else {
                final List<TagAttribute> attrbtListCFFile = attrbtListFileFunctions;
                cffileStruct.put("tag_attributes", attrbtListCFFile);
                externalServicesList.add(cffileStruct);
            }
        }

    }

    /**
     * Merges file-function totals into an existing cffile average, weighting by hits. For example,
     * an existing 30 over 2 hits plus a 90 total over 3 hits gives (90+60)/5 = 30, with a hitcount
     * of 5.
     */
    private void updateExistingCfFile(int fileHitCount, long totalFileFunctionTime, Struct cffileStruct) {
        final long existingTimeTaken = (long) cffileStruct.get("time_taken");
        final int existingHitCount = (int) cffileStruct.get("hitcount");
        long avgCffileTime = (totalFileFunctionTime + (existingTimeTaken * existingHitCount)) / (existingHitCount + fileHitCount);
        cffileStruct.put("hitcount", fileHitCount + existingHitCount);
        cffileStruct.put("time_taken", avgCffileTime);
    }

    /**
     * A function can be recorded both as a GraphQL call and as a cloud service, because the two
     * checks are independent. Cloud services are excluded from the external-service branch and
     * overhead.
     */
    private void updateFunctionMetrics(PageElementStat stat, Map<String, Struct> fnMap) {
        Struct mp = null;
        mp = processTagMetrics(stat, fnMap);
        if(isGraphQlService(stat)){
            updateGraphQlData(stat);
        }
        if (isCloudService(stat)){
            updateCloudServiceData(stat);
        }else if(MonitorConstants.FUNCTIONS_FOR_EXTERNAL_SERVICES.contains(stat.getName())){
            List<TagAttribute> attrbtList = null;
            // The first stat's attribute list is stored in the entry by reference, so attributes
            // from later calls with the same name are appended to that list.
            if (mp.get("tag_attributes") != null) {
                attrbtList = (List<TagAttribute>) mp.get("tag_attributes");
                if (stat.getTagAttributes() != null)
                    attrbtList.addAll(stat.getTagAttributes());
            } else {
                attrbtList = stat.getTagAttributes();
            }
            mp.put("tag_attributes", attrbtList);
            externalServiceOverhead += stat.getExecutionTime();
        }
    }

    /**
     * Counts the tag through processTagMetrics. For tags in TAGS_WITH_ATTRIBUTES it also merges
     * the attribute lists the same way as for functions, and it adds the time to
     * externalServiceOverhead except for cftransaction.
     */
    private void updateTagMetrics(PageElementStat stat, Map<String, Struct> tagMap) {
        Struct mp = null;
        mp = processTagMetrics(stat, tagMap);
        if(MonitorConstants.TAGS_WITH_ATTRIBUTES.contains(stat.getName())){
            List<TagAttribute> attrbtList = null;
            if (mp.get("tag_attributes") != null) {
                attrbtList = (List<TagAttribute>) mp.get("tag_attributes");
                if (stat.getTagAttributes() != null)
                    attrbtList.addAll(stat.getTagAttributes());
            } else {
                attrbtList = stat.getTagAttributes();
            }
            mp.put("tag_attributes", attrbtList);
            if(!"cftransaction".equals(stat.getName()))
                externalServiceOverhead += stat.getExecutionTime();
        }
    }

    /**
     * Keeps one Struct per element name with a hit count and an integer running average. For
     * example, an average of 10 over 2 hits plus a new time of 15 gives (20+15)/3 = 11, with a
     * hitcount of 3.
     */
    private Struct processTagMetrics(PageElementStat stat, Map<String, Struct> dataMap) {
        Struct mp;
        if (dataMap.containsKey(stat.getName())) {
            mp = dataMap.get(stat.getName());
            int count = (int) mp.get("hitcount");
            long avg = (long) mp.get("time_taken");
            mp.put("time_taken", (avg * count + stat.getExecutionTime()) / (count + 1));
            mp.put("hitcount", count + 1);
        } else {
            mp = new Struct();
            mp.put("name", stat.getName());
            mp.put("hitcount", 1);
            mp.put("time_taken", stat.getExecutionTime());
        }
        dataMap.put(stat.getName(), mp);
        return mp;
    }

    /**
     * Stores the throwable's full stack trace. Traces longer than 16,000 characters are cut to
     * their first 200 characters.
     */
    private void updatecfErrorData(RequestMonitorData rmd) {
        if (rmd.getThrowable() == null)
            return;
        error = ExceptionUtils.getStackTrace(rmd.getThrowable());
        if (error.length() * 2 > 32_000) {
            error = error.substring(0,200);
        }
    }

    /**
     * Copies the variable stats into a list, sorts them and turns them into VariableBeans in that
     * order. Variables with a zero max size are dropped, unless they are QUERY type and their
     * memory tracker gives a positive estimate, which is then used as the size. Hidden-scope
     * variables are appended at the end.
     */
    private void updateVariables(RequestMonitorData rmd) {
        if (!Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled())
            return;
        Iterator itr = rmd.getVariableStatsIterator();
        if (itr == null) {
            return;
        }
        List list = new ArrayList<VariableStat>();
        while (itr.hasNext()) {
            list.add(itr.next());
        }
        // Sorts by scope type, then by max size, both descending
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                VariableStat vs1 = (VariableStat) o1;
                VariableStat vs2 = (VariableStat) o2;
                // Returns 1 when o2 should come first, -1 when o1 should, and 0 when both the
                // scope and the size are equal.
                boolean condition = vs2.getScopeType() > vs1.getScopeType();
                condition = condition || (vs2.getScopeType() == vs1.getScopeType() &&
                        vs2.getMaxSize() > vs1.getMaxSize());
                if (condition)
                    return 1;
                boolean reverse = vs1.getScopeType() > vs2.getScopeType() || (vs1.getScopeType() == vs2.getScopeType() &&
                        vs1.getMaxSize() > vs2.getMaxSize());
                return reverse ? -1 : 0;

            }
        });
        Iterator sortedItr = list.iterator();
        variables = new ArrayList<>();
        while (sortedItr.hasNext()) {
            VariableBean var = new VariableBean();
            VariableStat stat = (VariableStat) sortedItr.next();
            var.setType(stat.getType());
            var.setName(stat.getName());
            var.setFunctionName(stat.getFunctionName());
            var.setTemplateName(stat.getTemplateName());
            var.setScope(getVariableType(stat.getScopeType()));
            var.setSize(stat.getMaxSize());
            if (stat.getMaxSize() > 0) {
                variables.add(var);
            } else {
                if ("QUERY".equalsIgnoreCase(stat.getType())) {
                    MemoryTracker memoryTracker = stat.getMemoryTracker();
                    if (memoryTracker != null) {
                        long estimatedMemory = memoryTracker.getEstimatedMemory();
                        var.setSize(estimatedMemory);
                        if (estimatedMemory > 0) {
                            variables.add(var);
                        }
                    }
                }
            }
        }
        updateHiddenScopeVariable(rmd);
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getProfilingId() {
        return profilingId;
    }

    public void setProfilingId(String profilingId) {
        this.profilingId = profilingId;
    }

    public boolean isTagFunctionLimitExceeded() {
        return tagFunctionLimitExceeded;
    }

    public void setTagFunctionLimitExceeded(boolean tagFunctionLimitExceeded) {
        this.tagFunctionLimitExceeded = tagFunctionLimitExceeded;
    }

    /**
     * True when some "service" attribute names a known CloudServiceName or is exactly "MONGO_DB".
     * Only those values let updateCloudServiceData resolve the service without a null in its
     * switch.
     */
    private boolean isCloudService(final PageElementStat stat){
        return stat != null && stat.getTagAttributes() != null && stat.getTagAttributes().stream().anyMatch(tag ->
                "service".equals(tag.getAttributeName()) && (
                        CloudServiceName.fromName((String)tag.getAttributeValue()) != null ||
                        "MONGO_DB".equals(tag.getAttributeValue()))
        );
    }

    /**
     * True only when the first "service" attribute is exactly "GraphQL".
     */
    private boolean isGraphQlService(final PageElementStat stat){
        if(stat != null && stat.getTagAttributes()!=null){
            Optional<TagAttribute> tagAttribute = findTagAttributeByName(stat.getTagAttributes(), "service");
            return tagAttribute.isPresent() ? "GraphQL".equals(tagAttribute.get().getAttributeValue()) : false;
        }
        return false;
    }

    /**
     * Builds one cloudServicesList entry from the stat. The service, aliasname and region
     * attributes are moved out of the stat's own attribute list, so they do not reappear in
     * tag_attributes.
     */
    private void updateCloudServiceData(final PageElementStat stat) {
        final Struct cloudServiceData = new Struct();
        cloudServiceData.put("name", stat.getName());
        cloudServiceData.put("time_taken", stat.getExecutionTime());
        Optional<TagAttribute> tagAttribute = findTagAttributeByName(stat.getTagAttributes(), "service");
        String service = "";
        if(tagAttribute.isPresent()){
            cloudServiceData.put("service", tagAttribute.get().getAttributeValue());
            service = (String)tagAttribute.get().getAttributeValue();
            stat.getTagAttributes().remove(tagAttribute.get());
        }

        tagAttribute = findTagAttributeByName(stat.getTagAttributes(), "aliasname");
        if(tagAttribute.isPresent()){
            cloudServiceData.put("aliasname", tagAttribute.get().getAttributeValue());
            stat.getTagAttributes().remove(tagAttribute.get());
        }

        tagAttribute = findTagAttributeByName(stat.getTagAttributes(), "region");
        if(tagAttribute.isPresent()){
            cloudServiceData.put("region", tagAttribute.get().getAttributeValue());
            stat.getTagAttributes().remove(tagAttribute.get());
        }

        // rn is the attribute name that identifies the resource, such as the queue or bucket, and
        // rv is its value. They are only added when the stat actually has that attribute.
        String rn = null;
        String rv = null;
        // Mongo calls get "db" as the resource key, and they are not counted in
        // cloudServiceOverhead.
        if("MONGO_DB".equalsIgnoreCase(service)){
            rn = "db";
        }else{
            cloudServiceOverhead += stat.getExecutionTime();
            CloudServiceName cloudServiceName = CloudServiceName.fromName(service);
            switch (cloudServiceName){
                case SQS:
                    rn = "queue";
                    break;
                // SNS uses topic when present and otherwise subscription, and Service Bus uses
                // queue when present and otherwise topic.
                case SNS:
                    rn = "topic";
                    if(!findTagAttributeByName(stat.getTagAttributes(), rn).isPresent()){
                        rn = "subscription";
                    }
                    break;
                case SERVICE_BUS:
                    rn = "queue";
                    if(!findTagAttributeByName(stat.getTagAttributes(), rn).isPresent()){
                        rn = "topic";
                    }
                    break;
                case S3:
                    rn = "bucket";
                    break;
                case AZURE_BLOB:
                    rn = "container";
                    break;
                case STORAGE:
                    rn = "bucket";
                    break;
                case PUBSUB:
                    rn = "topic";
                default:
                    break;
            }
        }
        if(rn != null){
            Optional<TagAttribute> tagAttributeOptional = findTagAttributeByName(stat.getTagAttributes(), rn);
            if(tagAttributeOptional.isPresent()){
                cloudServiceData.put("rn", rn);
                cloudServiceData.put("rv", tagAttributeOptional.get().getAttributeValue());
            }

        }

        final List<TagAttribute> list = stat.getTagAttributes();
        // With cloud metrics on, every service but Mongo keeps its remaining attributes.
        // Otherwise, only Mongo and DynamoDB keep them, and only when query metrics are on.
        if(Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isCloudServiceMetrics()
                && !"MONGO_DB".equalsIgnoreCase(service)){
            if(list != null){
                cloudServiceData.put("tag_attributes", convertToListOfStruct(list));
            }
        }else if(("MONGO_DB".equalsIgnoreCase(service) || CloudServiceName.DYNAMODB.name().equalsIgnoreCase(service)) &&
                Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isQueryMetrics() && list !=null){
            cloudServiceData.put("tag_attributes", convertToListOfStruct(list));
        }

        cloudServicesList.add(cloudServiceData);
    }

    /**
     * GraphQL time always counts toward graphqlServiceOverhead. The extracted keys and remaining
     * attributes are only added when GraphQL metrics are enabled.
     */
    private void updateGraphQlData(final PageElementStat stat) {
        final Struct graphQlData = new Struct();
        graphQlData.put("function_name", stat.getName());
        graphQlData.put("time_taken", stat.getExecutionTime());
        if(Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isGraphqlMetricsEnabled()){
            extractGenericDataFromTagAttribute(stat,graphQlData, MonitoringConstants.getGraphQlESKeys());
            if(stat.getTagAttributes()!=null){
                graphQlData.put("tag_attributes", convertToListOfStruct(stat.getTagAttributes()));
            }
        }
        graphqlServiceOverhead += stat.getExecutionTime();
        graphqlQueryList.add(graphQlData);
    }


    /**
     * For each key, copies the first matching attribute's value into the struct and removes that
     * attribute from the stat's list, so tag_attributes holds only the leftover attributes.
     */
    private void extractGenericDataFromTagAttribute(PageElementStat stat,Struct data, List<String> keys ){
        for (String key: keys) {
            Optional<TagAttribute> tagAttribute = findTagAttributeByName(stat.getTagAttributes(), key);
            if(tagAttribute.isPresent()){
                data.put(key, tagAttribute.get().getAttributeValue());
                stat.getTagAttributes().remove(tagAttribute.get());
            }
        }
    }


    /**
     * The isExternal value is cast to Boolean, so that attribute has to carry a Boolean value for
     * this check to work.
     */
    private boolean isExternalTagPresent(List<TagAttribute> tagAttributes){
        return tagAttributes != null && tagAttributes.stream().anyMatch(tag ->
                "isExternal".equals(tag.getAttributeName()) && true == ((Boolean) tag.getAttributeValue()).booleanValue());
    }

    private boolean isExternalTagPresent(Struct stat){
        return stat!=null && stat.get("tag_attributes")!=null && isExternalTagPresent((List<TagAttribute>) stat.get("tag_attributes"));
    }

    /**
     * CreateObject becomes cfobject and every other external function becomes cfinvoke, before the
     * tag metrics are keyed by name.
     */
    private void updateStatWithExternalTag(PageElementStat stat){
        switch (stat.getName()){
            case "CreateObject":
                stat.setName("cfobject");
                break;
            default:
                stat.setName("cfinvoke");
                break;
        }
    }

    /**
     * Returns the first attribute with the given name, or empty when the list or the name is null.
     */
    private Optional<TagAttribute> findTagAttributeByName(List<TagAttribute> tagAttributes, String name) {
        if(tagAttributes != null && name != null){
            return tagAttributes.stream().filter(tag -> name.equals(tag.getAttributeName()))
                    .findFirst();
        }
        return Optional.empty();

    }

    /**
     * Entries marked external are kept out of tagList, and their isExternal attribute is removed
     * so it does not show in the external-service output.
     */
    private void updateTagList(Struct st){
        if(!isExternalTagPresent(st)){
            tagList.add(st);
        }else {
            Optional<TagAttribute> tagAttribute = findTagAttributeByName((List<TagAttribute>)st.get("tag_attributes"), "isExternal");
            if(tagAttribute.isPresent()){
                ((List<TagAttribute>)st.get("tag_attributes")).remove(tagAttribute.get());
            }
        }
    }
}
