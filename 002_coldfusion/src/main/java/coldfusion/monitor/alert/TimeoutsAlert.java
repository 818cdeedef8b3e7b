/*
 * Watches for bursts of timed-out requests and raises, renews or clears an alert. Timeouts are
 * counted through incrementTimeoutsCount, and a single periodic task tests whether the count in
 * the current and previous run reaches the configured threshold. loadAlert reads both thresholds,
 * resets the counters and sets the task period to half the configured interval, so the two runs
 * together span about one interval. When the condition holds and the alert is enabled, the task
 * dumps a snapshot, activates and notifies, kills threads, invokes the CFC and rejects new
 * requests. When the condition clears, or the alert is disabled while active, the task moves the
 * alert to recovered or invalidated.
 */
package coldfusion.monitor.alert;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.server.ConfigMap;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TimeoutsAlert extends Alert
{
	/**
	 * Minimum number of timeouts within the window that triggers the alert.
	 */
	private int timeoutsCountThreshold;
	/**
	 * Window length in milliseconds; the state-specific message parameters divide it by 1000 to
	 * give seconds.
	 */
	private long timeoutsIntervalThreshold;

	/**
	 * With this default of 60000 ms, loadAlert sets the task period to 30000 ms.
	 */
	public static final int DEFAULT_TIMEOUTS_INTERVAL = 60000;
	public static final int DEFAULT_TIMEOUTS_COUNT = 10;

	/**
	 * One task instance per alert, and getAlertTask returns this same object on every call.
	 */
	private TimeoutsAlertTask task = new TimeoutsAlertTask();

	// value to test in the next run. Total timeouts in the last invocation of task
	private int timeoutsCountInLastRun = 0;

	// running count of timeouts for this run
	private int timeoutsCountInThisRun = 0;
	/**
	 * Starts at 0, while loadAlert always computes at least 1, so the first load always reports a
	 * task change.
	 */
	private long taskInterval;

    /**
     * Sorted set holding this alert's two keys plus every key in baseAllowedConfigKeys.
     */
    private static final Set allowedConfigKeys = new TreeSet();

    static {
        allowedConfigKeys.add("timeoutsinterval");
        allowedConfigKeys.add("timeoutscount");
        allowedConfigKeys.addAll(baseAllowedConfigKeys);
    }

    public java.lang.String getAlertName() {
        return "timeoutsalert";
    }

    public Set allowedConfigurationKeys() {
        return allowedConfigKeys;
    }

    protected void translateAlertSettings(Map settings )
    {
        Settings.translateDouble(settings, "timeoutsinterval");
        Settings.translateDouble(settings, "timeoutscount");
    }
	/**
	 * Initialize the parameters for the Alert.
	 */
	public boolean loadAlert(Map settings, MonitoringService ms)
	{
		boolean taskConfigChanged = false;
		this.timeoutsCountThreshold = Settings.toIntValue(settings, "timeoutscount", DEFAULT_TIMEOUTS_COUNT);
		this.timeoutsIntervalThreshold = Settings.toLongValue(settings, "timeoutsinterval", DEFAULT_TIMEOUTS_INTERVAL);
		// Clearing both counters on reload means the new thresholds are tested against a fresh
		// window.
		timeoutsCountInLastRun = 0;
		timeoutsCountInThisRun = 0;
		// Example: a 60000 ms interval gives a 30000 ms period; an interval of 1 gives 0, which is
		// raised to 1 below.
		long newTaskInterval = timeoutsIntervalThreshold / 2;
		if (newTaskInterval == 0)
		{
			newTaskInterval = 1;
		}
		// Only a real change in the period is reported, so reloading the same interval returns
		// false unless the alert is disabled here.
		if (newTaskInterval != taskInterval)
		{
			taskConfigChanged = true;
			taskInterval = newTaskInterval;
		}

		// A zero count or zero interval cannot define a usable window, so an enabled alert is
		// switched off and reported as changed.
		if (this.isEnabled() && (timeoutsCountThreshold == 0 || timeoutsIntervalThreshold == 0))
		{
			logger.info("Disabling timeouts alert: TIMEOUTS_COUNT_THRESHOLD and TIMEOUTS_INTERVAL_THRESHOLD must be positive non-zero integers.");
			this.setEnabled(false);
			taskConfigChanged = true;
		}
		return taskConfigChanged;
	}

    /**
     * Both values are passed as raw thresholds, with the interval left in milliseconds.
     */
    protected Object[] getMessageParameters()
    {
		return new Object[] {
			new Integer(timeoutsCountThreshold),
			new Long(timeoutsIntervalThreshold)
		};
    }

    /**
     * INVALIDATED adds the invalidation time. ACTIVE passes only the two thresholds. Any other
     * state adds the killed-thread count, or 0 when the list is null, and the reject flag as a
     * string. Example: 60000 ms becomes 60.
     */
    protected Object[] getMessageParameters(String state)
	{
		Object[] msgParam = null;
        if("INVALIDATED".equals(state)){
        	msgParam = new Object[]
							{
								new Integer(this.timeoutsCountThreshold),
	        	        		new Long(this.timeoutsIntervalThreshold/1000),
	        	        		getInvalidatedAt()
	        				};
        }
		else if("ACTIVE".equals(state)){
			msgParam = new Object[]
							{
								new Integer(this.timeoutsCountThreshold),
	        	        		new Long(this.timeoutsIntervalThreshold/1000)
	        	        	};
		}
		else{
			if(getKilledThreadsList() != null ){
				msgParam = new Object[]
				{
					new Integer(this.timeoutsCountThreshold),
					new Long(this.timeoutsIntervalThreshold/1000),
					new Integer (getKilledThreadsList().size()),
					Boolean.toString(isRejectRequestProcessed())
				};
			}
			else{
				msgParam = new Object[]
				{
					new Integer(this.timeoutsCountThreshold),
					new Long(this.timeoutsIntervalThreshold/1000),
					new Integer (0),
					Boolean.toString(isRejectRequestProcessed())
				};

			}
		}
		return msgParam;
	}
	/**
	 * The actual task that checks for threshold condition.
	 */
	private class TimeoutsAlertTask implements Runnable
	{
	    /**
	     * Execute task.
	     */
	    public void run()
	    {
	    	logger.debug("Checking for timeouts alert...");
			// isTimedout also updates the status flag as a side effect.
			if (isTimedout())
			{
				if(TimeoutsAlert.this.isEnabled())
				{
					dumpSnapshot();
					// Logging and setActive happen only on the transition into the active state,
					// while the notification, killing, CFC call and rejection run on every run
					// where the condition still holds.
					if(!isActive())
					{
						logger.info("Alert: Timeouts alert state detected. " + timeoutsCountThreshold +
                                			" or more requests have timed out in the last " + timeoutsIntervalThreshold + " milliseconds");
						setActive();
					}
					/* It is possible that activation condition does appear once again	when alert is already active.
						We would want to send email in that case.
					 */
					sendActiveNotification();
					killThreads();
					invokeCFC ();
		            rejectNewRequests();
				}
				else
				{
					// When disabled, the alert does nothing unless it was active, in which case it
					// is marked invalidated instead of recovered.
					if(isActive())
					{
						logger.info("Alert: Timeouts alert was disabled while active. Server might not have recovered from alert condition.");
						setInvalidated();
						invokeCFC ();
						sendRecoveredNotification();
					}
				}

			}
			else
			{
				// The condition cleared while active, so the alert recovers and notifies once.
				if (isActive())
				{
	               	logger.info("Alert: Server recovered from timeouts alert state.");
	               	setRecovered();
					invokeCFC ();
					sendRecoveredNotification();
	               }
			}
			// check for next iteration.
			if(TimeoutsAlert.this.isEnabled())
			{
				timeoutsCountInLastRun = timeoutsCountInThisRun;
				timeoutsCountInThisRun = 0;
			}
		}
	}

	public boolean isTimedout()
	{
		boolean alertStateReached=false;

		// The sum covers two task periods, each half the interval, so the window is about the
		// configured interval.
		if ((timeoutsCountInLastRun + timeoutsCountInThisRun) >= timeoutsCountThreshold)
		{
			alertStateReached=true;
		}
		//After checking for the timedout request count, we will set the status flag if timedout requests are 80% of the timedout request threshold value.
		if(isEnabled())
		{
			// Casting to double keeps the fraction. Example: threshold 10 gives 8.0, so 8 timeouts
			// set flag 1 and 7 set flag 0.
			if(((double)timeoutsCountInLastRun+timeoutsCountInThisRun)>=(0.8*timeoutsCountThreshold))
			{
				setStatusFlag(1);
			}
			else
			{
				setStatusFlag(0);
			}
		}
		return alertStateReached;
	}

	/**
	 * Numeric defaults are stored as Double; loadAlert reads them through Settings.toIntValue and
	 * Settings.toLongValue.
	 */
	protected ConfigMap defaultValues() {
		ConfigMap map = new ConfigMap();
		map.put("enabled", Boolean.FALSE);
        map.put("timeoutscount", new Double(DEFAULT_TIMEOUTS_COUNT));
        map.put("timeoutsinterval", new Double(DEFAULT_TIMEOUTS_INTERVAL));
        map.put("dumpsnapshot", Boolean.FALSE);
        map.put("alert_processing_cfc", "");
        map.put("notifyonalert", Boolean.FALSE);
        map.put("killthreadthreshold", new Double(60000.0));
        map.put("killthreadsenabled", Boolean.FALSE);
        map.put("rejectrequestsenabled", Boolean.FALSE);
        return map;
	}


	/**
     *  Method to be invoked by the request lifecycle to note a timeout.
     */
    public void incrementTimeoutsCount()
    {
    	// Timeouts that arrive while the alert is disabled are dropped rather than counted.
    	if(isEnabled()){
    		timeoutsCountInThisRun++;
    	}
    }

	protected Runnable getAlertTask() {
		return task;
	}

	/**
	 * Returns the period computed by loadAlert, or 0 before any load.
	 */
	protected long getAlertTaskInterval() {
		return taskInterval;
	}

}
