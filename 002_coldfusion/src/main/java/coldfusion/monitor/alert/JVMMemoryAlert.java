/*
 * Raises the JVM memory alert when heap in use exceeds a threshold given in megabytes. loadAlert
 * reads the threshold and the garbage-collection switch. The inner task compares used heap against
 * the threshold and moves the alert between active, invalidated and recovered, and
 * getMessageParameters builds each state's message values. When the switch is on, a collection
 * request runs as one of the active-state actions, before threads are killed.
 */
package coldfusion.monitor.alert;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.server.ConfigMap;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class JVMMemoryAlert extends Alert
{
	/**
	 * Default threshold in megabytes, converted to bytes only when compared.
	 */
	public final static long JVMMEMORY_THRESHOLD = 450; // in MB
	private long jvmMemoryThreshold; // in MB
	private boolean garbageCollectionEnabled;

	private JVMMemoryAlertTask task = new JVMMemoryAlertTask();
	/**
	 * Returns the memory threshold in megabytes, the same value the task compares against.
	 */
	public long getGarbageCollectionThreshold()
	{
		return jvmMemoryThreshold;
	}

	@Override
	public String getAlertName()
	{
		return "jvmmemoryalert";
	}

	private static final Set allowedConfigKeys = new TreeSet();
	static
	{
		allowedConfigKeys.add("garbagecollectionenabled");
		allowedConfigKeys.add("jvmmemorythreshold");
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
		Settings.translateBoolean(settings, "garbagecollectionenabled");
		Settings.translateDouble(settings, "jvmmemorythreshold");
	}

	@Override
	public boolean loadAlert(Map settings, MonitoringService ms)
	{
		boolean taskConfigChanged = false;
		this.garbageCollectionEnabled = Settings.toBooleanValue(settings, "garbagecollectionenabled", false);
		this.jvmMemoryThreshold = Settings.toLongValue(settings, "jvmmemorythreshold", JVMMEMORY_THRESHOLD);
		// A zero threshold would make any heap use count as over the limit, so an enabled alert is
		// switched off and the change is reported.
		if (isEnabled() && this.jvmMemoryThreshold == 0)
		{
			logger.info("Disabling jvm memory alert: " + "JVMMEMORY_THRESHOLD must be a positive non-zero integer.");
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
			// The invalidated message adds the invalidation time after the threshold.
			msgParam = new Object[] { new Long(jvmMemoryThreshold), getInvalidatedAt() };
		}
		else if ("ACTIVE".equals(state))
			msgParam = new Object[] { new Long(jvmMemoryThreshold) };
		else
		{
			// With a killed-thread list there are four values, the last being the collection
			// switch as "true" or "false"; without a list there are three and the switch is left
			// out.
			if (getKilledThreadsList() != null)
				msgParam = new Object[] { new Long(jvmMemoryThreshold), new Integer(getKilledThreadsList().size()),
						Boolean.toString(isRejectRequestProcessed()), Boolean.toString(garbageCollectionEnabled) };
			else
				msgParam = new Object[] { new Long(jvmMemoryThreshold), new Integer(0),
						Boolean.toString(isRejectRequestProcessed()) };
		}
		return msgParam;
	}

	
	private class JVMMemoryAlertTask implements Runnable
	{
		public void run()
		{
			logger.debug("Checking for jvm memory alert...");
			Runtime runtime = Runtime.getRuntime();

			// Heap in use in bytes: the allocated heap minus its free part.
			long usedMem = runtime.totalMemory() - runtime.freeMemory();

			// Near-threshold is 80%: with the 450 MB default, 0.8 * 450 * 1024 * 1024 =
			// 377,487,360 bytes or more sets flag 1.
			if (isEnabled() && !isActive())
			{
				// flag 1: close to the threshold, flag 0: normal
				if (usedMem >= (0.8 * jvmMemoryThreshold * 1024.0 * 1024.0))
					setStatusFlag(1);
				else
					setStatusFlag(0);
			}

			// The threshold is converted to bytes in long arithmetic (450 * 1024 * 1024 =
			// 471,859,200), and only strictly more triggers.
			if (usedMem > jvmMemoryThreshold * 1024 * 1024)
			{

				if (isEnabled())
				{
					// Each poll above the threshold repeats the snapshot and every action, while
					// the log line and setActive run only on the first.
					dumpSnapshot();
					if (!isActive())
					{
						logger.info("Alert: JVM memory allocation has gone over threshold " + jvmMemoryThreshold + " MB");
						setActive();
					}
					sendActiveNotification();
					// Collection is requested before threads are killed.
					doGarbageCollection();
					killThreads();
					invokeCFC();
					rejectNewRequests();
				}
				else
				{
					if (isActive())
					{
						logger.info("Alert: JVM memory alert was disabled while active. Server might not have recovered from"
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
					logger.info("Alert: JVM memory allocation recovered to under " + jvmMemoryThreshold + " MB");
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
		// The memory threshold and the 60000 ms kill-thread threshold are stored as Longs, and
		// every action starts off.
		ConfigMap map = new ConfigMap();
		map.put("enabled", Boolean.FALSE);
		map.put("garbagecollectionenabled", Boolean.FALSE);
		map.put ("jvmmemorythreshold", new Long (JVMMemoryAlert.JVMMEMORY_THRESHOLD));
		map.put("alert_processing_cfc", "");
		map.put("notifyonalert", Boolean.FALSE);
		map.put("killthreadsenabled", Boolean.FALSE);
		map.put("killthreadthreshold", new Long(HungServerAlert.DEFAULT_HUNGSERVER_BUSYTIMETHRESHOLD));
		map.put("rejectrequestsenabled", Boolean.FALSE);
		map.put("dumpsnapshot", Boolean.FALSE);
		return map;
	}
	
	private void doGarbageCollection()
	{
		if (garbageCollectionEnabled)
		{
			// System.gc only requests a collection; the JVM may ignore it.
			System.gc();
			logger.info("Alert: " + this.getAlertName() + ": Invoked Garbage Collection.");
		}
	}

}
