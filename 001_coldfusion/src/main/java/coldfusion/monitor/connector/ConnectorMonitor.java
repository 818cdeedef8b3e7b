/*
 * Enum singleton that processes connector load reports. record() first derives load, pool size and
 * health for the site, and for each of its instances when the site is load balanced. When
 * monitoring is enabled it then checks the "Connector" alert config, queues threshold alerts on a
 * ten-thread pool and persists the report as JSON. Before a notification is sent, isActive()
 * suppresses duplicates using an in-memory timestamp map keyed by site name plus instance name,
 * and a search query over the last five minutes of active alerts. record() returns the alert beans
 * chosen for auto-tuning.
 */
package coldfusion.monitor.connector;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.alert.AlertConfig;
import coldfusion.monitor.alert.CustomAlertManager;
import coldfusion.monitor.alert.Notification;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.util.RB;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;

public enum ConnectorMonitor {
	INSTANCE;

	/**
	 * Shared by every worker thread; sendAlert runs on pool threads, so log calls can interleave.
	 */
	private Logger logger = CFLogs.SERVER_LOG;
	/**
	 * One mapper serves three jobs: serializing reports in persist, building query trees and
	 * parsing search responses.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	/**
	 * Keyed by site name followed by instance name, which is empty when there is none. The value
	 * is the millisecond time of the last search check, and 0 means the key has been seen but
	 * never checked.
	 */
	private Map<String, Long> connectorActive = null;
	/**
	 * Runs alert callables off the caller's thread, with at most ten alerts at once. The futures
	 * returned by submit are not kept.
	 */
	private ExecutorService executorServie;
	private static String APACHE = "Apache";

	ConnectorMonitor() {
		connectorActive = new ConcurrentHashMap<String, Long>();
		executorServie = Executors.newFixedThreadPool(10);
	}

	public static ConnectorMonitor getInstance() {
		return INSTANCE;
	}

	/**
	 * Load and health are always computed, even when monitoring is off, so callers see updated
	 * figures on data either way. The result is null when monitoring is disabled or no usable
	 * alert config exists; otherwise it is the list of alerts picked for auto-tuning, which may be
	 * empty.
	 */
	public List<ConnectorAlertBean> record(ConnectorData data) {

		setLoadRationAndHealth(data);

		List<ConnectorAlertBean> shouldRaiseConnectorAlert = null;

		if (Configuration.INSTANCE.getMonitorSettings().isMonitoringEnabled()) {
			if (data.getSiteName() != null && !data.getSiteName().isEmpty() && !Configuration.INSTANCE.checkIfSiteExists(data.getSiteName())) {
				Configuration.INSTANCE.updateSiteList(data.getSiteName(), data.getSiteType());
			}
			AlertConfig alertConfig = null;
			// Only the first config registered under the "Connector" type is used.
			List<AlertConfig> alertInstance = CustomAlertManager.INSTANCE.getAlertInstance("Connector");
			if (alertInstance != null) {
				alertConfig = alertInstance.get(0);
			}
			// Evaluation also runs while the alert is inactive if auto-tune is on, so pool sizes
			// can still be tuned without sending notifications.
			if (alertConfig != null && (alertConfig.isActive() || Configuration.INSTANCE.getMonitorSettings().isEnableAutoTune())) {
				shouldRaiseConnectorAlert = shouldRaiseConnectorAlert(data, alertConfig);
			}
			persist(data);
		}
		return shouldRaiseConnectorAlert;
	}

	/**
	 * Maps a load ratio to a penalty in steps; callers turn it into health as (1 - score) * 100.
	 * For example, load 0.88 falls in the 0.85 to 0.90 band, giving score 0.4 and health 60. Any
	 * load at or below 0.7, including 0, gives score 0 and health 100.
	 */
	private double getInstanceHealthScore(double instanceLoad) {
		double instanceHealthScore = 0.0;

		if (instanceLoad <= 0.7) {
			instanceHealthScore = 0;
		} else if (instanceLoad > 0.7 && instanceLoad <= 0.75) {
			instanceHealthScore = 0.1;
		} else if (instanceLoad > 0.75 && instanceLoad <= 0.80) {
			instanceHealthScore = 0.2;
		} else if (instanceLoad > 0.80 && instanceLoad <= 0.85) {
			instanceHealthScore = 0.3;
		} else if (instanceLoad > 0.85 && instanceLoad <= 0.90) {
			instanceHealthScore = 0.4;
		} else if (instanceLoad > 0.90 && instanceLoad <= 0.95) {
			instanceHealthScore = 0.6;
		} else if (instanceLoad > 0.95 && instanceLoad <= 0.98) {
			instanceHealthScore = 0.75;
		} else if (instanceLoad > 0.98) {
			instanceHealthScore = 1;
		}

		return instanceHealthScore;
	}

	/**
	 * Mutates connectorData in place. For a balanced site, load and health are averages weighted
	 * by each instance's load factor. For example, instances with load 0.5 and factor 1 and load
	 * 0.9 and factor 3 give (0.5 + 2.7) / 4 = 0.8.
	 */
	private void setLoadRationAndHealth(ConnectorData connectorData) {

		// Calculate Load in Site

		double loadsummation = 0;
		double loadFactorSum = 0;
		double healthsummation = 0;
		int poolSizeSum = 0;
		boolean isApache = false;
		String webserverType = connectorData.getSiteType();
		if (APACHE.equalsIgnoreCase(webserverType)) {
			isApache = true;
		}

		if (connectorData.isLoadBalanced()) {
			for (CFLoadBalanceInstance cfLoadBalanceInstance : connectorData.getSiteInstances()) {
				/*
				 * instance id will be = instancehostname:instancename:instanceport
				 */
				cfLoadBalanceInstance.setInstanceId(cfLoadBalanceInstance.getHostName() + ":" + cfLoadBalanceInstance.getInstanceName() + ":" + cfLoadBalanceInstance.getPort());
				poolSizeSum += cfLoadBalanceInstance.getInstancePoolSize();
				cfLoadBalanceInstance.setInstanceLoad(getConnectorLoad(cfLoadBalanceInstance.getInstancePoolSize(), cfLoadBalanceInstance.getInstanceBusy()));
				// Instances in states 0, 2 or 3 get health 0 whatever their load, which drags the
				// weighted site health down.
				if (cfLoadBalanceInstance.getInstanceState() == 2 || cfLoadBalanceInstance.getInstanceState() == 3 || cfLoadBalanceInstance.getInstanceState() == 0) {
					cfLoadBalanceInstance.setInstanceHealth(0);
				} else {
					cfLoadBalanceInstance.setInstanceHealth((1 - getInstanceHealthScore(cfLoadBalanceInstance.getInstanceLoad())) * 100);
				}
				loadsummation += cfLoadBalanceInstance.getInstanceLoad() * cfLoadBalanceInstance.getInstanceLoadFactor();
				healthsummation += cfLoadBalanceInstance.getInstanceHealth() * cfLoadBalanceInstance.getInstanceLoadFactor();
				loadFactorSum += cfLoadBalanceInstance.getInstanceLoadFactor();
			}

			// The site pool size is replaced by the sum of the instance pool sizes;
			// shouldRaiseConnectorAlert later compares the tuned total against it.
			connectorData.setPoolSize(poolSizeSum);

			// When every load factor is 0 the site load and health are left as they arrived, which
			// avoids dividing by zero.
			if (loadFactorSum > 0) {
				connectorData.setConnectorLoad(loadsummation / loadFactorSum);
				connectorData.setSiteHealth(healthsummation / loadFactorSum);
			}

		} else {
			if (isApache) {
				// Forcing the pool size to 0 for Apache makes getConnectorLoad return 0, so such a
				// site always shows health 100.
				connectorData.setPoolSize(0);
			}
			connectorData.setConnectorLoad(getConnectorLoad(connectorData.getPoolSize(), connectorData.getSiteBusy()));
			// Health depends on load of connector. If load is higher health is lower and vice-versa.
			connectorData.setSiteHealth((1 - getInstanceHealthScore(connectorData.getConnectorLoad())) * 100);
		}
	}

	/**
	 * Returns a busy-to-pool ratio, for example 30 busy of 40 gives 0.75. A zero pool yields 0
	 * rather than a division by zero.
	 */
	private double getConnectorLoad(int poolSize, int siteBusy) {
		if (poolSize == 0) {
			return 0;
		}
		return ((double) siteBusy / (double) poolSize);
	}

	/**
	 * Both settings are percentages: a threshold of 80 becomes 0.8, and a ratio of 25 becomes the
	 * multiplier 1.25. Alert callables are collected for every instance over the threshold, while
	 * only those that also qualify for tuning go into the returned list.
	 */
	private List<ConnectorAlertBean> shouldRaiseConnectorAlert(ConnectorData connectorData, AlertConfig config) {

		List<Callable<Integer>> alertCallables = new ArrayList<Callable<Integer>>();
		List<ConnectorAlertBean> connectorAlerts = new ArrayList<ConnectorAlertBean>();
		double threshold = Configuration.INSTANCE.getMonitorSettings().getAutoTuneThreshold() / 100.0;
		double poolIncreaseRatio = 1 + (Configuration.INSTANCE.getMonitorSettings().getPoolIncreaseRatio() / 100.0);
		boolean autoTuneEnabled = Configuration.INSTANCE.getMonitorSettings().isEnableAutoTune();

		if (connectorData.isLoadBalanced()) {
			List<CFLoadBalanceInstance> siteInstances = connectorData.getSiteInstances();
			double newpoolsizetop = 0;
			for (CFLoadBalanceInstance siteBalanceInstance : siteInstances) {
				// This recomputes the same ratio as the instance load but returns -1 for an empty
				// pool, so such an instance never meets a non-negative threshold.
				double loadRatio = getLoadRatio(siteBalanceInstance);
				if (loadRatio >= threshold) {
					ConnectorAlertBean connectorAlertBean = createAlertData(connectorData, siteBalanceInstance);
					connectorAlertBean.setPoolIncreaseRatio(poolIncreaseRatio);
                    alertCallables.add(getAlertRunnable(config, connectorAlertBean));
					//below condition is for tuning also
					double instancePoolSizeNew = siteBalanceInstance.getInstancePoolSize() * poolIncreaseRatio;
					// Tuning applies only to instances in states 1 or 3, and only when the grown
					// pool stays within the upper limit. For example, a pool of 40 at ratio 1.25
					// becomes 50, and is accepted only if the limit is at least 50.
					if (autoTuneEnabled && (siteBalanceInstance.getInstanceState() == 1 || siteBalanceInstance.getInstanceState() == 3)
							&& (instancePoolSizeNew <= Configuration.INSTANCE.getMonitorSettings().getPoolUpperLimit())) {
						siteBalanceInstance.setInstancePoolSizeNew(instancePoolSizeNew);
						connectorAlerts.add(connectorAlertBean);
						newpoolsizetop += instancePoolSizeNew;
					} else {
						newpoolsizetop += siteBalanceInstance.getInstancePoolSize();
					}
				} else {
					newpoolsizetop += siteBalanceInstance.getInstancePoolSize();
				}
			}
			// The tuned total sums the new sizes for tuned instances and the current sizes for the
			// rest, and is recorded only if it grew past the current pool size.
			if (newpoolsizetop > connectorData.getPoolSize()) {
				connectorData.setPoolSizeNew(newpoolsizetop);
			}

		} else if (connectorData.getConnectorLoad() >= threshold) {
			ConnectorAlertBean connectorAlertBean = createAlertData(connectorData, null);
			connectorAlertBean.setPoolIncreaseRatio(poolIncreaseRatio);
            alertCallables.add(getAlertRunnable(config, connectorAlertBean));
			double pool_size_new = connectorData.getPoolSize() * poolIncreaseRatio;
			if (autoTuneEnabled && (pool_size_new <= Configuration.INSTANCE.getMonitorSettings().getPoolUpperLimit())) {
				connectorAlerts.add(connectorAlertBean);
				connectorData.setPoolSizeNew(pool_size_new);
			}
		}
		// The callables are built even when alerts are inactive, but they are only submitted while
		// the config is active.
		if (config.isActive()) {
			for (Callable<Integer> alertCallable : alertCallables) {
				executorServie.submit(alertCallable);
			}
		}
		return connectorAlerts;
	}

	/**
	 * Wraps sendAlert so it runs on the pool; the returned 0 carries no meaning.
	 */
	private Callable<Integer> getAlertRunnable(final AlertConfig config, final ConnectorAlertBean connectorAlertBean) {
		Callable<Integer> alertCallable = new Callable<Integer>() {
			public Integer call() {
				sendAlert(connectorAlertBean, config);
				return 0;
			}
		};
		return alertCallable;
	}

	/**
	 * Passing true lets a key that has been seen but never checked go straight to the search. The
	 * notification goes out only when the search finds zero active alerts; -1 from an in-memory
	 * hit or a failed query suppresses it.
	 */
	private void sendAlert(final ConnectorAlertBean connectorAlertBean, final AlertConfig config) {
		if (isActive(connectorAlertBean, true) == 0) {
			// A non-empty instance name marks an alert built for a load-balanced instance, because
			// createAlertData sets the name only in that case.
			boolean isLoadbalanced = connectorAlertBean.getInstanceName() != null && !connectorAlertBean.getInstanceName().isEmpty();
			if (isLoadbalanced) {
				logger.info("Alert: Connector load has gone over threshold for site: " + connectorAlertBean.getSiteName() + " instance name: " + connectorAlertBean.getInstanceName()
						+ " current load: " + connectorAlertBean.getSiteBusy());
			} else {
				logger.info("Alert: Connector load has gone over threshold for site: " + connectorAlertBean.getSiteName() + " current load: " + connectorAlertBean.getSiteBusy());
			}
			Notification notification = new Notification();
			notification.setAlertId(UUID.randomUUID());
			notification.setAlertState("Active");
			notification.setTimeStamp(connectorAlertBean.getAlertTimeStamp());
			notification.setCriterion(config.getCriterion());
			if (isLoadbalanced) {
				notification.setInstanceName(connectorAlertBean.getInstanceName());
				// Set instanceId and clusterId
				notification.setInstanceId(connectorAlertBean.getInstanceId());
				notification.setClusterId(connectorAlertBean.getClusterId());
			}
			notification.setName(config.getName());
			notification.setMessage(getAlertMessage(connectorAlertBean));
			notification.setRead(false);
			notification.setSiteBusy(connectorAlertBean.getSiteBusy());
			notification.setSiteName(connectorAlertBean.getSiteName());
			notification.setType(config.getType());
			CustomAlertManager.INSTANCE.sendNotification(config, notification);
		}
	}

	/**
	 * For instance alerts, the resource key is chosen by instance state: state 2 and state 3 each
	 * have their own key, and any other state uses the key that includes the busy count.
	 */
	private String getAlertMessage(ConnectorAlertBean connectorAlertBean) {
		String instanceName = connectorAlertBean.getInstanceName();
		String message = "";
		if (instanceName != null && !instanceName.isEmpty()) {
			if (connectorAlertBean.getInstanceState() == 2) {
				message = RB.getString(this, "connectoractivealertinstancedown",connectorAlertBean.getSiteName(), connectorAlertBean.getInstanceName());		
			} else if (connectorAlertBean.getInstanceState() == 3) {
				message = RB.getString(this, "connectoractivealertinstancebusy",connectorAlertBean.getSiteName(), connectorAlertBean.getInstanceName());
			} else {
				message = RB.getString(this, "connectoractivealertinstance",connectorAlertBean.getSiteName(), connectorAlertBean.getInstanceName(), connectorAlertBean.getSiteBusy());		}
		} else {
			message = RB.getString(this, "connectoractivealert",connectorAlertBean.getSiteName(), connectorAlertBean.getSiteBusy());
		}
		return message;
	}

	/**
	 * Site-level fields are copied first. For an instance, the busy count and instance id are then
	 * overwritten with the instance's own values, so the alert reports per-instance load.
	 */
	private static ConnectorAlertBean createAlertData(ConnectorData connectorData, CFLoadBalanceInstance cfLoadBalanceInstance) {
		ConnectorAlertBean connectorAlertBean = new ConnectorAlertBean();
		connectorAlertBean.setAlertState("Active");
		connectorAlertBean.setSiteName(connectorData.getSiteName());
		connectorAlertBean.setAlertTimeStamp(connectorData.getTimeStamp());
		connectorAlertBean.setSiteBusy(connectorData.getSiteBusy());
		// Set instanceId and clusterId
		connectorAlertBean.setClusterId(connectorData.getClusterId());
		connectorAlertBean.setInstanceId(connectorData.getInstanceId());
		if (cfLoadBalanceInstance != null) {
			connectorAlertBean.setInstanceName(cfLoadBalanceInstance.getInstanceName());
			connectorAlertBean.setSiteBusy(cfLoadBalanceInstance.getInstanceBusy());
			connectorAlertBean.setInstanceState(cfLoadBalanceInstance.getInstanceState());
			// override instanceId
			connectorAlertBean.setInstanceId(cfLoadBalanceInstance.getInstanceId());
		}
		return connectorAlertBean;
	}

	private static double getLoadRatio(CFLoadBalanceInstance balanceInstance) {
		int instanceBusy = balanceInstance.getInstanceBusy();
		int instancePoolsize = balanceInstance.getInstancePoolSize();

		if (instancePoolsize > 0) {
			return instanceBusy / (double) instancePoolsize;
		}

		// else error
		return -1;
	}

	/**
	 * Leaving empty beans allowed stops serialization from failing on objects with no properties.
	 * The JSON goes to the index returned by getLatestConnectorIndex at the time of the call.
	 */
	private void persist(ConnectorData data) {
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		String writeValueAsString = "";
		try {
			writeValueAsString = mapper.writeValueAsString(data);
		} catch (JsonProcessingException e) {
			logger.warn("Connector Monitor, unable to parse the input json", e);
		}
		Client.get().submit(writeValueAsString,MonitoringServiceUtils.getLatestConnectorIndex());
	}

	public int isActive(ConnectorAlertBean connectorAlertBean, boolean ignoreInmemory) {
		// Returns the number of active alerts posted in the last 5 minutes.
		// The inmemory map is checked first; only if it does not report the
		// alert as active is elastic queried.
		int state = -1;
		// The timestamp is stored before the query runs. Another call for the same key within the
		// next two minutes therefore returns -1 without querying, even if this query later fails.
		if (!isInmemoryActive(connectorAlertBean, ignoreInmemory)) {
			String alertActiveQuery = null;
			try {
				alertActiveQuery = getAlertActiveQuery(connectorAlertBean, "Active", "m", 5);
				String instanceName = connectorAlertBean.getInstanceName() != null ? connectorAlertBean.getInstanceName() : "";
				String connectorInstancename = connectorAlertBean.getSiteName() + instanceName;
				connectorActive.put(connectorInstancename, System.currentTimeMillis());
			} catch (JsonProcessingException e) {
				logger.warn("Connector Alert unable to make ES query ", e);
				state = -1;
			}
			if (alertActiveQuery != null)
				return makeActiveAlertQuery(alertActiveQuery);
		}
		return state;
	}

	/**
	 * TimeUnit conversion truncates, so "more than 1 minute" means at least two whole minutes have
	 * passed. For example, after 90 seconds minutes is 1 and the key still counts as active. A key
	 * stored as 0 counts as active unless ignoreInmemory is true.
	 */
	private boolean isInmemoryActive(ConnectorAlertBean connectorAlertBean, boolean ignoreInmemory) {
		String instanceName = connectorAlertBean.getInstanceName() != null ? connectorAlertBean.getInstanceName() : "";
		String connectorInstancename = connectorAlertBean.getSiteName() + instanceName;
		Long time = connectorActive.get(connectorInstancename);
		if (time == null) {
			// A first sighting stores 0 and reports inactive, so the caller goes on to the search.
			connectorActive.put(connectorInstancename, 0L);
			return Boolean.FALSE;
		} else if (ignoreInmemory && time == 0L) {
			return Boolean.FALSE;
		} else if (time > 0L) {
			long elasedTime = System.currentTimeMillis() - time;
			long minutes = TimeUnit.MILLISECONDS.toMinutes(elasedTime);
			if (minutes > 1) {
				return Boolean.FALSE;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	/**
	 * Returns the total hit count from the search response, or -1 when the request or the parsing
	 * throws an IOException.
	 */
	private int makeActiveAlertQuery(String query) {
		HttpEntity entity = new NStringEntity(query, ContentType.APPLICATION_JSON);
		AlertResponse response = null;
		try {
			response = mapper.readValue(Client.get().call("GET", "/alerts/notification/_search", Collections.<String, String> singletonMap("pretty", "true"), entity).getContent(), AlertResponse.class);
			return response.getHits().getTotal();
		} catch (IOException e) {
			logger.error("Unable to make elastic search query", e);
			return -1;
		}
	}

	/**
	 * Produces a query with size 0, because only the hit total is needed. It matches site name,
	 * the optional instance name and the alert state, within a time range starting from, for
	 * example, "now-5m". A missing unit or a time of zero or less falls back to five minutes.
	 */
	private String getAlertActiveQuery(ConnectorAlertBean connectorAlertBean, String alertState, String unit, int time) throws JsonProcessingException {
		String siteName = connectorAlertBean.getSiteName();
		String from = "now-5m";
		if (unit != null && !unit.isEmpty() && time > 0) {
			from = "now-" + time + unit;
		}

		ObjectNode rootNode = mapper.createObjectNode();
		rootNode.put("size", 0);
		ArrayNode arrayNode = rootNode.putObject("query").putObject("bool").putArray("must");
		arrayNode.addObject().putObject("match").put("site_name", siteName);
		if (connectorAlertBean.getInstanceName() != null && !connectorAlertBean.getInstanceName().isEmpty()) {
			arrayNode.addObject().putObject("match").put("instance_name", connectorAlertBean.getInstanceName());
		}
		arrayNode.addObject().putObject("match").put("alert_state", alertState);
		arrayNode.addObject().putObject("range").putObject("alert_time_stamp").put("from", from);
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode);
	}
}
