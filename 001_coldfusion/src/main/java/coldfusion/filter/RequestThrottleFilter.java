/*
 * Rejects requests whose body exceeds the post size limit, and caps how much large-request content
 * is handled at once. A body at or above a per-request threshold must first acquire its length
 * from a shared memory semaphore, which is released after the chain returns. Both limits are read
 * in megabytes from the runtime service's throttle settings at class load, with defaults filled
 * in, and reread whenever the service reports a change.
 */
package coldfusion.filter;

import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.MemorySemaphore;
import coldfusion.util.RB;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestThrottleFilter extends FusionFilter
{
    /**
     * Defaults in megabytes: a 2 MB threshold and 200 MB of total throttled memory.
     */
    private static int DEFAULT_THROTTLE = 2;
    private static int DEFAULT_TOTAL_MEM = 200;
    /**
     * Held in bytes, e.g. a 2 MB threshold becomes 2097152.
     */
    private static long requestThrottleThreshold;
    private static long allowedTotalMemory;
	
    private static final String THROTTLE_THRESHOLD = "throttle-threshold";
    public static final String TOTAL_THROTTLE_MEMORY = "total-throttle-memory";
	
    /**
     * One semaphore for the class, shared by every filter instance; its capacity is
     * allowedTotalMemory.
     */
    private static MemorySemaphore semaphore;
    
    static 
    {
        semaphore = MemorySemaphore.getInstance(RequestThrottleFilter.class.getName());
        init();
    }
    
    public static void reInitialize()
    {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        Map requestThrottleSettings = runtimeService.getRequestThrottleSettings();
        // Settings are counted in megabytes; a change that drops either value, or sets one that
        // init would reject, leaves the previous limits in place.
        Number threshold = (Number) requestThrottleSettings.get(THROTTLE_THRESHOLD);
        Number totalMem = (Number) requestThrottleSettings.get(TOTAL_THROTTLE_MEMORY);
        if (threshold == null || totalMem == null || threshold.intValue() <= 0
                || totalMem.intValue() <= 0 || totalMem.intValue() < threshold.intValue()) 
        {
            return;
        }
        // Example: threshold 5 and total 100 become 5242880 and 104857600 bytes.
        requestThrottleThreshold = threshold.longValue() * 1024L * 1024L;
        allowedTotalMemory = totalMem.longValue() * 1024L * 1024L;
        semaphore.setMaxAllowedMemory(allowedTotalMemory);
    }
    
    /**
     * Unlike reInitialize, missing or invalid settings are replaced by the defaults and written
     * back into the settings map. A listener is then registered so later changes go through
     * reInitialize.
     */
    private static void init()
    {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        Map requestThrottleSettings = runtimeService.getRequestThrottleSettings();
        Number threshold = (Number) requestThrottleSettings.get(THROTTLE_THRESHOLD);
        if (threshold == null  || threshold.intValue() <= 0)
        {
            threshold = new Integer(DEFAULT_THROTTLE);
            requestThrottleSettings.put(THROTTLE_THRESHOLD, threshold);
        }
        requestThrottleThreshold = threshold.longValue() * 1024L * 1024L;
        Number totalMem = (Number) requestThrottleSettings.get(TOTAL_THROTTLE_MEMORY);
        // A total below the threshold is replaced by the default, e.g. threshold 4 with total 3
        // gives a 200 MB total.
        if (totalMem == null  || totalMem.intValue() <= 0 || totalMem.intValue() < (threshold.intValue()))
        {
            totalMem = new Integer(DEFAULT_TOTAL_MEM);
            requestThrottleSettings.put(TOTAL_THROTTLE_MEMORY, totalMem);
        }
        allowedTotalMemory = totalMem.longValue() * 1024L * 1024L;
        semaphore.setMaxAllowedMemory(allowedTotalMemory);
        runtimeService.addServiceListener(new ServiceListener() 
                {
                    public void serviceModified() 
                    {
                        reInitialize();
                    }
                }
                );		
    }
	
    public RequestThrottleFilter(FusionFilter next)
    {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable
    {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();
        // getContentLength returns -1 when the length is unknown; under Lambda the body is
        // measured instead.
        int contentLength = request.getContentLength();
        if (ServerlessUtil.isLambdaEnv() && contentLength < 0){
            contentLength = context.getRequestContent().length;
        }
        // The limit is in megabytes: a limit of 100 rejects any body over 104857600 bytes with a
        // 400 and a server-log entry, before any semaphore is taken.
        if (contentLength > (runtimeService.getPostSizeLimit() * 1024 * 1024))
        {
            String error = RB.getString(this, "RequestThrottleFilter.postSizeLimitExceeded");
            String logError = RB.getString(this, "RequestThrottleFilter.postSizeLimitExceededLogs", Float.valueOf(runtimeService.getPostSizeLimit()));
            CFLogs.SERVER_LOG.error(logError);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    error);
            return;
        }

        boolean lockAcquired = false;
        try
        {
            // An unknown length (-1) outside Lambda is below any positive threshold, so such
            // requests are not throttled.
            if (contentLength >= requestThrottleThreshold)
            {
                // The flag is set only after acquire returns, so the finally block releases only
                // what was actually acquired.
                semaphore.acquire(contentLength);
                lockAcquired = true;    
                RequestMonitorEventProcessor.onThrottle(contentLength);
            }
			
            next.invoke(context);
        }
        finally
        {
            if (lockAcquired)
            {
                semaphore.release(contentLength);
            }
        }
    }
}
