package coldfusion.filter;

import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.DynamicSemaphore;
import coldfusion.util.RB;

import java.util.concurrent.TimeUnit;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/* 
 *  This filter will filter any of the flash requests to cfc/cfm/jsp to
 *  achieve the request control (throughput). 
 */

public class FlashRequestControlFilter implements Filter {

  /**
   * Initial number of requests allowed to run at once. setLimit can change it later.
   */
  private final int DEFAULT_LIMIT = 10;
  private DynamicSemaphore gate;
  private int timeouts = 0;
  private static FlashRequestControlFilter me;
  public static FlashRequestControlFilter getFlashRequestControlFilter() {
    return me;
  }
  
  public void init(FilterConfig config) throws ServletException {
    // The instance is published before waiters are notified, so waitTillFilterInitialized finds it
    // set.
    me = this;
    gate = new DynamicSemaphore(DEFAULT_LIMIT, true);
    synchronized (serveltInitializedMutex) {
      serveltInitializedMutex.notifyAll();
    }
  }
  
  /*
   * The method lets the request go only if the number of running requests is 
   * below the current limit.
   */
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws java.io.IOException, ServletException {
    // Released in finally only if a permit was taken. lock returns false on standard edition,
    // where nothing is acquired.
    boolean locked = false;
    try {
      locked = lock();
      chain.doFilter( request, response );
    } catch ( TimeoutException ex ) {
      // The chain is never invoked for a timed-out request. A 503 has already been sent instead.
      processTimeout( response );    
      return; // Request was timedout and error was sent.
    } catch ( java.io.IOException ioEx ) {
      throw ioEx;
    } catch ( ServletException servEx ) {
      throw servEx;
    } catch ( Throwable t ) { 
      // IO and servlet exceptions pass through unchanged. Anything else is wrapped so doFilter
      // keeps its declared exceptions.
      throw new ServletException(t);
    }
    finally {
      if ( locked ) 
        gate.release();
    }
  }
  
  /*
   *  Tries to acquire lock in timeout duration if 'timeout requests' is enabled 
   *  otherwise waits infinitely to acquire the lock. 
   *  on standard edition it  will not lock the queue.
   */    
  private boolean lock() throws InterruptedException, TimeoutException {
    // Standard edition bypasses the gate entirely.
    if ( ServiceFactory.getLicenseService().isStandard() )
      return false;
    
    RuntimeService runtime = ServiceFactory.getRuntimeService();
    long timeout = -1;
    if (runtime.timeoutRequests())
      timeout = runtime.getQueueTimeout();

    // A timeout of zero or less, including when request timeouts are disabled, waits without
    // limit. A positive timeout is in seconds.
    if ( timeout <= 0 ) {
      gate.acquire();
    } else { 
      if(!gate.tryAcquire( timeout, TimeUnit.SECONDS))
        throw new TimeoutException();
    }
    return true;
  }
  
  private void processTimeout(ServletResponse response){
    ServiceFactory.getMetricsService().updateMetric("ReqTimedOut", 1);
    timeouts++;
    try {
      if ( response instanceof HttpServletResponse ){
        ((HttpServletResponse)response).sendError( 
            HttpServletResponse.SC_SERVICE_UNAVAILABLE, 
            RB.getString( this, "FlashRequestControlFilter.timeout" ));
      }
    } catch ( IOException ex ) {
    }    
  }
  
  public void destroy() {}
  

  /*
   *  Sets the limit for the number of requests to be running simultaneously.
   *  If reduced the limit, the exceeding requests will continue running. No new  
   *  requests will be acknowledged untill the count goes down below the new limit. 
   */
  public void  setLimit( int limit ) {
    gate.setLimit( limit );
  }
  
  public int  getLimit() {
    return gate.getLimit();
  }
  
  /*
   * Returns the number of pending request
   */
  public int getRequestsQueued() {
    return gate.getQueueLength();
  }
  
  /*
   * Returns the number of running requests.
   */
  public int getRequestsRunning() {
   // Running requests equal the permits in use. For example, a limit of 10 with 3 available gives
   // 7.
   return gate.getLimit() - gate.availablePermits() ;  
  }
  
  /*
   * Timeout exception thrown when the request could not be prcessed in the given timeout period.
   */
  private class TimeoutException extends Exception {
    public TimeoutException(){};
  }

  public int getRequestsTimedout() {
    return timeouts;
  }
  
  // Blocks the caller until init() has set the filter instance.
  private static final Object serveltInitializedMutex = new Object();
  /**
   * Blocks until init runs. The check is repeated inside the lock so a notify sent just before
   * waiting is not missed, and the method recurses if it wakes while the instance is still unset.
   */
  public static void waitTillFilterInitialized() {
    if ( me != null ) return;
    
    synchronized (serveltInitializedMutex) {
      if ( me != null ) return;
      try {
        serveltInitializedMutex.wait();
      } catch (InterruptedException ie) {
      }      
    }    
    // If instance not set , try again.
    if ( me == null )
      waitTillFilterInitialized();
  }
}
