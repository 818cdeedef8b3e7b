package coldfusion.tagext.net;

import coldfusion.log.Logger;
import coldfusion.server.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Idle Connection Monitor that runs in a separate thread and closes
 * the idle or stale connections
 */
class HTTPPoolIdleConnectionMonitorThread extends Thread {
    
    private List<CFHTTPClientWrapper> httpPools = new ArrayList<CFHTTPClientWrapper>();
    private volatile boolean shutdown; 
    private int waitTime;
	/**
	 * Volatile so the interrupted path can see whether closeAll already ran.
	 */
	private volatile boolean allPoolsclosed = false; 
	private static final Logger httpTagLog = ServiceFactory.getLoggingService().getLogger("coldfusion.http");
    
    public HTTPPoolIdleConnectionMonitorThread(int waitTime){
        this.waitTime = waitTime; 
    }
    
    public void run() {
        try {
			// wait()/notifyAll() is used so that a shutdown request wakes the monitor up without waiting for the full interval
            while (!shutdown) {    
                synchronized (this) {
                    // wait releases the lock, so addPool and shutdown can get in during the
                    // interval.
                    wait(waitTime);					
					Iterator<CFHTTPClientWrapper> itr = httpPools.iterator();					
					while(itr.hasNext()) {
						CFHTTPClientWrapper next = itr.next();
						// Pools closed elsewhere are dropped here, so the list does not grow.
						if (next.isClosed()) {
							itr.remove();
							continue;
						}
						PoolingHttpClientConnectionManager connMgr = next.getConnMgr();
						// Close expired connections
						try{
						connMgr.closeExpiredConnections();	
						}catch(Exception e){}
						// Optionally, close connections that have been idle longer than the specified timeout
						try{
						connMgr.closeIdleConnections(next.getMaxIdleTimeout(), TimeUnit.MILLISECONDS);	
						}catch(Exception e){} 												
                    }                    
                }                
            }
            // Reached only after shutdown; after this call the pool list is null.
            closeAll();
        } catch (InterruptedException ex) { 
			httpTagLog.debug(ex);
            if(!allPoolsclosed) {
				closeAll();
			}
        }
    }

	// add a pool if monitor is running
	public synchronized void addPool(CFHTTPClientWrapper pool) {
		// Once shutdown is set, the pool is not tracked; this also avoids adding to the list after
		// closeAll has set it to null.
		if (!shutdown) {
			httpPools.add(pool);
		}
	}

	public void shutdown() {
		// Set before notifyAll so that the woken thread sees it and leaves the loop.
		shutdown = true;
		synchronized (this) {
			notifyAll();
		}
	}

	/**
     * During reload or server shutdown all connection pools need to be closed
     */
	protected synchronized void closeAll() {
		Iterator<CFHTTPClientWrapper> itr = httpPools.iterator();
		while(itr.hasNext()) {
			CFHTTPClientWrapper next = itr.next(); 
			if (!next.isClosed()) { 
				try {
					next.close();
				} catch (IOException e) {
				   httpTagLog.error(e);
				}
			} 
		}
		// Set to null rather than cleared; a second call would throw NullPointerException, so
		// callers check allPoolsclosed.
		httpPools = null;
		allPoolsclosed = true;
	}
}
