/*
 * Creates one cfthread thread pool when the class loads and hands it out through the static
 * getThreadPool. The constructor reads the active thread count from the runtime service and builds
 * the pool with a queue bound taken from a system property. It then registers a listener that
 * rereads that count and resizes the pool whenever server settings change. Only the active count
 * comes from configuration; the minimum and the idle timeout keep their field defaults.
 */
package coldfusion.thread;

import coldfusion.security.SandBoxSecurityContext;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.util.GenericThreadPool;

import java.util.Optional;

/**
 * CFThreadManager class owns the GenericThreadPool used to run
 * cfthread tasks.
 */
public class CFThreadManager
{
    private int activeHandlerThreads = 10;
    private int minHandlerThreads = 1;

    /**
     * Uses the coldfusion.Thread.maxQueueSize system property, else 5000; a non-numeric value
     * makes Integer.valueOf throw during class initialization.
     */
    private static int maxQueueSize = Integer.valueOf(Optional.ofNullable(System.getProperty("coldfusion.Thread.maxQueueSize")).orElse("5000"));

    private int idleTimeOut = 300000;
    public static final String POOL_SIZE = "cfthreadpool";
    public static final int DEFAULT_CFTHREAD_POOL = 10;
    public static final int STANDARD_CFTHREAD_POOL_MAX = 10;
    private GenericThreadPool threadPool;

    /**
     * Static fields initialize in textual order, so maxQueueSize is already set when this
     * constructor runs; declared above it, the pool would get a queue size of 0.
     */
    private static CFThreadManager instance = new CFThreadManager();

    public static GenericThreadPool getThreadPool()
    {
        return instance.threadPool;
    }

    /**
     * Initializes module.
     * 1. Tries to fetch parameters from server config
     * 2. Sets a service listener that resizes the pool on config changes
     */
    private CFThreadManager()
    {
        init();
        threadPool = new GenericThreadPool("cfthread", maxQueueSize, minHandlerThreads, activeHandlerThreads, idleTimeOut, SandBoxSecurityContext.PRIVILEGED);
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();

        runtimeService.addServiceListener(new ServiceListener()
        {
            @Override
            public void serviceModified()
            {
                // init must run first so setPoolSize receives the newly read active count rather
                // than the old one.
                CFThreadManager.this.init();
                CFThreadManager.this.threadPool.setPoolSize(CFThreadManager.this.minHandlerThreads, CFThreadManager.this.activeHandlerThreads);
            }
        });
    }

    /**
     * Initializes parameters from server configuration.
     */
    private void init()
    {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        activeHandlerThreads = runtimeService.getCFThreadPoolSize();

    }
}
