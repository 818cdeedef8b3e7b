/*
 * Counts request errors for monitoring. A single enum instance keeps two counters: one for
 * requests that ended in a RequestTimedOutException and one for any other error. A counter goes up
 * only while the in-memory monitoring service exists and reports that monitoring is enabled.
 */
package coldfusion.monitor.error;

import coldfusion.monitor.event.RequestEvent;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.InMemoryMonitoringService;
import coldfusion.server.ServiceFactory;

public enum RequestErrorMonitor {
	INSTANCE;
	private long timedOutRequestsCounter = 0;
	private int requestErrorsCounter = 0;
	
	public void record(RequestEvent e) {
		if(e.getError() != null) {
			Throwable ex = e.getError();
			InMemoryMonitoringService inMemoryMonitoringService = ServiceFactory.getInMemoryMonitoringService();
			if(ex instanceof RequestTimedOutException) {
				// The timeout flag on the request's monitor data is set even when monitoring is
				// off; only the counting depends on the service check below.
				e.getRequestMonitorData().setTimeOut(true);
				if(inMemoryMonitoringService != null && inMemoryMonitoringService.isMonitoringEnabled())
					timedOutRequestsCounter++;					
			} else {
				if(inMemoryMonitoringService != null && inMemoryMonitoringService.isMonitoringEnabled())
					requestErrorsCounter++;
			}			
		}
		
	}
	
	public long getTimedOutRequestsCount() {		
		return timedOutRequestsCounter;	
	}
	
	public int getRequestErrorsCount() {
		return requestErrorsCounter;
	}
	
	public void reset() {
		requestErrorsCounter = 0;
		timedOutRequestsCounter = 0;
	}
}
