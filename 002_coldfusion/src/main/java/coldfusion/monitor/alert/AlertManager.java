/*
 * Keeps one instance of each monitored alert type, keyed by lower-case type name, and routes
 * configuration, loading and status requests to them. Lookups lower-case the caller's type, so
 * type names match without regard to case. validateSettings checks a settings map before use, and
 * load stores each alert's defaults when it has no settings yet, before handing settings to the
 * alert. Separately it keeps a newest-first list of alert history maps. Adding and deleting
 * entries is synchronized on the manager, and an entry is identified by its type plus its
 * occurrence time to the second.
 */
package coldfusion.monitor.alert;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertManager
{

	/**
	 * Registry of alert instances, filled once in the constructor; the keys are the lower-case
	 * type names that every lookup here uses.
	 */
	private Map alerts = new HashMap();
	private static Logger logger = CFLogs.SERVER_LOG;
	/**
	 * History entries, each a map with upper-case keys such as ALERTTYPE and OCCUREDAT; index 0
	 * holds the newest.
	 */
	private ArrayList alertHistory = new ArrayList();

	public AlertManager()
	{
		alerts.put("unresponsiveserveralert".toLowerCase(), new HungServerAlert());
		alerts.put("slowserveralert".toLowerCase(), new SlowServerAlert());
		alerts.put("jvmmemoryalert".toLowerCase(), new JVMMemoryAlert());
		alerts.put("timeoutsalert".toLowerCase(), new TimeoutsAlert());
	}

	public Alert getAlertInstance(String alertType)
	{
		// Returns null for a type that is not registered.
		return (Alert) alerts.get(alertType.toLowerCase());
	}

	synchronized public void addHistory(Map o)
	{
		// Inserting at the front keeps the list newest-first, so a search finds the latest
		// matching entry first.
		alertHistory.add(0, o);
	}

	synchronized public boolean deleteHistory(String alertType, String alertTime)
	{
		boolean delAlert = false;

		int pos = findIndexInAlertHistory(alertType, alertTime);
		if(pos != -1)
		{
			// The snapshot file is removed before the history entry, and a failed delete is
			// swallowed so the entry is still dropped.
			String file = (String) ((Map)alertHistory.get(pos)).get("ALERTSNAPSHOTFILE");
			try
			{
				if (file != null && !file.equals("")) 
					coldfusion.tagext.io.FileUtils.delete(file);
			}
			catch (ApplicationException aex)
			{
                // failure to delete the snapshot file is ignored
			}
			// remove returns the dropped element, so the result is true whenever a non-null entry
			// was removed.
			if(alertHistory.remove(pos) != null)
				delAlert = true;
		} 
		return delAlert;
	}
	
	private int findIndexInAlertHistory(String alertType, String activeAtdate)
	{
		// The time arrives as a string; if it cannot be read as a date, or the type is null,
		// nothing matches.
		Date myDate = Cast._Date (activeAtdate);
		if((alertType == null) || (myDate == null))
			return -1;
		
		Map ah					= null;
		int pos					= 0;
		// Both sides are formatted to whole seconds, so times that differ only in milliseconds
		// count as equal: 10:15:30.120 and 10:15:30.900 both format as 10:15:30.
		SimpleDateFormat dateFormatter		= new SimpleDateFormat ("EEE, d MMM yyyy HH:mm:ss");
		String prevDisplay = dateFormatter.format(myDate);

		Iterator itr 				= alertHistory.iterator();
		while(itr.hasNext())
		{
			ah = (Map) itr.next();
			String activeAtDisplay = dateFormatter.format (ah.get("OCCUREDAT"));
			// The type is compared case-insensitively, and the first hit, the newest entry, wins.
			if ((alertType.equalsIgnoreCase ((String) ah.get("ALERTTYPE"))) && (prevDisplay.equalsIgnoreCase(activeAtDisplay)))
				return pos;
			pos++;
		}
		
		return -1;
	}

	public List getAlertHistory()
	{
		// Builds new Structs holding only the five listed fields rather than handing out the
		// stored maps.
		List result		= new ArrayList();
		Iterator itr 	= alertHistory.iterator();
		while(itr.hasNext())
		{
			Map ah 		= (Map) itr.next();
			Struct status		= new coldfusion.runtime.Struct();
			status.put("ALERTTYPE", ah.get("ALERTTYPE"));
			status.put("ALERTSTATE", ah.get("ALERTSTATE"));
			status.put("ALERTMESSAGE", ah.get("ALERTMESSAGE"));
			status.put("OCCUREDAT", ah.get("OCCUREDAT"));
			status.put("ALERTSNAPSHOTFILE", ah.get("ALERTSNAPSHOTFILE"));
			result.add(status);
		}
		return result;
	}

	/**
	 * Loads every alert with its settings, storing the defaults when none exist
	 */
	public void load(MonitoringService ms, boolean enabledChanged)
	{
		// HashMap iteration order is unspecified, so the alerts load in no fixed order.
		Iterator keys = alerts.keySet().iterator();
		while (keys.hasNext())
		{
			String alertType = (String) keys.next();
			Alert alert = (Alert) alerts.get(alertType);

			Map alertSettings = ms.getAlertSettings(alertType);
			// When no settings are stored for a type, the alert's defaults are stored under the
			// same lower-case key and read back, so each alert is loaded through getAlertSettings.
			if (alertSettings == null)
			{
				// no stored settings yet, use the alert's defaults
				ms.getAlertSettingsInternal().put(alertType, alert.defaultValues());
				alertSettings = ms.getAlertSettings(alertType);
			}

			alert.load(alertSettings, ms);
		}
	}

	/**
	 * Further validation of individual alert configurations.
	 */
	public void validateSettings(String alertType, Map settings)
	{
		// Lower-casing matches the registry keys, so "SlowServerAlert" resolves the same as
		// "slowserveralert".
		alertType = alertType.toLowerCase();
		if (alerts.keySet().contains(alertType))
		{
			Alert alert = (Alert) alerts.get(alertType);
			if (alert == null)
			{
				String msg = "Error setting alert configuration, invalid alert type - " + alertType;
				logger.error(msg);
				throw new Settings.MonitorConfigurationException(msg);
			}

			Set allowedKeys = alert.allowedConfigurationKeys();
			Iterator keys = settings.keySet().iterator();
			while (keys.hasNext())
			{
				// Keys are checked case-insensitively against the alert's allowed set of
				// lower-case names; the first unknown key throws before any value is translated.
				String key = ((String) keys.next()).toLowerCase();
				if (!allowedKeys.contains(key))
				{
					String msg = "Error setting alert configuration, invalid keys in alert settings for alert - " + alertType;
					logger.error(msg);
					throw new Settings.MonitorConfigurationException(msg);
				}
			}

			alert.translateSettings(settings);
		}
		else
		{
			String msg = "Error setting alert configuration, invalid alert type - " + alertType;
			logger.error(msg);
			throw new Settings.MonitorConfigurationException(msg);
		}
	}

	/**
	 * get the state of all alerts, or only of the active ones
	 */
	public List getAlertStatus(boolean getActiveAlerts)
	{
		List status = new ArrayList();
		Iterator alertsItr = this.alerts.values().iterator();
		while (alertsItr.hasNext())
		{
			Alert alert = (Alert) alertsItr.next();

			if (getActiveAlerts)
			{
				// In active-only mode, an alert that is active but also invalidated is left out.
				if (alert.isActive() && !alert.isInvalidated())
					status.add(alert.getStatus());
			}
			else
			{

				status.add(alert.getStatus());
			}
		}
		return status;
	}

	public Map getAlertStatusFlags()
	{
		Map statusFlags = new coldfusion.runtime.Struct();

		Iterator alertsItr = this.alerts.values().iterator();
		while (alertsItr.hasNext())
		{
			Alert alert = (Alert) alertsItr.next();
			// Each flag is keyed by the alert's own name; the subclasses here set 1 when near
			// their threshold and 0 otherwise.
			statusFlags.put(alert.getAlertName(), new Integer(alert.getStatusFlag()));
		}
		return statusFlags;
	}

	public List listValidAlertTypes()
	{
		List list = new ArrayList();
		Iterator alertsItr = this.alerts.keySet().iterator();
		while (alertsItr.hasNext())
		{
			// These are the lower-case registry keys, in HashMap order.
			list.add(alertsItr.next());
		}
		return list;
	}
}
