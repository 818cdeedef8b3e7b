/*
 * Tracks one request's cfthread activity and is reachable from the current thread through a static
 * ThreadLocal. It counts threads created and ended and gates thread starts with a semaphore sized
 * by the edition's limit. Once the request thread has ended and every created cfthread has also
 * ended, it releases the enterprise feature lock if one was taken.
 */
package coldfusion.featurerouter;

import coldfusion.util.DynamicSemaphore;

public class EFRContext {

    /**
     * Static, so one ThreadLocal is shared by all instances, but each thread reads and writes only
     * its own slot.
     */
    private static ThreadLocal ctxLocal = new ThreadLocal();
    private int cfThreadCreateCount = 0;
    private int cfThreadEndCount = 0;
    private boolean enterpriseLockTaken = false;
    private DynamicSemaphore cfThreadCountSemaphore = null;
    private boolean isRequestThreadEnd = false;

    
    public synchronized boolean isEnterpriseLockTaken() {
        return enterpriseLockTaken;
    }

    public synchronized void setEnterpriseLockTaken(boolean enterpriseLockTaken) {
        this.enterpriseLockTaken = enterpriseLockTaken;
    }

    public void getCFThreadLock() {
        synchronized (this) {
            // The semaphore is created lazily on first use and sized by the edition's limit. If
            // the limit is negative the field stays null, so no permit is ever taken and
            // releaseCFThreadLock does nothing.
            if (cfThreadCountSemaphore == null) {
                int maxThreads = FeatureRouter.getInstance().getServerEdition().getMaxSimultaneousCFThreads();
                // a negative limit means no limit on simultaneous cfthreads
                if (maxThreads < 0)
                    return;

                cfThreadCountSemaphore = new DynamicSemaphore(maxThreads);
            }
        }
        // acquire runs outside the synchronized block, so a thread waiting for a permit does not
        // hold this object's monitor. That matters because synchronized onCFThreadEnd needs the
        // monitor before it can release a permit. An interrupt while waiting is swallowed and the
        // caller carries on.
        try {
            cfThreadCountSemaphore.acquire();
        } catch (InterruptedException ie) {
            //do nothing
        }
    }

    public void releaseCFThreadLock() {
        if (cfThreadCountSemaphore != null)
            cfThreadCountSemaphore.release();
    }

    public synchronized void onCFThreadEnd() {
        releaseCFThreadLock();
        synchronized (this) {
            cfThreadEndCount++;
        }
        // Example: a request creates 2 cfthreads and ends after only one has finished, so 2 != 1
        // and nothing is released. When the second thread ends, the counts are 2 == 2 and
        // isRequestThreadEnd is true, so the lock is released here.
        if (enterpriseLockTaken && isRequestThreadEnd && (cfThreadCreateCount == cfThreadEndCount))
            FeatureRouter.getInstance().getServerEdition().releaseEnterpriseFeatureLock();
        setThreadLocal(null);
    }

    public synchronized void onRequestThreadEnd() {
        isRequestThreadEnd = true;
        // Covers the case where every cfthread finished before the request thread, including when
        // none were created (0 == 0).
        if (enterpriseLockTaken && (cfThreadCreateCount == cfThreadEndCount))
            FeatureRouter.getInstance().getServerEdition().releaseEnterpriseFeatureLock();
        setThreadLocal(null);
    }


    public void onCFThreadCreated() {
        synchronized (this) {
            cfThreadCreateCount++;
        }
    }

    public void onCFThreadStarted() {
        getCFThreadLock();
    }

    public static void setThreadLocal(EFRContext ctx) {
        ctxLocal.set(ctx);
    }

    public static EFRContext getThreadLocal() {
          Object obj = ctxLocal.get();
          if(obj == null)
              return null;

          return (EFRContext) obj;
    }
}
