/*
 * Guards request bodies by size: a post above the runtime's post size limit is rejected, and any
 * request whose content length reaches the throttle threshold must acquire that many bytes from a
 * shared memory semaphore capped at the allowed total, holding them until the rest of the chain
 * returns. The two limits live in static fields set once by init at class load, which also
 * registers a listener so reInitialize refreshes them whenever the runtime service settings
 * change.
 */
package coldfusion.filter;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.util.MemorySemaphore;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter instantiated to run before the call to invoke CF code
 */
public class RequestThrottleFilter extends FusionFilter {

    private static int DEFAULT_THROTTLE = 2;
    private static int DEFAULT_TOTAL_MEM = 200;

    /**
     * Both limits are held in bytes while the settings give megabytes, so a threshold of 2 becomes
     * 2 * 1024 * 1024 = 2097152.
     */
    private static long requestThrottleThreshold ;
    private static long allowedTotalMemory ;

    private static final String THROTTLE_THRESHOLD = "throttle-threshold"; // request size above which requests are throttled, in MB
    private static final String TOTAL_THROTTLE_MEMORY = "total-throttle-memory"; // total memory, in MB

    private static MemorySemaphore semaphore = MemorySemaphore.getInstance(RequestThrottleFilter.class.getName());

    static {
        init();
    }

    /**
     * Unlike init, this keeps the current limits when either setting is missing, not positive, or
     * total memory is below the threshold.
     */
    public static void reInitialize() {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();

        Map requestThrottleSettings = runtimeService.getRequestThrottleSettings();

        Number threshold = (Number)requestThrottleSettings.get(THROTTLE_THRESHOLD);
        Number totalMem = (Number)requestThrottleSettings.get(TOTAL_THROTTLE_MEMORY);
        if(threshold != null && totalMem != null && threshold.intValue() > 0
                && totalMem.intValue() > 0 && totalMem.intValue() >= threshold.intValue()){
            requestThrottleThreshold = threshold.longValue() * 1024 * 1024;
            allowedTotalMemory = totalMem.longValue() * 1024 * 1024;;
            semaphore.setMaxAllowedMemory(allowedTotalMemory);
        }
    }

    private static void init() {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        Map requestThrottleSettings = runtimeService.getRequestThrottleSettings();
                
        Number threshold = (Number)requestThrottleSettings.get(THROTTLE_THRESHOLD);        
        // A missing or non-positive threshold falls back to 2 MB and is written back into the
        // settings map, so the settings then show the value in force.
        if(threshold == null || threshold.intValue() <= 0){
            threshold = new Integer(DEFAULT_THROTTLE);
            requestThrottleSettings.put(THROTTLE_THRESHOLD, threshold);
        }
        requestThrottleThreshold = threshold.longValue() * 1024 * 1024;
        
        Number totalMem = (Number)requestThrottleSettings.get(TOTAL_THROTTLE_MEMORY);
        // The total is checked against the threshold now in force; for example, a threshold of 2
        // with a total of 1 replaces the total with 200.
        if(totalMem == null || totalMem.intValue() <= 0 || totalMem.intValue() < threshold.intValue()){
            totalMem = new Integer(DEFAULT_TOTAL_MEM);
            requestThrottleSettings.put(TOTAL_THROTTLE_MEMORY, totalMem);
        }
        allowedTotalMemory = totalMem.longValue() * 1024 * 1024;
        semaphore.setMaxAllowedMemory(allowedTotalMemory);

        runtimeService.addServiceListener(new ServiceListener() {
           public void serviceModified() {reInitialize();}
        });
    }


    /**
     * Constructor
     */
    public RequestThrottleFilter(FusionFilter filter) {
        super(filter);
    }

    /**
     * Rejects requests larger than the post size limit, and throttles the total memory
     * used by outstanding requests whose content-length reaches the throttle threshold.
     */
    public void invoke(FusionContext context) throws Throwable {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        HttpServletRequest request = context.getRequest();

        int contentLength = request.getContentLength();

        // The limit is in megabytes and the product is a float, so a 100 MB limit allows up to
        // 104857600 bytes; a content length of -1, which the servlet API reports when the length
        // is unknown, passes this check.
        if (contentLength > runtimeService.getPostSizeLimit() * 1024.0F * 1024.0F)
            throw new PostSizeLimitExceededException(contentLength);

        boolean lockAcquired = false;
        try {
            // The threshold is always positive after init, so requests of unknown length (-1) are
            // never throttled.
            if (contentLength >= requestThrottleThreshold) {
                semaphore.acquire(contentLength);
                lockAcquired = true;
                RequestMonitorEventProcessor.onThrottle(contentLength);
            }

            next.invoke(context);
        } finally {
            // The flag makes release happen only after acquire returned, so a failed acquire gives
            // back no bytes it never took.
            if (lockAcquired) {
                semaphore.release(contentLength);
            }
        }
    }

    public static class PostSizeLimitExceededException extends ApplicationException {    
        private int sizeOfPost;
        public PostSizeLimitExceededException(int sizePosted) {
            sizeOfPost = sizePosted;
        }

        public int getPostSize() { return sizeOfPost; }
    }

}
