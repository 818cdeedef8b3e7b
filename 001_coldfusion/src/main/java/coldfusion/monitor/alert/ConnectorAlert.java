/*
 * Checks connector load against a configured ratio. For each site or load-balanced instance over
 * that ratio, it logs an alert, serializes an alert bean and posts a Slack message, unless the
 * datastore already reports active alerts for it. The public sendAlert computes ratios and builds
 * ConnectorAlertBean objects. The private sendAlert keys each bean by site plus instance name and
 * calls isActive, which throttles datastore searches through a static map of query times. When it
 * does search, it asks /alerts/notification/_search for active alerts from the last five minutes.
 * loadAlert sets the threshold and needs to run before sendAlert.
 */
package coldfusion.monitor.alert;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Settings;
import coldfusion.monitor.connector.AlertResponse;
import coldfusion.monitor.connector.CFLoadBalanceInstance;
import coldfusion.monitor.connector.ConnectorAlertBean;
import coldfusion.monitor.connector.ConnectorData;
import coldfusion.monitor.datastore.Client;
import coldfusion.server.ConfigMap;
import coldfusion.server.MonitoringService;
import coldfusion.util.RB;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;

public class ConnectorAlert {
	
	/**
	 * Threshold that load ratios are compared against. Only loadAlert sets it, so until that runs
	 * it holds Java's default 0.0 and any positive ratio raises an alert.
	 */
	private double connectorLoadRatio;
	
    private static final Set allowedConfigKeys = new TreeSet();
	
	public static final double CONNECTOR_LOAD_RATIO = 0.8;

    /**
     * Shared by all instances. It maps a site-plus-instance key to the time the datastore was last
     * queried for it, with 0 meaning seen but not yet queried. Each constructor call replaces it
     * with a fresh empty map.
     */
    private static Map<String, Long> connectorActive = null;
    
    /**
     * This one static mapper serializes alert beans, builds the query JSON and parses search
     * responses.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();
    
    private Logger logger = CFLogs.SERVER_LOG;
    
    private boolean notifyClientOnSlack = true;
 
    /**
     * Webhook that sendAlertOnSlack posts to while notifyClientOnSlack is true.
     */
    private String notifyalertslackwebhookurl = "https://hooks.slack.com/services/dummy/00000000";
	
	static {
        allowedConfigKeys.add("connectorloadratio");
	}
	
	public ConnectorAlert()
	{
		connectorActive = new ConcurrentHashMap();
	}

	public String getAlertName() {
		return "connectoralert";
	}
	
	public Set allowedConfigurationKeys() {
        return allowedConfigKeys;
    }

	protected void translateAlertSettings(Map settings) {
        Settings.translateDouble(settings, "connectorloadratio");
    }
	
    public boolean loadAlert(Map settings, MonitoringService ms) {
        // Does the config need to change?
        boolean taskConfigChanged = false;
                    
        // CONNECTOR_LOAD_RATIO (0.8) is passed to Settings as the fallback value.
        connectorLoadRatio = Settings.toDoubleValue(settings, "connectorloadratio", CONNECTOR_LOAD_RATIO);
            
		// A zero load ratio disables the alert; this is logged as informational, not as a failure.
		if (isEnabled() && connectorLoadRatio == 0) {
			logger.info("Disabling connector alert: CONNECTOR_LOAD_RATIO must be a positive non-zero number between 0 and 1.");
			setEnabled(false);
			taskConfigChanged = true;
		}
        // Because isEnabled always returns true, a ratio of exactly 0 makes this return true and
        // any other ratio returns false.
        return taskConfigChanged;
    }
    
	private boolean isEnabled() {
		return true;
	}

	private void setEnabled(boolean b) {
	}

	/**
	 * The defaults keep the alert and every follow-up action switched off, with the 0.8 ratio
	 * ready for when it is enabled.
	 */
	protected ConfigMap defaultValues() {
		ConfigMap map = new ConfigMap();

		map.put("enabled", Boolean.FALSE);            
		map.put("connectorloadratio", new Double(CONNECTOR_LOAD_RATIO));
		map.put("alert_processing_cfc", "");
		map.put("notifyonalert", Boolean.FALSE);
        map.put("killthreadsenabled", Boolean.FALSE);
        map.put("rejectrequestsenabled", Boolean.FALSE);
        map.put("dumpsnapshot", Boolean.FALSE);
        
        return map;
    }
	
	/**
	 * Entry point for each load sample. A load-balanced connector is checked instance by instance;
	 * otherwise the connector's overall load is checked. Each breach goes through the private
	 * sendAlert, which decides whether to notify.
	 */
	public void sendAlert(ConnectorData connectorData)
	{
		if(isEnabled())
		{
			if(connectorData.isLoadBalanced()) //TODO Check this for single connector configuration.
			{
				List<CFLoadBalanceInstance> siteInstances = connectorData.getSiteInstances();
				for(CFLoadBalanceInstance siteBalanceInstance: siteInstances)
				{
					// Example: 45 busy in a pool of 50 gives 0.9, which exceeds the default 0.8
					// and raises an alert. An empty pool yields -1 and never passes a non-negative
					// threshold.
					double loadRatio = getLoadRatio(siteBalanceInstance);
					// Instances must strictly exceed the threshold, whereas the non-balanced
					// branch also fires on exact equality.
					if(loadRatio > connectorLoadRatio)
					{
						ConnectorAlertBean connectorAlertBean = createAlertData(connectorData, siteBalanceInstance);
						sendAlert(connectorAlertBean);
					}
				}
			} else if(connectorData.getConnectorLoad() >= connectorLoadRatio) {
				// No instance is passed, so the bean carries only site-level fields.
				ConnectorAlertBean connectorAlertBean = createAlertData(connectorData, null);
				sendAlert(connectorAlertBean);
			}
		}
	}

	/**
	 * Notifies only when isActive reports exactly zero matching active alerts. A -1 from a skipped
	 * or failed query, or any positive count, suppresses the log, the persist step and the Slack
	 * post.
	 */
	private void sendAlert(ConnectorAlertBean connectorAlertBean) {
		String instanceName = connectorAlertBean.getInstanceName() != null ? connectorAlertBean.getInstanceName(): "";
		// The dedup key is the site name with the instance name appended directly: site "a" with
		// instance "b1" gives "ab1", and a site-level alert uses the site name alone.
		String connectorInstancename = connectorAlertBean.getSiteName() + instanceName;

		if(isActive(connectorInstancename, true) == 0) {
			if(connectorAlertBean.getInstanceName() != null && !connectorAlertBean.getInstanceName().isEmpty()) {
				logger.info("Alert: Connector load has gone over threshold for site: " + connectorAlertBean.getSiteName()
					+ " instance name: " + connectorAlertBean.getInstanceName() + " current load: " + connectorAlertBean.getSiteBusy());
			} else {
				logger.info("Alert: Connector load has gone over threshold for site: " + connectorAlertBean.getSiteName()
					+ " current load: " + connectorAlertBean.getSiteBusy());
			}
			// Persisting comes before the Slack message, and both run only on the zero-hit path.
			setActive(connectorAlertBean);
            sendAlertMessageOnSlack(connectorAlertBean);
		}
		
	}

	private double getLoadRatio(CFLoadBalanceInstance balanceInstance) {
		int instanceBusy = balanceInstance.getInstanceBusy();
		int instancePoolsize = balanceInstance.getInstancePoolSize();
		// Guards the division, since a zero pool would otherwise give NaN or infinity.
		if(instancePoolsize > 0) {
			return ((double)instanceBusy /(double)instancePoolsize);
		}
		return -1;
	}
	/**
	 * 
	 * @param connectorData
	 * @param ignoreInmemory pass true only for sendAlert() method.
	 * @return the total hit count of the active alert query, or -1 if no query was made or it failed.
	 */
	public int isActive(String connectorData, boolean ignoreInmemory) {
		// Returns -1 without querying while the in-memory map says to skip. Otherwise it stamps
		// the current time and returns the datastore hit total. The stamp is written before the
		// search runs, so a failed search still holds off the next one.
		int state = -1;
		if(!isInmemoryActive(connectorData, ignoreInmemory))
		{
			String alertActiveQuery = null;
			try {
				// Looks back five minutes: unit "m" and time 5 become now-5m.
				alertActiveQuery = getAlertActiveQuery(connectorData, "Active", "m", 5);
				// Remember when ES was last queried for this connector.
				connectorActive.put(connectorData, System.currentTimeMillis());
			} catch (JsonProcessingException e) {
				logger.warn("Connector Alert unable to make ES query ", e);
				return -1;
			}
			if(alertActiveQuery != null) {
				return makeActiveAlertQuery(alertActiveQuery);
			}
		}
		return state;
	}

	/**
	 * Returns true to skip the query. For a new key with ignoreInmemory true, the first call
	 * stores 0 and skips, so the first breach never notifies. The second call sees 0 and queries.
	 * Later calls query only once more than one whole minute has passed since the stored stamp.
	 * With ignoreInmemory false, a 0 stamp keeps skipping.
	 */
	private boolean isInmemoryActive(String connectorData, boolean ignoreInmemory) {
		Long time = connectorActive.get(connectorData);
		if(time == null)
		{
			connectorActive.put(connectorData, 0L);
			return true;
		}
		
		if(ignoreInmemory && time == 0)
		{
			return false;
		}
		
		if(time > 0) {
			// Example: 90,000 ms elapsed converts to 1 minute and is still skipped; 120,000 ms
			// converts to 2 and allows a new query.
			long elasedTime = System.currentTimeMillis() - time;
			long minutes = TimeUnit.MILLISECONDS.toMinutes(elasedTime);

			if(minutes > 1) // Query ES again once more than one whole minute has passed.
			{
				return false;
			}
			return true;
		}
		return true;
	}

    /**
     * The text comes from the resource bundle, using an instance-specific variant when an instance
     * name is present.
     */
    private void sendAlertMessageOnSlack(ConnectorAlertBean connectorAlertBean) {
        String instanceName = connectorAlertBean.getInstanceName();
        String message = "";
        if (instanceName != null && !instanceName.isEmpty())
        {
            message = RB.getString(this, "connectoractivealertinstance", connectorAlertBean.getSiteName(), connectorAlertBean.getInstanceName(), connectorAlertBean.getSiteBusy());
        } else {
            message = RB.getString(this, "connectoractivealert", connectorAlertBean.getSiteName(), connectorAlertBean.getSiteBusy());
        }
        // quoteAsString escapes quotes, backslashes and control characters, so a site name
        // containing them still produces valid JSON in the text field.
        String messageFormat = "{\"text\":\" "+ new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(message))) +" :fire:\" }";
        sendAlertOnSlack(messageFormat);
    }
    /**
     * Posts a fixed message through the same path, so it is subject to the same flag and webhook
     * check.
     */
    public void testSlack() {
        String data = "{\"text\":\"Connector is on :fire:\" }";
        sendAlertOnSlack(data);
    }


	/**
	 * This method is used to send notification on slack.If notification on slack is not enabled by user then
	 * this method will not send notification on slack
	 *
	 * @param message Message to send to slack
	 */
	protected void sendAlertOnSlack(String message) {
		// The send is asynchronous. Only a failure building the request body surfaces here;
		// delivery results are logged by SlackClient's callbacks.
		if (notifyClientOnSlack && notifyalertslackwebhookurl != null) {
			SlackClient slackClient = SlackClient.getSlackClient();
			try {
				slackClient.sendMessageToSlackChannel(notifyalertslackwebhookurl, message);
			} catch (UnsupportedEncodingException e) {
				logger.error("Alert: " + getAlertName() + ": Failed to send slack notification.", e);
			}
		}
	}
	
	private void setActive(ConnectorAlertBean connectorAlertBean) {
		persist(connectorAlertBean);
	}
	
	/**
	 * Site-level fields are filled first. For an instance, siteBusy is overwritten with the
	 * instance's busy count and the cluster and instance ids are added.
	 */
	private ConnectorAlertBean createAlertData(ConnectorData connectorData, CFLoadBalanceInstance cfLoadBalanceInstance) {
		ConnectorAlertBean connectorAlertBean = new ConnectorAlertBean();
		
		connectorAlertBean.setAlertState("Active");
		connectorAlertBean.setSiteName(connectorData.getSiteName());
		connectorAlertBean.setAlertTimeStamp(connectorData.getTimeStamp());
		connectorAlertBean.setSiteBusy(connectorData.getSiteBusy());
		
		if(cfLoadBalanceInstance != null)
		{
			connectorAlertBean.setInstanceName(cfLoadBalanceInstance.getInstanceName());
			connectorAlertBean.setSiteBusy(cfLoadBalanceInstance.getInstanceBusy());
			connectorAlertBean.setClusterId(connectorData.getClusterId());
			connectorAlertBean.setInstanceId(cfLoadBalanceInstance.getInstanceId());
		}
		return connectorAlertBean;
	}
	
	/**
	 * Serializes the bean to JSON. Turning off FAIL_ON_EMPTY_BEANS on the shared mapper makes a
	 * bean with no serializable properties produce an empty object instead of an exception. A
	 * failure is logged as a warning.
	 */
	private void persist(ConnectorAlertBean connectorAlertBean) {
		
		objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		String writeValueAsString="";

		try {
			writeValueAsString = objectMapper.writeValueAsString(connectorAlertBean);
		} catch (JsonProcessingException e) {
			logger.warn("Connnector alert unbale to create json from input object", e);
		}			
	}
	
	/**
	 * Sends a GET with the query as a JSON body and pretty=true. Returns the hit total, or -1 on
	 * an I/O or JSON parse error, since JsonProcessingException is an IOException.
	 */
	private int makeActiveAlertQuery(String query) {
		HttpEntity entity = new NStringEntity(query, ContentType.APPLICATION_JSON);
		AlertResponse response = null;
		try {
			// Sends the query to the datastore's notification search and reads the hit total of
			// its answer.
			response = objectMapper.readValue(Client.get().call("GET", "/alerts/notification/_search", Collections.<String, String> singletonMap("pretty", "true"), entity).getContent(), AlertResponse.class);
			return response.getHits().getTotal();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Builds a size-0 search, so only the hit count comes back, and requires all three clauses: a
	 * site name match, an alert state match and a timestamp range from the given start. The
	 * siteName argument receives the combined site-plus-instance key from sendAlert.
	 */
	private String getAlertActiveQuery(String siteName, String alertState, String unit, int time) throws JsonProcessingException {
		String from = "now-5m";
		// Falls back to now-5m when the unit is empty or the time is not positive; unit "h" with
		// time 2 would give now-2h.
		if(unit != null && !unit.isEmpty() && time > 0)
		{
			from = "now-"+time+unit;
		}
		ObjectNode rootNode = objectMapper.createObjectNode();
		rootNode.put("size", 0);
		
		ArrayNode arrayNode = rootNode.putObject("query")
				.putObject("bool")
				.putArray("must");
		
		arrayNode.addObject().putObject("match").put("siteName", siteName); 
		arrayNode.addObject().putObject("match").put("alertState", alertState);
		arrayNode.addObject().putObject("range").putObject("alertTimeStatmp").put("from", from);

		return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode);
	}
}
