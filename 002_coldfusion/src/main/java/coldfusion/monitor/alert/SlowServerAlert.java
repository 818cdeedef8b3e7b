/*
 * Raises the slow-server alert when the average request response time from the monitoring
 * service's timing monitor exceeds a threshold in milliseconds. loadAlert reads that threshold.
 * The inner task compares the average against it on each run and moves the alert between active,
 * invalidated and recovered. getMessageParameters supplies each state's message values, with the
 * threshold shown in seconds, and a zero threshold turns an enabled alert off at load time.
 */
package coldfusion.monitor.alert;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.timing.TimingRequestMonitor;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceFactory;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SlowServerAlert extends Alert
{

	/**
	 * Compared directly with the average response time, which is also in milliseconds.
	 */
	private long responseTimeThreshold; // in milliseconds
	public final static long DEFAULT_SLOWSERVER_RESPONSETIMETHRESHOLD = 20 * 1000; // in
																					// milliseconds
	private SlowServerAlertTask task = new SlowServerAlertTask();

	public long getResponseTimeThreshold()
	{
		return responseTimeThreshold;
	}

	@Override
	public String getAlertName()
	{
		return "slowserveralert";
	}

	private static final Set allowedConfigKeys = new TreeSet();
	static
	{
		allowedConfigKeys.add("responsetimethreshold");
		allowedConfigKeys.addAll(baseAllowedConfigKeys);
	}

	@Override
	public Set allowedConfigurationKeys()
	{
		return allowedConfigKeys;
	}

	@Override
	public void translateAlertSettings(Map settings)
	{
		Settings.translateDouble(settings, "responsetimethreshold");
	}

	@Override
	public boolean loadAlert(Map settings, MonitoringService ms)
	{
		boolean taskConfigChanged = false;
		this.responseTimeThreshold = Settings.toLongValue(settings, "responsetimethreshold", DEFAULT_SLOWSERVER_RESPONSETIMETHRESHOLD);
		// A zero threshold would flag any nonzero average, so the alert is disabled and the change
		// is reported.
		if (isEnabled() && this.responseTimeThreshold == 0)
		{
			logger.info("Disabling slow server alert: " + "RESPONSETIMETHRESHOLD must be a positive non-zero integer.");
			this.setEnabled(false);
			taskConfigChanged = true;
		}
		return taskConfigChanged;
	}
	
	@Override
	public Runnable getAlertTask()
	{
			return task;
	}

	@Override
	protected Object[] getMessageParameters(String state)
	{
		Object[] msgParam = null;

		if ("INVALIDATED".equals(state))
		{
			// The threshold is shown in whole seconds: 20000 ms gives 20, and integer division
			// drops the remainder, so 1500 ms shows as 1.
			msgParam = new Object[] { new Long(this.responseTimeThreshold / 1000), getInvalidatedAt() };

		}
		else if ("ACTIVE".equals(state))
		{
			msgParam = new Object[] { new Long(this.responseTimeThreshold / 1000) };
		}
		else
		{
			// Other states get the killed-thread count, 0 when there is no list, and the reject
			// flag as a string.
			if (getKilledThreadsList() != null)
				msgParam = new Object[] { new Long(this.responseTimeThreshold / 1000), new Integer(getKilledThreadsList().size()),
						Boolean.toString(isRejectRequestProcessed()) };
			else
				msgParam = new Object[] { new Long(this.responseTimeThreshold / 1000), new Integer(0),
						Boolean.toString(isRejectRequestProcessed()) };
		}
		return msgParam;
	}

	
	private class SlowServerAlertTask implements Runnable
	{
		public void run()
		{
			logger.debug("Checking for slow server alert...");
			// The timing monitor is looked up through the service factory on each run rather than
			// held.
			TimingRequestMonitor m = ServiceFactory.getMonitoringService().getTimingRequestMonitor();

			double avgServerResponseTime = m.getAverageResponseTime();

			// Near-threshold is 80%: with the 20000 ms default, an average of 16000 ms or more
			// sets flag 1, and the flag only changes while the alert is enabled and not active.
			if (isEnabled() && !isActive())
			{
				// flag 1: close to the threshold, flag 0: normal
				if (avgServerResponseTime >= (0.8 * responseTimeThreshold))
					setStatusFlag(1);
				else
					setStatusFlag(0);
			}
			
			// Only an average strictly above the threshold triggers, so exactly 20000 ms does not.
			if (avgServerResponseTime > responseTimeThreshold)
			{
				if (isEnabled())
				{
					// The snapshot and all actions repeat on every slow run; only the first logs
					// and calls setActive.
					dumpSnapshot();
					if (!isActive())
					{
						logger.info("Alert: Server average response time has gone over threshold " + responseTimeThreshold
								+ " milliseconds");
						setActive();
					}
					sendActiveNotification();
					killThreads();
					invokeCFC();
					rejectNewRequests();
				}
				else
				{
					if (isActive())
					{
						logger.info("Alert: SlowServer alert was disabled while active. Server might not have recovered from"
								+ " alert condition.");
						setInvalidated();
						invokeCFC();
						sendRecoveredNotification();
					}
				}
			}
			else
			{
				if (isActive())
				{
					logger.info("Alert: Server average response time recovered to under " + responseTimeThreshold
							+ " milliseconds");
					setRecovered();
					invokeCFC();
					sendRecoveredNotification();
				}
			}
		}
	}
	
	
		/**
	 * @return a ConfigMap containing default values for this alert
	 */
	@Override
	protected ConfigMap defaultValues()
	{
		// The threshold default is a Double and the kill-thread threshold a Long of 60000 ms;
		// every action starts off.
		ConfigMap map = new ConfigMap();
		map.put("enabled", Boolean.FALSE);
		map.put("responsetimethreshold", new Double(DEFAULT_SLOWSERVER_RESPONSETIMETHRESHOLD));
		map.put("alert_processing_cfc", "");
		map.put("notifyonalert", Boolean.FALSE);
		map.put("killthreadsenabled", Boolean.FALSE);
		map.put("killthreadthreshold", new Long(HungServerAlert.DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD));
		map.put("rejectrequestsenabled", Boolean.FALSE);
		map.put("dumpsnapshot", Boolean.FALSE);
		return map;
	}
}
