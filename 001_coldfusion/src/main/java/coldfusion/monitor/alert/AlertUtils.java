/*
 * Evaluates the monitoring alerts registered with CustomAlertManager on each scheduler run, then
 * raises or recovers them. triggerSchedulerBasedAlert walks the JVM, CPU, hung, slow-server,
 * timeout and system-memory groups in that order. Each active config gets a datastore query built
 * from a template and its time window, and the result is tested against the config's threshold.
 * CustomAlertManager's live-alert map, keyed by config name, is the shared state. A raise puts a
 * notification there; a recovery reads the raised alert's id from it and then removes the entry,
 * so an alert is not raised again until it has been recovered.
 */
package coldfusion.monitor.alert;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.datastore.QueryBuilder;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.runtime.Struct;
import coldfusion.util.RB;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class AlertUtils {

    /**
     * Shared by every evaluation step; debug output includes each query and its raw result.
     */
    private static Logger logger = CFLogs.SERVER_LOG;

    /**
     * triggers scheduler based alerts
     */
    public static void triggerSchedulerBasedAlert() {

	// Only the JVM, CPU and system-memory steps catch their own exceptions. A failure in the hung,
	// slow-server or timeout step lands here and skips every step after it in this run.
	try {
	    processJVMMemoryAlerts();
	    processCPUAlerts();
	    processHungAlert();
	    processSlowServerAlert();
	    processTimeOutAlerts();
        processSystemMemoryAlert();
	} catch (Exception ex) {
	    logger.error("Exception while triggering alerts", ex);
	}

    }

    /**
     * processes the set of JVM memory alerts
     */
    private static void processJVMMemoryAlerts() {
	// A null list skips the whole group without querying the datastore.
	List<AlertConfig> alertConfigList = CustomAlertManager.INSTANCE.getAlertInstance("jvm");
	if (alertConfigList == null) {
	    return;
	}
	try {
	    // An exception stops the remaining JVM configs in the list, but the CPU and later steps
	    // still run.
	    processJVMandCPUAlerts(alertConfigList);
	} catch (Exception ex) {
	    logger.error("Exception while triggering JVM Memory alerts", ex);
	}
    }

    /**
     * processes the set of CPU alerts
     */
    private static void processCPUAlerts() {
	List<AlertConfig> alertConfigList = CustomAlertManager.INSTANCE.getAlertInstance("cpu");
	if (alertConfigList == null) {
	    return;
	}
	try {
	    processJVMandCPUAlerts(alertConfigList);
	} catch (Exception ex) {
	    logger.error("Exception while triggering CPU alerts", ex);
	}
    }

    /**
     * processes the hung server alerts
     */
    private static void processHungAlert() {

	List<AlertConfig> configList = CustomAlertManager.INSTANCE.getAlertInstance("hung");
	if (configList == null) {
	    return;
	}
	// An alert is raised only on the transition into the hung state and recovered only on the
	// transition out, so repeated runs in the same state do nothing.
	for (AlertConfig config : configList) {
	    if (!config.isActive()) {
		continue;
	    }
	    if (isHung(config)) {
		if (!isAlertRaised(config)) {
		    // The hung state has no single measured number, so the current value is an empty
		    // string.
		    raiseAlert(config, "");
		}
	    } else {
		if (isAlertRaised(config)) {
		    recoverAlert(config);
		}
	    }
	}

    }

    /**
     * Evaluates the alert: "SLOW-SERVER-ALERT"
     */

    public static void processSlowServerAlert() {
	// This list is shared with processTimeOutAlerts. Each method filters by a different criterion,
	// so a config is evaluated by at most one of them.
	List<AlertConfig> configList = CustomAlertManager.INSTANCE.getAlertInstance("request");
	if (configList == null) {
	    return;
	}
	for (AlertConfig config : configList) {
	    if (!config.isActive() || !"AVERAGE_RESPONSE_TIME".equals(config.getCriterion())) {
		continue;
	    }
	    if (!config.isActive()) {
		continue;
	    }

	    // For an "average" SLOW-SERVER-ALERT this yields "avg_response_time"; for any other metric
	    // it yields "".
	    String keyMetrics = getKeyMetricsForAlert(config);

	    String qry = buildQuery(config);
        MonitoringServiceUtils.getLatestRequestIndex();
	    String jsonOutput = Client.get().query(getRequestType(config), qry, null);

	    logger.debug(config.getName() + " : query: " + qry + " result: " + jsonOutput);
	    JsonNode node = JSONConverter.INSTANCE.toJsonNode(jsonOutput);
	    StringBuilder bldr = null;
	    String currentValue = null;

	    // Only the average metric gets a builder, into which beyondThreshold writes the measured
	    // average used as the alert's current value. Otherwise the current value stays null.
	    if ("average".equals(config.getMetric())) {
		bldr = new StringBuilder();
	    }
	    if (beyondThreshold(node, config, keyMetrics, bldr, null)) {
		if (!alertAlreadyRaised(config)) {
		    if (bldr != null) {
			currentValue = bldr.toString();
		    }
		    raiseAlert(config, currentValue);
		}
	    } else {
		if (alertAlreadyRaised(config)) {
		    recoverAlert(config);
		}
	    }

	}
    }

    /**
     * raise an alert and execute the actions
     * 
     * @param config
     */
    private static void raiseAlert(AlertConfig config, String currentValue) {

	logger.trace("raising alert for " + config.getDisplayName());
	// The random alert id doubles as the datastore document id, and a later recovery notification
	// points back to it.
	Notification notification = new Notification();
	notification.setDisplayName(config.getDisplayName());
	notification.setAlertId(UUID.randomUUID());
	notification.setTimeStamp(System.currentTimeMillis());
	notification.setCriterion(config.getCriterion());
	notification.setName(config.getName());
	notification.setType(config.getType());
	notification.setValue(currentValue);
	notification.setRead(false);
	notification.setMessage(getAlertMessage(config));
	// The live entry is stored before the actions run and before indexing. If a later step throws,
	// the alert still counts as raised and will not be raised again until recovered.
	CustomAlertManager.INSTANCE.getLiveAlerts().put(config.getName(), notification);
	AlertAction action = new AlertAction(config, notification);
	action.execute();
        // Cluster and group ids are filled in after the actions have run, so the indexed JSON
        // carries them.
        Configuration setttings = Configuration.INSTANCE;
        notification.setClusterId(setttings.getClusterId());
	setGlobalFilterId(notification);
	String alertJson = JSONConverter.toJson(notification);
	Client.get().indexDocument(alertJson, MonitoringServiceUtils.getLatestalertsIndex(),
		notification.getAlertId().toString());
	logger.debug("Raised alert being sent to DataSource " + alertJson);
    }

    /**
     * Keeps an instance id already on the notification. Writes the cluster id only when one is
     * configured, but always overwrites the group id and group name, even with null.
     */
    private static void setGlobalFilterId(Notification notf) {
        String clusterId = Configuration.INSTANCE.getClusterId();
        String grpName = Configuration.INSTANCE.getGroupName();
        String grpId = Configuration.INSTANCE.getGroupId();
        String instanceId = Configuration.INSTANCE.getInstanceId();

        if (notf.getInstanceId() == null) {
            notf.setInstanceId(instanceId);
        }
        if (clusterId != null) {
            notf.setClusterId(clusterId);
        }
        notf.setGroupId(grpId);
        notf.setGroupName(grpName);

    }

    /**
     * Returns the Alert Message
     * 
     * @param config
     */
    private static String getAlertMessage(AlertConfig config) {

	// Picks the resource-bundle key by case. With a metric, name "JVM-HEAP-MEMORY-USAGE-ALERT" and
	// metric "average" give "JVM-HEAP-MEMORY-USAGE-ALERT-average.message", formatted with the
	// display threshold and duration. Hung alerts use "<name>.message" with the hung-thread count
	// and busy-thread time instead.
	String message = "";
	if (config.getMetric() != null) {
	    message = RB.getString(AlertUtils.class, config.getName() + "-" + config.getMetric() + ".message",
		    config.getDisplayThreshold(), config.getDuration());
	} else if ("hung".equals(config.getType())) {
	    message = RB.getString(AlertUtils.class, config.getName() + ".message", config.getHungThreadCount(),
		    config.getBusyThreadTime());
	} else {
	    message = RB.getString(AlertUtils.class, config.getName() + ".message", config.getDisplayThreshold(),
		    config.getDuration());
	}
	return message;
    }

    /**
     * recover an alert Alert
     * 
     * @param config
     */

    public static void recoverAlert(AlertConfig config) {
	// Recovery needs a live entry, because the recovery notification links to that entry's alert
	// id.
	if (!isAlertAlreadyRaised(config)) {
	    logger.trace("Alert already recovered for " + config.getName());
	    return;
	}
	logger.debug("recovering Alert  for " + config.getName());
	// This must run before the live entry is removed below, since it reads the raised notification
	// from the live map.
	Notification notification = createNotificationForRaisingAlert(config);

	AlertAction action = new AlertAction(config, notification);
	action.recoverActions();

	String jsonAlert = persistAlertNotification(config, notification);
	// Removing the entry last re-arms the alert, so the next breach raises a fresh notification
	// with a new id.
	CustomAlertManager.INSTANCE.getLiveAlerts().remove(config.getName());
	logger.debug("Persisting recovery alert to DataSource " + jsonAlert);
    }

    private static String persistAlertNotification(AlertConfig config, Notification notif) {
	String jsonAlert = JSONConverter.toJson(notif);
	Client.get().indexDocument(jsonAlert, MonitoringServiceUtils.getLatestalertsIndex(),
		notif.getAlertId().toString());
	return jsonAlert;
    }

    private static boolean isAlertAlreadyRaised(AlertConfig config) {
	// A key mapped to null counts as not raised.
	if (CustomAlertManager.INSTANCE.getLiveAlerts().get(config.getName()) != null) {
	    logger.debug("Alert already raised for " + config.getName());
	    return true;
	}
	logger.debug("Alert not raised for " + config.getName());
	return false;
    }

    /**
     * Builds the recovery counterpart: type "recovery", a new random id, the "RECOVERED.message"
     * text, and recoveredAlertId set to the live alert's id. Callers check isAlertAlreadyRaised
     * first because the lookup needs a live entry.
     */
    private static Notification createNotificationForRaisingAlert(AlertConfig config) {
	long timeStamp = System.currentTimeMillis();
	Notification notification = new Notification();
	notification.setTimeStamp(timeStamp);
	notification.setDisplayName(config.getDisplayName());
	notification.setAlertId(UUID.randomUUID());
	notification.setCriterion(config.getCriterion());
	notification.setName(config.getName());
	notification.setType("recovery");
	notification.setMessage(RB.getString(AlertUtils.class, "RECOVERED.message", config.getDisplayName()));
	notification.setRead(false);
	notification.setRecoveredAlertId(
		CustomAlertManager.INSTANCE.getLiveAlerts().get(config.getName()).getAlertId());

	setGlobalFilterId(notification);
    Configuration setttings = Configuration.INSTANCE;
    notification.setClusterId(setttings.getClusterId());
	if (notification.getInstanceId() == null)
	    notification.setInstanceId(Configuration.INSTANCE.getInstanceId());
	return notification;
    }

    /**
     * Public wrapper so code outside this class can test the live-alert map.
     */
    public static boolean isAlertRaised(AlertConfig config) {
	return isAlertAlreadyRaised(config);

    }

    /**
     * Evaluates the alert: "UNRESPONSIVE-SERVER-ALERT"
     * 
     * @param config
     */

    public static boolean isHung(AlertConfig config) {
	logger.debug("Evaluating UnresponsiveServerAlert");
	boolean hung = false;
	int currentHungThreadCount = 0;

	long currentTime = System.currentTimeMillis();
	// Snapshot of the monitored request threads, read once per evaluation.
	ThreadDictionary.FusionContextExtraInfo[] info = ThreadDictionary.getInstance().getCurrentValues();

	for (int i = 0; i < info.length; i++) {

	    long startedAt = info[i].getMonitorData().getRequestStartTime();
	    // Elapsed time is whole seconds from integer division and must strictly exceed the
	    // busy-thread time. With a limit of 60, a request started 60,900 ms ago gives 60 and is
	    // not counted; one started 61,000 ms ago gives 61 and is. Entries with a start time of 0
	    // or less are skipped.
	    if (startedAt > 0 && (currentTime - startedAt) / 1000 > config.getBusyThreadTime()) {
		// Requests already answered with 503 are left out of the hung count.
		if (info[i].getMonitorData().getResponseCode() != 503) {
		    logger.debug("hung request url " + info[i].getMonitorData().getTemplatePath());
		    currentHungThreadCount++;

		}
	    }
	}

	// Compared with >=, so a configured hung-thread count of 0 reports hung on every run.
	if (currentHungThreadCount >= config.getHungThreadCount()) {
	    hung = true;
	}

	logger.debug("Server Hung? " + hung + "current hung thread " + currentHungThreadCount);

	return hung;

    }

    /**
     * Evaluates the alert "Request Time Out Alert"
     */

    public static void processTimeOutAlerts() {
	List<AlertConfig> configList = CustomAlertManager.INSTANCE.getAlertInstance("request");
	if (configList == null) {
	    return;
	}
	for (AlertConfig config : configList) {
	    // Picks only "timeout" criterion configs from the shared "request" list.
	    if (!"timeout".equals(config.getCriterion())) {
		continue;
	    }
	    if (!config.isActive()) {
		continue;
	    }
	    logger.debug("Time Out Alert: processing starts");
	    String keyMetrics = getKeyMetricsForAlert(config);

	    String qry = buildQuery(config);
        MonitoringServiceUtils.getLatestRequestIndex();
	    String jsonOutput = Client.get().query(getRequestType(config), qry, null);

	    logger.debug(config.getName() + " : query: " + qry + " result: " + jsonOutput);
	    JsonNode node = JSONConverter.INSTANCE.toJsonNode(jsonOutput);
	    StringBuilder bldr = null;
	    String currentValue = null;

	    // Unlike the slow-server path, a builder is always supplied, so the REQUEST-TIME-OUT
	    // branch of beyondThreshold can record the timed-out request count.
	    bldr = new StringBuilder();

	    if (beyondThreshold(node, config, keyMetrics, bldr, null)) {
		if (!alertAlreadyRaised(config)) {
		    if (bldr != null) {
			currentValue = bldr.toString();
		    }
		    raiseAlert(config, currentValue);
		}
	    } else {
		if (alertAlreadyRaised(config)) {
		    recoverAlert(config);
		}
	    }
	    logger.debug("Time Out Alert: processing ends");
	}
    }

    /**
     * Evaluates the given list of metric based alerts (JVM, CPU and system)
     * 
     * @param alertConfigList
     */
    @SuppressWarnings("unchecked")
    private static void processJVMandCPUAlerts(List<AlertConfig> alertConfigList) {

	for (AlertConfig config : alertConfigList) {
	    if (!config.isActive()) {
		continue;
	    }
	    logger.debug("evaluating alert " + config.getName() + ":" + config.getMetric() + config.getThreshold());
	    String keyMetric = getKeyMetricsForAlert(config);
	    JsonNode queryResult = getQueryResult(config);
	    StringBuilder bldr = null;
	    String currentValue = null;
	    Struct valueMap = null;

	    // "average" metrics collect the measured value as text. "all" metrics get a Struct into
	    // which beyondThreshold writes the hit count used for the recovery decision below.
	    if ("average".equals(config.getMetric())) {
		bldr = new StringBuilder();
	    } else if ("all".equals(config.getMetric())) {
		valueMap = new Struct();
	    }
	    if (beyondThreshold(queryResult, config, keyMetric, bldr, valueMap)) {
		if (!alertAlreadyRaised(config)) {
		    if (bldr != null) {
			currentValue = bldr.toString();
		    }
		    raiseAlert(config, currentValue);
		}
	    } else {
		if (alertAlreadyRaised(config)) {
		    // For "all", recovery needs at least one hit in the window. Zero hits with zero
		    // documents neither raises nor recovers, so the alert stays live until data shows up.
		    if ("all".equals(config.getMetric())) {
			int count = (Integer) valueMap.get("count");
			if (count > 0) {
			    recoverAlert(config);
			}
		    } else {
			recoverAlert(config);
		    }
		}
	    }
	}
    }

    private static JsonNode getQueryResult(AlertConfig config) {
        MonitoringServiceUtils.getLatestRequestIndex();
	String qry = buildQuery(config);
	String jsonOutput = Client.get().query(getRequestType(config), qry, null);
	logger.debug(config.getName() + " : query: " + qry + " result: " + jsonOutput);

	return JSONConverter.INSTANCE.toJsonNode(jsonOutput);
    }

    /**
     * Returns the name of the index to query: the latest request index for "request" configs,
     * otherwise the latest non-request index.
     */
    private static String getRequestType(AlertConfig config) {
        String indexValue="";
	if ("request".equals(config.getType())) {
        indexValue=MonitoringServiceUtils.getLatestRequestIndex();
	} else {
        indexValue=MonitoringServiceUtils.getLatestNonRequestIndex();
	}
	return indexValue;
    }

    /**
     * Returns the key metrics to be used for evaluating the average based
     * alerts
     * 
     * @param config
     */
    private static String getKeyMetricsForAlert(AlertConfig config) {
	// Only "average" alerts read a named aggregation. Config names not listed below also yield "".
	if (!"average".equals(config.getMetric())) {
	    return "";
	}
	String keyMetrics = "";
	if ("JVM-CPU-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_jvm_cpu_load";
	} else if ("SYSTEM-CPU-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_system_cpu_load";
	} else if ("JVM-HEAP-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_heap_usage";
	} else if ("JVM-METASPACE-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_metaspace_usage";
	} else if ("OLD-GENERATION-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_oldgen_usage";
	} else if ("CODE-CACHE-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_codecache_usage";
	} else if ("SLOW-SERVER-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_response_time";
	} else if ("SYSTEM-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "avg_system_memory_usage";
	}
	return keyMetrics;
    }

    /**
     * Returns true if a configured threshold has been crossed
     * 
     * @param node
     * @param config
     * @param bldr
     */
    private static boolean beyondThreshold(JsonNode node, AlertConfig config, String keyMetric, StringBuilder bldr,
	    Struct valueMap) {

	boolean match = false;
	if (node != null) {
	    if ("average".equals(config.getMetric())) {
		// A missing aggregations node or a missing key metric counts as within threshold. No alert
		// is raised, and a live one is recovered.
		if (!node.hasNonNull("aggregations")) {
		    return match;
		}
		if (!node.get("aggregations").hasNonNull(keyMetric)) {
		    return match;
		}
		JsonNode metricNode = node.get("aggregations").get(keyMetric);
		double existingValue = metricNode.get("value").asDouble();

		// JVM and system values are divided by 1024*1024 before comparing; other types are
		// compared unscaled. For example, 536870912 becomes 512.0, which exceeds a threshold of
		// 400 and is appended as "512.0".
		if ("jvm".equals(config.getType()) || "system".equals(config.getType())) {
		    existingValue = existingValue / (1024 * 1024);
		}
		if (existingValue > config.getThreshold()) {
		    bldr.append(String.valueOf(existingValue));
		    match = true;
		}
	    } else if ("all".equals(config.getMetric())) {

		// For "all", a nonzero hit count means the condition is not met. Only zero hits while the
		// window still holds documents (per getTotalDocumentCount) is a breach: hits 0 with 12
		// documents matches, hits 0 with 0 documents does not.
		int count = Integer.parseInt(node.get("hits").get("total").get("value").toString());
		valueMap.put("count", count);
		if (valueMap != null && count > 0) {
		    match = false;
		    return match;
		}

		if ((count == 0) && (getTotalDocumentCount(node, config) != 0)) {
		    valueMap.put("count", count);
		    match = true;
		}
	    } else if ("REQUEST-TIME-OUT".equals(config.getName())) {
		// The metric is checked before the name, so this branch runs only when the metric is
		// neither "average" nor "all". With a threshold of 2, 3 hits match and "3" becomes the
		// current value.
		int count = Integer.parseInt(node.get("hits").get("total").get("value").toString());
		if (count > config.getThreshold()) {
		    bldr.append(String.valueOf(count));
		    match = true;
		}
	    }

	}
	return match;
    }

    /**
     * build query dsl for alerts
     * 
     * @param config
     */
    private static String buildQuery(AlertConfig config) {

	String metric = config.getMetric();
	long duration = config.getDuration();
	String instanceId = Configuration.INSTANCE.getInstanceId();
	String cpuRange = "0";
	// The threshold is truncated to a whole number first: 512.7 becomes 512.
	long threshold = (int) config.getThreshold();

	long currentTime = System.currentTimeMillis();
	// Duration is in seconds: a duration of 300 queries the five minutes up to now, with both ends
	// passed as epoch milliseconds.
	long minTime = currentTime - duration * 1000;
	String qry = null;

	if ("all".equals(metric)) {
	    if ("jvm".equals(config.getType()) || "system".equals(config.getType())) {
		// "all" queries compare against raw stored values, so JVM and system thresholds are scaled
		// up by 1024*1024 here, the inverse of the division in beyondThreshold: 512 becomes
		// 536870912.
		threshold = threshold * 1024 * 1024;
	    }
	    // Parameter names and values are parallel lists matched by position. The last pair binds
	    // the range field from getQueryMetric to the threshold, and cpu_range is always "0".
	    qry = QueryBuilder.getQuery(getTemplateId(config),
		    Arrays.asList("instance_id", "min_time", "max_time", "cpu_range", getQueryMetric(config)),
		    Arrays.asList(instanceId, String.valueOf(minTime), String.valueOf(currentTime), cpuRange,
			    String.valueOf(threshold)));

	} else if ("average".equals(metric)) {
	    qry = QueryBuilder.getQuery(getTemplateId(config),
		    Arrays.asList("instance_id", "min_time", "max_time", "avg"),
		    Arrays.asList(instanceId, String.valueOf(minTime), String.valueOf(currentTime), "true"));
	} else if ("REQUEST-TIME-OUT".equals(config.getName())) {
	    qry = QueryBuilder.getQuery(getTemplateId(config),
		    Arrays.asList("instance_id", "min_time", "max_time", "cpu_range", "request_timeout"),
		    Arrays.asList(instanceId, String.valueOf(minTime), String.valueOf(currentTime), cpuRange,
			    "true"));
	}
	// Stays null when the metric is neither "all" nor "average" and the name is not
	// REQUEST-TIME-OUT.
	return qry;
    }

    /**
     * Returns the metrics that need to be used in the exists query of DSL
     * 
     * @param config
     */
    private static String getQueryMetric(AlertConfig config) {
	// Returns the range field the "all" query tests: "" for average alerts or unlisted names.
	if ("average".equals(config.getMetric())) {
	    return "";
	}
	String keyMetrics = "";
	if ("JVM-CPU-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "jvm_cpu_range_value";
	} else if ("SYSTEM-CPU-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "system_cpu_range_value";
	} else if ("JVM-HEAP-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "jvm_heap_range_value";
	} else if ("JVM-METASPACE-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "jvm_meta_range_value";
	} else if ("OLD-GENERATION-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "jvm_oldgen_range_value";
	} else if ("CODE-CACHE-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "jvm_codecache_range_value";
	} else if ("SYSTEM-MEMORY-USAGE-ALERT".equals(config.getName())) {
	    keyMetrics = "system_memory_range_value";
	}
	return keyMetrics;
    }

    /**
     * Returns Templateid corresponding to type
     * 
     * @param config
     */
    private static String getTemplateId(AlertConfig config) {
	String templateId = null;

	// Request configs use the request-alert template; every other type uses the general one.
	if ("request".equals(config.getType())) {
	    templateId = "coldfusion-request-alerts";
	} else {
	    templateId = "coldfusion-alerts";
	}
	return templateId;

    }

    /**
     * Returns true if the alert has already been raised
     * 
     * @param config
     */
    private static boolean alertAlreadyRaised(AlertConfig config) {
	// Gives the same answer as isAlertAlreadyRaised alone: a missing key and a key mapped to null
	// both give false.
	if (!CustomAlertManager.INSTANCE.getLiveAlerts().containsKey(config.getName())) {
	    return false;
	}
	if (isAlertAlreadyRaised(config)) {
	    return true;
	}
	return false;

    }

    /**
     * Returns total number of documents within the given time range
     * 
     * @param node
     */
    private static int getTotalDocumentCount(JsonNode node, AlertConfig config) {

	// The initial 1 is always replaced; without a global aggregation the result is 0.
	int count = 1;

	if (node.hasNonNull("aggregations") && node.get("aggregations").hasNonNull("global")) {
	    JsonNode global = node.get("aggregations").get("global");

	    // A global doc_count of 0 returns early. Otherwise the count comes from the first bucket
	    // under global.all.non-gc.range_bound, a path this lookup expects to be present.
	    count = Integer.parseInt(global.get("doc_count").toString());
	    if (count == 0) {
		logger.debug("total documents count is zero " );
		return count;
	    }
	    ArrayNode bucket = (ArrayNode) global.get("all").get("non-gc").get("range_bound").get("buckets");
	    count = Integer.parseInt(bucket.get(0).get("doc_count").toString());

	    logger.debug("total documents in given time range  is  " + count );
	} else {
	    count = 0;
	}
	return count;
    }
    
   
    /**
     * processes the set of system memory alerts
     */
    private static void processSystemMemoryAlert() {
	// System configs go through the same evaluation as JVM and CPU, including the 1024*1024
	// scaling for the "system" type.
	List<AlertConfig> alertConfigList = CustomAlertManager.INSTANCE.getAlertInstance("system");
	if (alertConfigList == null) {
	    return;
	}
	try {
	    processJVMandCPUAlerts(alertConfigList);
	} catch (Exception ex) {
	    logger.error("Exception while triggering System Memory alert", ex);
	}
    }
}
