/*
 * Holds a request string, its start timestamp and an optional timeout override; the same instance
 * can be reused through initialize and reset.
 */
package coldfusion.runtime;

/**
 * This class contains the existing request related information.
 *
 */
public final class RequestInfo {
    
    /**
     * Marks a field with no value; initialize and reset both put it in the timeout override.
     */
    public static final long TIME_UNKNOWN = -1;
    public static final long TIME_INFINITE = 0;
    
    private String _request;
    private long   _startTime = TIME_UNKNOWN;
    private long   _timeoutLimit = TIME_UNKNOWN;
    
    public RequestInfo( String request, long ts ) {
        initialize( request, ts );
    }
    
    /**
     * Any earlier timeout override is cleared here, so setTimeoutOverride must be called after
     * initialize.
     */
    public void initialize( String request, long ts ) {
        _request = request;
        _startTime = ts;
        _timeoutLimit = TIME_UNKNOWN;
    }

    public void reset() {
        // clear for garbage collection
        _request = null;
        _startTime = TIME_UNKNOWN;
        _timeoutLimit = TIME_UNKNOWN;
    }
    
    public long getStartTime() {
        return _startTime;
    }
    
    public String getRequest() {
        return _request;
    }
    
    public void setTimeoutOverride( long timeLimit ) {
        _timeoutLimit = timeLimit;
    }
    
    public long getTimeoutOverride() {
        return _timeoutLimit;
    }
}
