/*
 * Holds the monitoring service's process-wide state in one enum instance: server identity, cluster
 * or group membership, settings read from the datastore, and code-profiling status. Identity is
 * built in stages: the constructor resolves the IP, setHostName and persistClusterData or
 * updateClusterData fill in the host, name, port and ids, and getConfigId then picks the id under
 * which settings, applications, databases and sites are keyed. The initializeSettings and
 * update*Settings methods read the monitor, generic and alert documents for that id, falling back
 * to the "default" document. The update*List methods index a document through the datastore client
 * and cache its key locally once the store answers 200 or 201. startProfiling, setListToProfile,
 * validateUrlForProfiling and stopProfiling form the profiling cycle, in that order.
 */
package coldfusion.monitor;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.alert.AlertConfig;
import coldfusion.monitor.alert.CustomAlertManager;
import coldfusion.monitor.beans.Cluster;
import coldfusion.monitor.beans.CodeProfilingRecord;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.scheduler.TaskScheduler;
import coldfusion.runtime.Struct;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFDataSource;
import coldfusion.sql.CFDataSourceProxy;

import com.google.common.net.UrlEscapers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The single INSTANCE is the shared holder for the whole process; its fields are set by the calls
 * described above rather than in the constructor, so most getters return null until those calls
 * have run.
 */
public enum Configuration {
    INSTANCE;
    private List<AlertConfig> alertConfig;
    private GenericSettings genSettings;
    private MonitorSettings mntrSettings;
    private boolean codeProfilerOn;
    private boolean isSettingLoaded;
    private boolean memoryProfilerOn;
    private Set<String> listToProfile;
    private String profileId;
    private String profilingLevel;
    private String instanceId;
    private String hostName;
    private String instanceName;
    private String displayName;
    private String instancePort;
    private String clusterId;
    private String serverIPAddress;
    /**
     * Grows as a comma-separated list through setClusters; it stays null until the first call.
     */
    private StringBuilder clusters;
    private String groupId,groupName;

    public Set<String> getApplications() {
        return applications;
    }

    /**
     * appList caches datastore keys of the form name_configId, while applications holds the bare
     * names; both are created together by the first successful updateAppList.
     */
    private Set<String> appList,applications;
    private Set<String> dbList;
    private Set<String> siteList;
    /**
     * Built by startProfiling and stamped with a stop time by stopProfiling, so stopProfiling
     * needs a prior start.
     */
    private CodeProfilingRecord codeProfilingRecord = null;

    public CodeProfilingRecord getCodeProfilingRecord() {
        return codeProfilingRecord;
    }

    /**
     * Cache from datasource name to a Struct with host, port, vendor and db_server_name, filled
     * lazily by updateHostPort.
     */
    private Map<String,Struct> dataSources = null;

    /**
     * Starts true, so isMonitoringEnabled depends only on the settings flag until something calls
     * setEsHealthy(false).
     */
    private boolean esHealthy =  true;

    public String getConnectorSecret() {
        return connectorSecret;
    }

    public void setConnectorSecret(String connectorSecret) {
        this.connectorSecret = connectorSecret;
    }

    private String connectorSecret;

    private String PMTDashboardUrl;
    private Cluster clusterObj;
    /**
     * Maps a profiled URL, without its query string, to null when any query matches, or to a list
     * of parameter maps of which any one may match.
     */
    private Map<String,List<Map<String,String>>> urlsToBeProfiled = null;
    private String uuid;
    private boolean httpsEnabled;

    public boolean isHttpsEnabled()
    {
        return this.httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled)
    {
        this.httpsEnabled = httpsEnabled;
    }


    public String getUuid()
    {
        return this.uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public boolean isEsHealthy()
    {
        return this.esHealthy;
    }

    public void setEsHealthy(boolean esHealthy)
    {
        this.esHealthy = esHealthy;
    }

    public Cluster getClusterObj()
    {
        return this.clusterObj;
    }

    public void setClusterObj(Cluster clusterObj)
    {
        this.clusterObj = clusterObj;
    }
    private Logger logger = CFLogs.MONITOR_LOG;
    /**
     * Runs once when the enum is initialised; on failure the IP becomes the empty string, so
     * IP-based cluster lookup later searches with "".
     */
    Configuration(){
        try{
            InetAddress localHost = InetAddress.getLocalHost();
            this.serverIPAddress = localHost.getHostAddress();
        }catch(UnknownHostException e){
            logger.warn("Monitoring Service: Unable to determine the IP address of the server.",e);
            this.serverIPAddress ="";
        }

    }

    /**
     * True only when the key db_configId was cached by a successful updateDBList and the
     * datasource details map also has an entry for db.
     */
    public boolean checkIfDBExists(String db)
    {
        if(dbList == null)
            return false;
        else if(dbList != null && dbList.contains(db + Fields.UNDER_SCORE + getConfigId()) && getDataSourcesMap().containsKey(db))
            return true;
        else
            return false;
    }

    /**
     * Keys combine the name with getConfigId, so the same app is tracked separately per cluster,
     * group or instance; with configId g1, app shop is looked up as shop_g1.
     */
    public boolean checkIfAppExists(String app)
    {
        if(appList == null)
            return false;
        else if(appList != null && appList.contains(app + Fields.UNDER_SCORE + getConfigId()))
            return true;
        else
            return false;
    }

    public boolean checkIfSiteExists(String site)
    {
        if(siteList == null)
            return false;
        else if(siteList != null && siteList.contains(site + Fields.UNDER_SCORE + getConfigId()))
            return true;
        else
            return false;
    }


    /**
     * The fields are nested under "doc" with "doc_as_upsert" set, the upsert form, while
     * updateDBList and updateSiteList send the bare document; the document id is app_configId.
     */
    public void updateAppList(String app, boolean isRest)
    {
        Struct doc = new Struct();
        doc.put("app_name", app);
        doc.put("cluster_id", clusterId);
        doc.put("instance_id", instanceId);
        doc.put("group_id", groupId);
        doc.put("rest",isRest);

        Struct appJson = new Struct();
        appJson.put("doc",doc);
        appJson.put("doc_as_upsert",true);

        String jsonDocument = JSONConverter.INSTANCE.toJson(appJson);
        int status = Client.get().indexDocument(jsonDocument,"applications",app + Fields.UNDER_SCORE + getConfigId());
        // Any other status leaves the caches unchanged, so checkIfAppExists keeps returning false
        // for this app.
        if(status == 200 || status == 201  )
        {
            if(appList == null) {
                appList = new HashSet<>();
                applications = new HashSet<>();
            }
            appList.add(app + Fields.UNDER_SCORE + getConfigId());
            applications.add(app);
        }
        else
            logger.error("Error updating application list with application name " + app + " status code " + status);
    }

    private String modifyURL(String urlES)
    {
        return UrlEscapers.urlFragmentEscaper().escape(urlES);
    }

    /**
     * Host, port, vendor and server name are merged into the document from the datasource cache
     * before it is indexed.
     */
    public void updateDBList(String db)
    {
        Struct doc = new Struct();
        doc.put("db_name", db);
        doc.put("cluster_id", clusterId);
        doc.put("instance_id", instanceId);
        doc.put("group_id", groupId);
        updateDataSourceDetails(doc,db);
        int status = Client.get().indexDocument(JSONConverter.INSTANCE.toJson(doc),"databases",db + Fields.UNDER_SCORE + getConfigId());
        if(status == 200 || status == 201 )
        {
            if(dbList == null)
            {
                dbList = new HashSet<>();
            }
            dbList.add(db + Fields.UNDER_SCORE + getConfigId());
        }
        else
            logger.error("Error updating db list with db " + db + " status code " + status);
    }

    /**
     * Same pattern as updateDBList: index under the "sites" path with id site_configId, and cache
     * the key only on 200 or 201.
     */
    public void updateSiteList(String site, String siteType)
    {
        Struct doc = new Struct();
        doc.put("site_name", site);
        doc.put("site_type", siteType);
        doc.put("cluster_id", clusterId);
        doc.put("instance_id", instanceId);
        doc.put("group_id", groupId);
        String siteURL = "sites";
        int status = Client.get().indexDocument(JSONConverter.INSTANCE.toJson(doc),siteURL,site + Fields.UNDER_SCORE + getConfigId());
        if(status == 200 || status == 201 )
        {
            if(siteList == null)
            {
                siteList = new HashSet<>();
            }
            siteList.add(site + Fields.UNDER_SCORE + getConfigId());
        }
        else
            logger.error("Error updating site list with site name " + site);
    }

    /**
     * Requires both the loaded settings flag and the health flag; getMonitorSettings() creates a
     * default settings object when none is loaded, so this never sees null.
     */
    public boolean isMonitoringEnabled(){
        return this.getMonitorSettings().isMonitoringEnabled() && isEsHealthy();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Reloads every settings document at once; the id used is getConfigId, which still prefers
     * clusterId over the new group id when a cluster is set.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        initializeSettings();
    }


    public boolean isMemoryProfilerOn(){
        return this.memoryProfilerOn;
    }

    public void setMemoryProfilerOn(boolean memoryProfilerOn){
        this.memoryProfilerOn = memoryProfilerOn;
    }

    public Set<String> getListToProfile(){
        return this.listToProfile;
    }

     public String getProfileId(){
        return this.profileId;
    }

    public String getprofilingLevel(){
        return this.profilingLevel;
    }

    public GenericSettings getGenericSettings(){
        return this.genSettings;
    }
    /**
     * Lazily creates an empty settings object, so callers get a non-null value even before
     * initializeSettings has run.
     */
    public MonitorSettings getMonitorSettings(){
        if(this.mntrSettings == null)
            this.mntrSettings = new MonitorSettings();
        return this.mntrSettings;
    }

    public boolean isCodeProfilerOn(){
        return this.codeProfilerOn;
    }

    /**
     * Must run before setListToProfile, because that method chooses URL or application parsing
     * from the level stored here.
     */
    public void startProfiling(String level, String profileId,long responseTimeThreshold){
        this.codeProfilerOn = true;
        this.profileId = profileId;
        this.profilingLevel = level;
        this.codeProfilingRecord = new CodeProfilingRecord(profileId,level,System.currentTimeMillis(),0,instanceId,responseTimeThreshold);
    }

    /**
     * Throws NullPointerException on codeProfilingRecord unless startProfiling ran first; clearing
     * urlsToBeProfiled here means validateUrlForProfiling needs a new list before the next run.
     */
    public void stopProfiling(){
        this.codeProfilerOn = false;
        this.profileId = null;
        this.profilingLevel = null;
        this.codeProfilingRecord.setStopTime(System.currentTimeMillis());
        this.urlsToBeProfiled = null;
        try {
            // Errors while pushing the history record are caught and logged, so profiling is
            // already marked off even if the record never reaches the store.
            Client.get().indexDocument(JSONConverter.INSTANCE.toJson(this.codeProfilingRecord),"/profiling_history", 1);
        }catch (Throwable th){
            logger.error("Exception while pushing profiling history in DataSource ");
            th.printStackTrace();
        }
    }

    public String getClusters() {
        // Throws NullPointerException if setClusters has never been called.
        return this.clusters.toString();
    }

    /**
     * Appends with a comma after the first value: setClusters("a") then setClusters("b") gives
     * "a,b".
     */
    public void setClusters(String cluster) {
        if(this.clusters==null){
            this.clusters = new StringBuilder();
            this.clusters.append(cluster);
        }
        else {
            this.clusters.append(",").append(cluster);
        }
    }


    /**
     * Reads all three settings for the current config id, then has CustomAlertManager load from
     * them; the loaded flag is set only when monitor settings came back non-null.
     */
    public void initializeSettings(){
        String id = getConfigId();
        mntrSettings = getMonitorSettings(id);
        genSettings = getGenericSettings(id);
        alertConfig = getAlertSettings(id);
        CustomAlertManager.INSTANCE.load();
        if(mntrSettings != null)
            isSettingLoaded = true;
    }

    /**
     * Set hostName
     * Falls back to the local host name if the given name is empty or the default placeholder
     */
    public void setHostName(String name)
    {
        // A null name throws here; the empty string or the placeholder triggers the local-host
        // fallback below.
        if(!name.isEmpty()  && !Fields.DEFAULT_HOST_NAME.equals(name)) {
            // When the previous host name was still the placeholder, the instance id is rebuilt
            // from the new name, e.g. app1, cfusion and 8500 give app1:cfusion:8500.
            if (Fields.DEFAULT_HOST_NAME.equals(hostName))
            {
                setInstanceId(name + ":" + instanceName + ":" +instancePort);
            }
            this.hostName = name;
            this.hostName = name.trim();
            logger.trace("Host Name " + name + " has been provided by User ");
        } else {
            try {
                // If this lookup fails, hostName keeps its previous value and only a warning is
                // logged.
                this.hostName = InetAddress.getLocalHost().getHostName().trim();
            } catch (UnknownHostException ex) {
                logger.warn("Exception while fetching Host Name ",ex);
            }
        }
    }

    public void findGroupId(){

    }
    /**
     * Precedence is cluster, then group, then instance; with clusterId null and groupId g1 the
     * result is g1 whatever the instance id is.
     */
    public String getConfigId()
    {
        if(clusterId != null)
            return clusterId;
        else if(groupId != null)
            return groupId;
        else
            return instanceId;
    }


    /**
     * Falls back to the shared "default" document when no document exists for this id; monitor and
     * generic settings use the same rule.
     */
    public List<AlertConfig> getAlertSettings(String id) {
        List<AlertConfig> alertSettings = null;
        String baseUrl = "/alert_settings/";
        String json = null;
        if(Client.get().documentExists(baseUrl,id))
        {
            json = Client.get().getDocument(baseUrl,id);
            logger.debug("Alert Settings retireved from Data Source: " + id);
        } else {
            json = Client.get().getDocument(baseUrl,"default");
            logger.debug("Alert Settings retireved from Data Source: default");
        }
        alertSettings = JSONConverter.INSTANCE.toAlertSettings(json);
        return alertSettings;
    }
    public MonitorSettings getMonitorSettings(String id) {
        MonitorSettings mntrSettings = null;
        String baseUrl = "/monitor_settings/";
        String json = null;
        if(Client.get().documentExists(baseUrl,id))
        {
            json = Client.get().getDocument(baseUrl,id);
        } else {
            json = Client.get().getDocument(baseUrl,"default");
        }
        mntrSettings = JSONConverter.INSTANCE.toMonitorSettings(json);
        return mntrSettings;
    }

    public GenericSettings getGenericSettings(String id) {
        GenericSettings genSettings = null;
        String baseUrl = "/generic_settings/";
        if(Client.get().documentExists(baseUrl,id))
        {
            String json = Client.get().getDocument(baseUrl,id);
            genSettings = JSONConverter.INSTANCE.toGenericObject(json);
        } else {
            String defaultJson = Client.get().getDocument(baseUrl,"default");
            genSettings = JSONConverter.INSTANCE.toGenericObject(defaultJson);
        }
        return genSettings;
    }

    public List<AlertConfig> getAlertConfig(){
        return this.alertConfig;
    }

    public boolean isSettingsLoaded(){
        return this.isSettingLoaded;
    }

    /**
     * Locks on the settings object held on entry, so settings must already be loaded, because
     * synchronizing on null throws NullPointerException.
     */
    public void updateMonitorSettings(String id) {
        synchronized (mntrSettings) {
            MonitorSettings oldMonitorSetting = mntrSettings;
            mntrSettings = getMonitorSettings(id);
            if(mntrSettings != null)
                isSettingLoaded = true;
            // The task scheduler is changed only when both old and new settings exist and the
            // non-request task interval differs, e.g. 30 to 60.
            if(mntrSettings != null &&  oldMonitorSetting != null && (oldMonitorSetting.getNonRequestTaskInterval() != mntrSettings.getNonRequestTaskInterval()))
                TaskScheduler.INSTANCE.changeScheduleInterval(mntrSettings.getNonRequestTaskInterval());
        }
    }

    public void updateGenericSettings(String id) {
        // Like updateMonitorSettings, this needs genSettings already loaded, since it locks on the
        // current object before replacing it.
        synchronized (genSettings) {
            genSettings = getGenericSettings(id);
            CustomAlertManager.INSTANCE.loadGeneralSettings();
        }
    }

    public void updateAlertSettings(String id,String settingType){
        alertConfig = getAlertSettings(id);
        CustomAlertManager.INSTANCE.loadAlertConfigs(settingType);
    }

    /**
     * Clears settings and the dashboard URL only; identity fields, profiling state and the name
     * caches are left as they are.
     */
    public void reset(){
        this.genSettings = null;
        this.mntrSettings = null;
        this.alertConfig = null;
        this.PMTDashboardUrl = null;
        CustomAlertManager.INSTANCE.reset();
    }

    /**
     * Any level other than "URL" or "APPLICATION", including null before startProfiling, stores
     * nothing.
     */
    public void setListToProfile(String[] urlsOrApps)
    {
        if("URL".equals(this.profilingLevel))
        {
            //Store the urls and their query parameters in memory
            storeInMemoryUrlProfilingList(urlsOrApps);
        }
        else if("APPLICATION".equals(this.profilingLevel))
        {
            // Application names are stored in a new set, replacing any earlier list.
            listToProfile = Arrays.stream(urlsOrApps).collect(Collectors.toCollection(HashSet<String>::new));
        }
    }

    /**
     * Parse the url and query parameters separately
     * @param urlsOrApps which has urls and its query parameters
     */
    private void storeInMemoryUrlProfilingList(String[] urlsOrApps)
    {
        for(int i = 0; i < urlsOrApps.length; i++)
        {
            String urlWithQryParams = urlsOrApps[i];
            storeURLWithQryParameterMap(urlWithQryParams);
        }
    }

    /**
     * Process the given url which may/may not have query parameters
     * @param urlWithQryParams
     */
    public void storeURLWithQryParameterMap(String urlWithQryParams)
    {
        // Only the first "?" separates the URL from its query; "/a.cfm ?x=1" becomes key "/a.cfm"
        // after the trim.
        String[] tempArray = urlWithQryParams.split("\\?");
        String url = tempArray[0].trim();
        if(urlsToBeProfiled == null)
            urlsToBeProfiled =  new HashMap<String,List<Map<String,String>>>();

        // Several entries for one URL add one parameter map each, e.g. "/a.cfm?x=1" and
        // "/a.cfm?y=2" store two maps under "/a.cfm".
        if(tempArray.length > 1)
        {
            List<Map<String,String>>  listOfQueryParamMap = null;
            // A URL already stored with null, meaning any query, keeps that null, so a later entry
            // with parameters adds nothing for it.
            if(urlsToBeProfiled.containsKey(url))
            {
                if(urlsToBeProfiled.get(url) !=  null)
                {
                    listOfQueryParamMap =  urlsToBeProfiled.get(url);
                    updateURLMapWithQueryParamList(tempArray,url,listOfQueryParamMap);
                }
            }
            else
            {
                listOfQueryParamMap =  new ArrayList<Map<String,String>>();
                updateURLMapWithQueryParamList(tempArray,url,listOfQueryParamMap);
            }
        }
        else
        {
            // An entry without a query overwrites any stored parameter list with null, so the URL
            // then matches every request.
            urlsToBeProfiled.put(url,null);
        }
    }


    private void updateURLMapWithQueryParamList(String tempArray[],String url,List<Map<String,String>>  listOfQueryParamMap)
    {
        // Only tempArray[1] is parsed, so a second "?" in the query cuts off the text after it.
        Map<String, String> paramValueMap = convertQryParamsToMap(tempArray[1]);
        listOfQueryParamMap.add(paramValueMap);
        urlsToBeProfiled.put(url,listOfQueryParamMap);
    }
    /**
     * Convert the query parameters into Map
     */
    public Map<String,String> convertQryParamsToMap(String qryParams)
    {
        // A pair without a value, such as "flag" or "flag=", is stored with an empty value.
        // With a duplicate key, the last value wins.
        Map<String,String> qryParamKeyValueMap =  new HashMap<String,String>();
        String[] qryParamsArray =  qryParams.split("&");
        for(int i = 0; i < qryParamsArray.length; i++)
        {
            String temp = qryParamsArray[i];
            // The pair is split on every "=", so "a=1=2" keeps only "1" as the value of a.
            String[] keyValue = temp.split("=");
            qryParamKeyValueMap.put(keyValue[0],keyValue.length > 1 ? keyValue[1] : "");
        }
        return qryParamKeyValueMap;
    }
    /**
     * Resolved once in the constructor; it is the empty string when resolution failed.
     */
    public String getServerIPAddress() {
        return serverIPAddress;
    }

    public String getServerHostName() {
        return this.hostName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String contextRoot) {
        this.instanceName = contextRoot;
    }

    public String getInstancePort() {
        return instancePort;
    }

    public void setInstancePort(String j2eePort) {
        this.instancePort = j2eePort;
    }

    public String getDisplayName(){
        return this.displayName;
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * A standalone server reads its data from the TomCatCluster class and searches for a cluster;
     * otherwise only the instance id is rebuilt from host, name and port, and in both cases a
     * group id is sought when no cluster was found.
     */
    public void updateClusterData(boolean isStandAlone){
        if(isStandAlone){
            //use tomcat implementation for cluster discovery
            persistClusterData("coldfusion.monitor.TomCatCluster");
            this.clusterId = findClusterIdForRemoteCFInstance();
        }
        else{
            this.instanceId = Utils.getInstanceId(hostName,instanceName,instancePort);
        }
        findAndSetGroupFilter();
        logger.debug("ClusterId: "+ clusterId + " GroupId: " + groupId + " InstanceId: " + instanceId);
    }
    /**
     * Same cluster discovery as updateClusterData, but without the group lookup that follows it.
     */
    public void updateClusterIdForRemoteInstance(boolean isStandAlone) {
        if (isStandAlone) {
            //use tomcat implementation for cluster discovery
            persistClusterData("coldfusion.monitor.TomCatCluster");
            this.clusterId = findClusterIdForRemoteCFInstance();
        }
        logger.debug("ClusterId: "+ clusterId + " GroupId: " + groupId + " InstanceId: " + instanceId);
    }

    private void findAndSetGroupFilter(){
        // Group lookup runs only when no cluster id is known and the client is initialised, so
        // clustered instances never get a group id here.
        if(this.clusterId == null && Client.get().isInitialized()){
            //explore group cluster
            this.groupId = Client.get().findGroupId(this.instanceId);
        }
    }
    /**
     * The host lookup acts only while clusterId is still null, so it is a fallback used when the
     * IP lookup finds nothing.
     */
    private String findClusterIdForRemoteCFInstance(){
        this.clusterId = findClusterIdUsingIP();
        this.clusterId = findClusterIdUsingHost();
        return this.clusterId;
    }
    private String findClusterIdUsingIP() {
        // Searches by server IP and port; every instance listed by the returned cluster is
        // checked, so when several match, the last one sets the name.
        if(this.clusterId == null && Client.get().isInitialized()){
            Cluster clstrObj = Client.get().findClusterId(serverIPAddress,instancePort);
            if(clstrObj != null && clstrObj.getInstances() != null){
                for(Cluster.Instance inst : clstrObj.getInstances()){
                    if(this.instanceId.equals(inst.getInstanceId()) || compareHostAndPort(inst,serverIPAddress)){
                        this.clusterId = clstrObj.getClusterId();
                        // When the cluster records a different name, the heartbeat document keyed
                        // by the old ip:name:port is deleted and static metrics are refreshed
                        // under the new name.
                        if(!this.instanceName.equals(inst.getName())){
                            String oldInstanceName = this.instanceName;
                            this.instanceName = inst.getName();
                            Client.get().deleteDocument("instance-heartbeat",(this.serverIPAddress + ":" +oldInstanceName+ ":" + this.instancePort));
                            TaskScheduler.INSTANCE.updateStaticMetrics();
                        }
                    }
                }
            }
            if(this.clusterId != null)
            {
                // The id is rebuilt from the IP, e.g. name n1 and port 8500 give ip:n1:8500,
                // replacing the host-based form.
                INSTANCE.setInstanceId(this.serverIPAddress + ":" + this.instanceName + ":" + this.instancePort);
            }
        }
        return this.clusterId;
    }

    private boolean compareHostAndPort(Cluster.Instance inst, String host){
        // The recorded port is an int and instancePort a string, so the port is compared as text:
        // 8500 matches "8500".
        return inst.getHost().equals(host) && String.valueOf(inst.getPort()).equals(this.instancePort);
    }
    private String findClusterIdUsingHost(){
        if(this.clusterId == null && Client.get().isInitialized()){
            Cluster clstrObj = Client.get().findClusterId(this.hostName,this.instancePort);
            if(clstrObj != null && clstrObj.getInstances() != null){
                for(Cluster.Instance inst : clstrObj.getInstances()){
                    // Unlike the IP search, only instances flagged remote can match here.
                    if(inst.isRemote() && (this.instanceId.equals(inst.getInstanceId()) || compareHostAndPort(inst,this.hostName))){
                        this.clusterId = clstrObj.getClusterId();
                        //change instance name if different
                        if(!this.instanceName.equals(inst.getName())){
                            // The old heartbeat key is built before instanceName changes, which is
                            // why the delete comes first in this method.
                            Client.get().deleteDocument("instance-heartbeat",(this.hostName+ ":" +this.instanceName+ ":" + this.instancePort));
                            this.instanceName = inst.getName();
                            TaskScheduler.INSTANCE.updateStaticMetrics();
                        }
                    }
                }
            }
            if(this.clusterId != null)
            {
                // The host-based form host:name:port is used here, in contrast to the IP-based
                // form in findClusterIdUsingIP.
                INSTANCE.setInstanceId(this.hostName + ":" + this.instanceName + ":" + this.instancePort);
            }
        }
        return this.clusterId;
    }

    private static String getApplicationServer() {
        if (System.getProperty("weblogic.Name") != null) {
            return "WebLogic";
        }
        try {
            Class.forName("com.ibm.websphere.runtime.ServerName");
            return "WebSphere";
        } catch (ClassNotFoundException e) { }
        return null;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String id) {
        this.instanceId = id;
    }


    public String getPMTDashboardUrl(){
        return this.PMTDashboardUrl;
    }


    public void setPMTDashboardUrl(String pMTDashboardUrl) {
         PMTDashboardUrl = pMTDashboardUrl;
    }

    /**
     * Calls the named class's static no-argument updateClusterData, which returns a map with
     * instanceName, instancePort, clusterId and https; it needs hostName set first because the
     * instance id is built from it.
     */
    public void persistClusterData(String clusterImpl){
        try {
            Class<?> clusterClass = Class.forName(clusterImpl);
            Method method = clusterClass.getDeclaredMethod("updateClusterData");
            Map<String,String> inst = (Map)method.invoke(null);
            this.instanceName = inst.get("instanceName");
            // Once monitoring is enabled, the monitored port from the monitoring service replaces
            // the port reported by the cluster class.
            if(!isMonitoringEnabled())
                this.instancePort = inst.get("instancePort");
            else
                this.instancePort = String.valueOf(ServiceFactory.getMonitoringService().getMonitoredPort());
            this.clusterId = inst.get("clusterId");
            // A missing "https" entry gives false, because Boolean.valueOf(null) is false.
            this.httpsEnabled = Boolean.valueOf(inst.get("https"));
            this.instanceId = Utils.getInstanceId(hostName,instanceName,instancePort);
        }
        catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public String findInstanceName() {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        String rootDir = runtimeService.getRootDir();
        String instanceName = getRootDirName(rootDir);
        return instanceName;
    }

    /**
     * Returns the text after the last separator, e.g. "/opt/cf/inst1" gives "inst1"; with no
     * separator the index is -1 and the whole string is returned.
     */
    private static String getRootDirName(final String rootDir) {
        int index = rootDir.lastIndexOf(File.separator);
        String fileName = rootDir.substring(index + 1);
        return fileName;
    }

    public void updateUniqueApplications(String appName){
        // Needs a prior successful updateAppList, since applications is created only there.
        this.applications.add(appName);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, Struct> getDataSourcesMap() {
        if(dataSources == null)
            dataSources = new ConcurrentHashMap<>();
        return dataSources;
    }

    /**
     * The first request for a datasource fills the cache through updateHostPort; if that failed
     * and logged its error, nothing is cached and the document is indexed without host and port
     * fields.
     */
    private void updateDataSourceDetails(Struct hostPortMap, String dbName) {
        try{
            this.dataSources = getDataSourcesMap();
            if(dataSources.containsKey(dbName) == false)
                 updateHostPort(dbName);
            if(dataSources.containsKey(dbName) == true)
            {
                Struct dbMap = dataSources.get(dbName);
                hostPortMap.put("host", dbMap.get("host"));
                hostPortMap.put("port", dbMap.get("port"));
                hostPortMap.put("vendor",dbMap.get("vendor"));
                hostPortMap.put("db_server_name",dbMap.get("db_server_name"));
            }
        }catch(Throwable th){
            logger.error("Exception while getting datasource details for "+dbName,th);
        }
    }

    /**
     * Results go into the shared datasource cache under dbName; a datasource of neither type still
     * caches an empty Struct, so it is not looked up again.
     */
    private void updateHostPort(String dbName) {
        try{
            Struct hostPort = new Struct();
            CFDataSource cfDataSource = null;
            // The datasource may be a CFDataSource or a CFDataSourceProxy
            if (ServiceFactory.getDataSourceService().getDatasource(dbName) instanceof CFDataSource)
            {
                cfDataSource = (CFDataSource)ServiceFactory.getDataSourceService().getDatasource(dbName);
                hostPort.put("host", cfDataSource.getDataSourceDef().getHost());
                hostPort.put("port",cfDataSource.getDataSourceDef().getPort());
                hostPort.put("vendor", cfDataSource.getDataSourceDef().getVendor());
                hostPort.put("db_server_name", cfDataSource.getDataSourceDef().getDatabase());
            } else if (ServiceFactory.getDataSourceService().getDatasource(dbName) instanceof CFDataSourceProxy)
            {
                cfDataSource = ((CFDataSourceProxy)ServiceFactory.getDataSourceService().getDatasource(dbName)).getDatasource();
                String dbServerName = "";
                boolean namedInstance = false;
                String jdbcUrl =  cfDataSource.getDataSourceDef().getUrl();
                if(jdbcUrl.startsWith("jdbc:macromedia")){
                    jdbcUrl =  jdbcUrl.substring(16);
                }
                else{
                    jdbcUrl =  jdbcUrl.substring(5);
                }

                URI uri ;
                if(jdbcUrl.contains("\\"))
                {
                    namedInstance = true;
                    uri = URI.create((jdbcUrl.split("\\\\")[0]));
                }
                else
                {
                    uri = URI.create((jdbcUrl.split(";")[0]));
                }


                String host = "";
                Object port = "";
                if(namedInstance) {
                    // The named-instance host keeps the instance, e.g. "dbhost\inst1", and the
                    // port is left null because it is not parsed from the URL.
                    host = uri.getHost() + "\\" + jdbcUrl.split("\\\\")[1].split(";")[0];
                }
                else
                {
                    host =  uri.getHost();
                }
                if(namedInstance)
                    port =  null;
                else
                    port = uri.getPort();
                if(namedInstance)
                {
                    String[] keyVal = jdbcUrl.split("\\\\")[1].split(";");
                    for(String key : keyVal)
                    {
                        // Matching is case-insensitive, and the value is taken after the first
                        // "=", e.g. "databaseName=sales" gives "sales".
                        if(key.toLowerCase().startsWith("databasename"))
                        {
                            dbServerName = key.split("=")[1];
                            break;
                        }
                    }
                }
                else
                {
                    // Every ";"-separated property after the address is checked. If none is
                    // databaseName or sid, the URI path is used instead, for example "/orcl"
                    // becomes "orcl".
                    if(jdbcUrl.split(";").length > 1)
                    {
                        String[] keyVal = jdbcUrl.substring(jdbcUrl.indexOf(';') + 1).split(";");
                        for(String key : keyVal)
                        {
                            if(key.toLowerCase().startsWith("databasename"))
                            {
                                dbServerName = key.split("=")[1];
                                break;
                            }
                            else if(key.toLowerCase().startsWith("sid"))
                            {
                                dbServerName = key.split("=")[1];
                                break;
                            }
                        }
                    }
                    if(dbServerName.isEmpty())
                        dbServerName = uri.getPath().substring(1);
                }
                hostPort.put("host", host);
                hostPort.put("port", port);
                hostPort.put("vendor",cfDataSource.getDataSourceDef().getVendor());
                hostPort.put("db_server_name",dbServerName);
            }
            // Stored even when one of the lookups above left values empty, so checkIfDBExists can
            // find the name afterwards.
            dataSources.put(dbName,hostPort);
        }catch (Throwable th){
            logger.error("Exception while fetching the host port of the DB in Configuration for db " + dbName,th);
        }

    }

    /**
     * Only the key caches are cleared; the applications set of bare names is kept.
     */
    public void clearStaticList() {
        if(dbList !=  null && dbList.isEmpty() == false)
            dbList.clear();
        if(siteList !=  null && siteList.isEmpty() == false)
            siteList.clear();
        if(appList !=  null && appList.isEmpty() == false)
            appList.clear();
    }

    /**
     * Checks the request's url against the profiling list.
     * The profiling list might have url's that doesn't have a query parameter as well as url with multiple query params
     * @param url
     * @param reqQryParameters
     * @return true,if the url has to be profiled
     */

    public boolean validateUrlForProfiling(String url,Map reqQryParameters)
    {
        // Needs a list stored by setListToProfile after startProfiling, since urlsToBeProfiled is
        // null until then and after stopProfiling.
        if(urlsToBeProfiled.containsKey(url))
        {
            if(urlsToBeProfiled.get(url) == null) //  urls without query params
            {
               return true;
            }
            else  // urls with query params
            {
                List<Map<String,String>>  paramKeyList = urlsToBeProfiled.get(url);
                boolean paramMatches = false;
                // One matching parameter set is enough: with stored {x=1} and {y=2}, a request
                // with y=2 and any other parameters is profiled.
                for(Map<String,String> storedQryParam : paramKeyList)
                {
                    if(matchesEachQueryParam(reqQryParameters,storedQryParam))
                    {
                        paramMatches  = true;
                        break;
                    }
                }
                return paramMatches;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     *
     * @param reqQryParameters
     * @param storedQryParam
     * @return true only if every stored query parameter is present in the request with the same first value
     */
    private boolean matchesEachQueryParam(Map reqQryParameters,Map<String,String> storedQryParam)
    {
        boolean profileUrl =  true;
        for (Map.Entry<String, String> entryObj : storedQryParam.entrySet())
        {
            // Request values are String arrays, one per repeated parameter, and only the first one
            // is compared.
            String[] valueMap = (String[]) reqQryParameters.get(entryObj.getKey());
            boolean keyExists = reqQryParameters.containsKey(entryObj.getKey());
            String storedParamValue = entryObj.getValue();
            // A missing key makes keyExists false, which short-circuits before valueMap[0] is
            // read, so no null array is indexed; an empty stored map matches every request.
            if(keyExists && storedParamValue.equals(valueMap[0]))
            {
                continue;
            }
            else
            {
                profileUrl = false;
                break;
            }

        }
        return profileUrl;
    }


    static final class Fields{
        static final String UNDER_SCORE = "_";
        static final String FORWARD_SLASH = "/";
        /**
         * Placeholder host name that makes setHostName fall back to the local host name.
         */
        static final String DEFAULT_HOST_NAME = "$HOSTNAME$";

    }

    /**
     * appList must be non-null, i.e. at least one app was added; the key uses the current config
     * id, so a changed id removes nothing.
     */
    public void removeApplication(String applicationName) {
        this.appList.remove(applicationName + Fields.UNDER_SCORE + getConfigId());
    }

    /**
     * As with removeApplication, siteList must exist and the key must match the config id used
     * when the site was added.
     */
    public void removeSite(String siteName) {
        this.siteList.remove(siteName + Fields.UNDER_SCORE + getConfigId());
    }
}
