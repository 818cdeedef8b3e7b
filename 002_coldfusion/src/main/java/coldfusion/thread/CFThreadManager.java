/*
 * Keeps one eagerly created instance that owns the shared pool, named "cfthread", that runs
 * background thread tasks. The constructor calls init() before building the pool, so the pool's
 * active-thread limit comes from the runtime service's configured pool size rather than the field
 * default of 10. A service listener re-reads that size whenever the runtime service is modified
 * and resizes the live pool. The minimum size, queue size and idle timeout keep their field
 * values.
 */
package coldfusion.thread;

import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.util.GenericThreadPool;

public class CFThreadManager {

  private int activeHandlerThreads = 10;
  private int minHandlerThreads = 1;
  private int maxQueueSize = 5000;
  private int idleTimeOut = 300000;
  public static final String POOL_SIZE = "cfthreadpool";
  public static final int DEFAULT_CFTHREAD_POOL = 10;
  public static final int STANDARD_CFTHREAD_POOL_MAX = 10;
  private static CFThreadManager instance = new CFThreadManager();
  private GenericThreadPool threadPool;

  /**
   * Task.run reaches the pool through this static call to remove itself when it ends.
   */
  public static GenericThreadPool getThreadPool() {
    return instance.threadPool;
  }

  private CFThreadManager() {
    init();
    threadPool = 
        new GenericThreadPool("cfthread", maxQueueSize, minHandlerThreads, 
                              activeHandlerThreads, idleTimeOut);
    RuntimeService runtimeService = ServiceFactory.getRuntimeService();
    runtimeService.addServiceListener(new ServiceListener() {

        @Override
        public void serviceModified() {
          init();
          // Only the active count can change here; minHandlerThreads is never reassigned, so it
          // stays 1.
          threadPool.setPoolSize(minHandlerThreads, activeHandlerThreads);
        }

      });
  }

  private void init() {
    RuntimeService runtimeService = ServiceFactory.getRuntimeService();
    activeHandlerThreads = runtimeService.getCFThreadPoolSize();
  }


}
