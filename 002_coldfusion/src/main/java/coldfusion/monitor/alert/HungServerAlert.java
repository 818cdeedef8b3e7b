/*
 * Raises the unresponsive-server alert when enough in-flight requests have each run longer than a
 * busy-time threshold. loadAlert reads both thresholds and derives the polling interval. The inner
 * task calls isHung on each poll and moves the alert between active, invalidated and recovered,
 * and getMessageParameters supplies each state's message values. isHung and the task share
 * currentHungThreadCount, which isHung recounts on every call and the task logs.
 */
package coldfusion.monitor.alert;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.server.ConfigMap;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HungServerAlert extends Alert
{

	/**
	 * Minimum number of over-time requests that counts as hung.
	 */
	private int hungThreadCountThreshold; // number of threads to be hung
	private long busyTimeThreshold; // time for which threads are busy, in
									// milliseconds
	private int currentHungThreadCount;
	public final static int DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD = 60 * 1000;
	public final static int DEFAULT_HUNGSERVER_HUNGTHREADCOUNT = 8;
																	
	private HungServerAlertTask task = new HungServerAlertTask();
	/**
	 * Polling period in milliseconds, half the busy-time threshold; zero until the first load.
	 */
	private long taskInterval;

	@Override
	public String getAlertName()
	{
		return "unresponsiveserveralert";
	}

	/**
	 * Lower-case keys this alert accepts, plus the keys every alert accepts.
	 */
	private static final Set allowedConfigKeys = new TreeSet();
	static
	{
		allowedConfigKeys.add("busytimethreshold");
		allowedConfigKeys.add("hungthreadcount");
		allowedConfigKeys.addAll(baseAllowedConfigKeys);
	}

	@Override
	public Set allowedConfigurationKeys()
	{
		return allowedConfigKeys;
	}

	@Override
	protected void translateAlertSettings(Map settings)
	{
		Settings.translateDouble(settings, "busytimethreshold");
		Settings.translateDouble(settings, "hungthreadcount");
	}

	@Override
	public boolean loadAlert(Map settings, MonitoringService ms)
	{
		boolean taskConfigChanged = false;
		this.hungThreadCountThreshold = Settings.toIntValue(settings, "hungthreadcount", DEFAULT_HUNGSERVER_HUNGTHREADCOUNT);
		this.busyTimeThreshold = Settings.toLongValue(settings, "busytimethreshold", DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD);

		// With the 60000 ms default the task runs every 30000 ms. A 1 ms threshold halves to 0,
		// which is raised to 1.
		long newTaskInterval = busyTimeThreshold / 2;
		if (newTaskInterval == 0)
			newTaskInterval = 1;
		// A changed interval is reported through the return value, as is a forced disable below.
		if (newTaskInterval != taskInterval)
		{
			taskConfigChanged = true;
			taskInterval = newTaskInterval;
		}
		// With a zero thread threshold every count passes the >= test in isHung, so an enabled
		// alert with either threshold at zero is switched off.
		if (isEnabled() && (this.hungThreadCountThreshold == 0 || this.busyTimeThreshold == 0))
		{
			logger.info("Disabling unresponsive server alert: " + "HUNGTHREADCOUNT and BUSYTIMETHRESHOLD must be positive non-zero integers.");
			this.setEnabled(false);
			taskConfigChanged = true;
		}
		return taskConfigChanged;
	}

	@Override
	protected Object[] getMessageParameters(String state)
	{
		Object[] msgParam = null;

		if ("INVALIDATED".equals(state))
		{
			// Busy time is reported in seconds (60000 ms gives 60), and the invalidated message
			// also gets the invalidation time.
			msgParam = new Object[] { new Integer(this.hungThreadCountThreshold), new Long(this.busyTimeThreshold / 1000),
					getInvalidatedAt() };

		}
		else if ("ACTIVE".equals(state))
		{
			msgParam = new Object[] { new Integer(hungThreadCountThreshold), new Long(this.busyTimeThreshold / 1000) };
		}
		else
		{
			// Any other state gets four values: the killed-thread count, which falls back to 0
			// when there is no list, and the reject flag as the string "true" or "false".
			if (getKilledThreadsList() != null)
				msgParam = new Object[] { new Integer(this.hungThreadCountThreshold), new Long(this.busyTimeThreshold / 1000),
						new Integer(getKilledThreadsList().size()), Boolean.toString(isRejectRequestProcessed()) };
			else
				msgParam = new Object[] { new Integer(this.hungThreadCountThreshold), new Long(this.busyTimeThreshold / 1000),
						new Integer(0), Boolean.toString(isRejectRequestProcessed()) };
		}
		return msgParam;
	}

	@Override
	protected Runnable getAlertTask()
	{
		return task;
	}

	@Override
	protected long getAlertTaskInterval()
	{
		return taskInterval;
	}

	/**
	 * checks if server is hung
	 */
	public boolean isHung()
	{
		boolean hung = false;
		// Reset before counting so the field holds only this scan's total, which the task logs.
		currentHungThreadCount = 0;
		long currentTime = System.currentTimeMillis();
		ThreadDictionary.FusionContextExtraInfo info[] = ThreadDictionary.getInstance().getCurrentValues();
		for (int i = 0; i < info.length; i++)
		{
			// Each request's elapsed time is measured against the single current time taken above.
			long startedAt = info[i].getMonitorData().getRequestStartTime();
			if ((currentTime - startedAt) > busyTimeThreshold)
				currentHungThreadCount++;
		}
		// With the default of 8, eight or more requests older than 60000 ms make the server hung.
		if (currentHungThreadCount >= hungThreadCountThreshold)
			hung = true;

		// Near-threshold means at least 80%: 0.8 * 8 = 6.4, so 7 or more busy requests set flag 1.
		// The flag is left alone while the alert is disabled or already active.
		if (isEnabled() && !isActive())
		{
			// flag 1: close to the threshold, flag 0: normal
			if (currentHungThreadCount >= (0.8 * hungThreadCountThreshold))
				setStatusFlag(1);
			else
				setStatusFlag(0);
		}
		return hung;
	}
	
	/**
	 * Periodic check for the unresponsive server state
	 */
	private class HungServerAlertTask implements Runnable
	{
		public void run()
		{
			logger.debug("Checking for hung server alert...");
			// Hung and enabled runs the full response, hung but disabled while active marks the
			// alert invalidated, and not hung while active marks it recovered.
			if (isHung())
			{
				if (isEnabled())
				{
					// The snapshot, notification, thread killing, CFC call and request rejection
					// repeat on every poll in which the server stays hung; only the log line and
					// setActive are limited to the first.
					dumpSnapshot();
					if (!isActive())
					{
						logger.info("Alert: Unresponsive server state detected. " + currentHungThreadCount
								+ " or more threads have been busy for over " + busyTimeThreshold + " milliseconds");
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
						logger.info("Alert: Unresponsive Server alert was disabled while active. Server might not have recovered from"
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
					logger.info("Alert: Server recovered from unresponsive state.");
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
		// Thresholds are stored as Doubles, the kill-thread threshold defaults to the same 60000
		// ms as the busy time, and every action starts off.
		ConfigMap map = new ConfigMap();
		map.put("enabled", Boolean.FALSE);
		map.put("busytimethreshold", new Double(DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD));
		map.put("hungthreadcount", new Double(DEFAULT_HUNGSERVER_HUNGTHREADCOUNT));
		map.put("dumpsnapshot", Boolean.FALSE);
		map.put("alert_processing_cfc", "");
		map.put("notifyonalert", Boolean.FALSE);
		map.put("killthreadthreshold", new Double(DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD));
		map.put("killthreadsenabled", Boolean.FALSE);
		map.put("rejectrequestsenabled", Boolean.FALSE);
		return map;
	}
}
