package coldfusion.runtime;

public final class RequestInfo
{
	// Marks a time that has not been set.
	public static final long TIME_UNKNOWN = -1;

	private String _request;
	/**
	 * TIME_UNKNOWN stays in place until initialize sets a start time.
	 */
	private long _startTime = TIME_UNKNOWN;

	// Optional override setting for the current
	// request overriding the overall default
	// timeout request limit.
	private long _timeoutLimit = TIME_UNKNOWN;


	public RequestInfo(String request, long ts)
	{
		initialize(request, ts);
	}


	public void initialize(String request, long ts)
	{
		_request = request;
		_startTime = ts;

		// clear the timeout override in case
		// this RequestInfo was used on a previous
		// request and override was called.
		_timeoutLimit = TIME_UNKNOWN;
	}


	public void reset()
	{
		_request = null;
		_startTime = TIME_UNKNOWN;
		_timeoutLimit = TIME_UNKNOWN;
	}


	public long getStartTime()
	{
		return _startTime;
	}


	public String getRequest()
	{
		return _request;
	}


	/**
	 * Given in seconds. RequestMonitor multiplies it by 1000.
	 */
	public void setTimeoutOverride( long timeLimit )
	{
		_timeoutLimit = timeLimit;
	}


	public long getTimeoutOverride()
	{
		return _timeoutLimit;
	}
}
