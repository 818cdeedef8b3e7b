/*
 * Singleton holding the loaded alert configurations, grouped by lowercased type, along with a
 * live-notification map and the mail and Slack settings read from Configuration. The load methods
 * rebuild the maps and then let ActiveRequestMonitor accept new requests. reset sets every field
 * back to null, after which the getters return null. sendNotification submits a notification to
 * the datastore under "alerts" with its alert id, then runs its AlertAction.
 */
package coldfusion.monitor.alert;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.GenericSettings;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CustomAlertManager {
	
	INSTANCE;

	private Map<String, List<AlertConfig>> alerts = null;
	
	/**
	 * Keyed by alert name. loadAlertConfigs(String) removes single entries, and only the
	 * no-argument loadAlertConfigs creates a new map.
	 */
	private Map<String, Notification> liveNotifications = null; //Use this if there is new alert/alert threshold
	
	private static Logger logger = CFLogs.SERVER_LOG;
	
	private static GenericSettings.MailConfig mailSetup = null;
	
	private static String slackWebHookUrl;
	
	public Map<String, Notification> getLiveAlerts(){
		return liveNotifications;
	}
	
	public static String getSlackWebHookUrl() {
		return slackWebHookUrl;
	}

	public static GenericSettings.MailConfig getMailSetup() {
		return mailSetup;
	}

	/**
	 * Lowercases the argument to match the keys built in updateAlertsFromConfiguration. Returns
	 * null before loading, after reset, or when no config has that type.
	 */
	public List<AlertConfig> getAlertInstance(String alertType) {
		if(alerts != null)
		{
			return alerts.get(alertType.toLowerCase());
		}
		return null;
	}
	
	public Map<String, List<AlertConfig>> getAlerts()
	{
		return alerts;
	}
	
	/**
	 * Alert configs are loaded before the general mail and Slack settings.
	 */
	public void load() {
		loadAlertConfigs();
		loadGeneralSettings();
		logger.debug("Loaded Alert Configuration");
	}

	public void loadGeneralSettings() {
        
        mailSetup = Configuration.INSTANCE.getGenericSettings().getMailConfig();
        
        slackWebHookUrl = Configuration.INSTANCE.getGenericSettings().getSlackWebHookUrl();

    }

	public void loadAlertConfigs() {
		
		alerts = new ConcurrentHashMap<>();
		liveNotifications = new ConcurrentHashMap<>();
		
		updateAlertsFromConfiguration(); 
		
		ActiveRequestMonitor.INSTANCE.acceptNewRequests();		
	}
	
	public void loadAlertConfigs(String id) {
		// The alert name is the second colon-separated part of id, so "x:y:z" gives "y". An id
		// without a colon throws ArrayIndexOutOfBoundsException.
		String name = id.split(":")[1];
		
		alerts = new ConcurrentHashMap<>();
		// Only this name's live notification is dropped. After reset the map stays null here until
		// the no-argument load creates it again.
		if(liveNotifications!= null && liveNotifications.containsKey(name))
		{
			logger.debug("removed alert from in-memory " + name + liveNotifications.get(name).getAlertId());
			liveNotifications.remove(name);
		}
		
		updateAlertsFromConfiguration(); 
		
		ActiveRequestMonitor.INSTANCE.acceptNewRequests();		
	}
	
	/**
	 * Appends configs in configuration order and keeps duplicates. It adds to whatever map is
	 * current, so callers assign a fresh map first.
	 */
	private void updateAlertsFromConfiguration() {
		
		List<AlertConfig> configList = null;
		// Groups configs by their lowercased type, matching the lookup key used by getAlertInstance.
		for(AlertConfig alertConfig: Configuration.INSTANCE.getAlertConfig())
		{
			String typeKey = alertConfig.getType().toLowerCase();
			if(alerts.containsKey(typeKey))
			{
				configList = alerts.get(typeKey);				
			} else {
				configList = new ArrayList<AlertConfig>();
			}
			configList.add(alertConfig);
			alerts.put(typeKey, configList);
		}
		
	}

	public static void sendNotification(AlertConfig config, Notification notification) {
		System.out.println("notification alertid "+notification.getAlertId());
		// The notification is submitted to the datastore before its action executes.
		Client.get().submit(JSONConverter.toJson(notification), "alerts",notification.getAlertId().toString());
		AlertAction action = new AlertAction(config, notification);
		action.execute();		
	}
	
	public void reset()
	{
		alerts = null;
		mailSetup = null;

		slackWebHookUrl = null;
		liveNotifications = null;
	}
}
