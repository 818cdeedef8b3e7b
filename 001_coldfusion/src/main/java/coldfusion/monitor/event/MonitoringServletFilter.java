/*
 * Wraps each servlet request in monitoring events. It signals request start, runs the rest of the
 * filter chain, reports any error, and in the finally block records the HTTP status and signals
 * request end.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.util.Utils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class MonitoringServletFilter implements Filter
{
	public void init(FilterConfig config)
		throws ServletException
	{
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException
	{
		boolean tempFound = true;
		RequestMonitorEventProcessor.onRequestStart(); 
		try {
			chain.doFilter(request, response);
		} 
		catch (IOException ioEx) {
			// A missing template tears down the current monitor data and clears tempFound, so the
			// finally block records no end; the exception is rethrown either way.
			if(ioEx instanceof TemplateNotFoundException) {
				tempFound = false;
				RequestMonitorData.teardown(); //no request end is recorded for TemplateNotFound requests
			}
			else
				RequestMonitorEventProcessor.onError(ioEx);
			throw ioEx;
		}
		catch(ServletException servEx) {
			RequestMonitorEventProcessor.onError(servEx);
			throw servEx;
		}
		catch(ThreadDeath t) {
			// ThreadDeath is swapped for StopThreadException without reporting an error, but
			// request end is still recorded.
			throw new StopThreadException();
		}
		catch (Throwable t) {
			RequestMonitorEventProcessor.onError(t);
			// Any other throwable is reported, then rethrown as a ServletException that carries
			// only its message.
			throw new ServletException(Utils.getMessage(t));
		}
		finally {
			if(tempFound) {
				// The status is recorded only when monitor data exists for this request.
				if(response != null && RequestMonitorData.getCurrent() != null)
					RequestMonitorData.getCurrent().setResponseCode(((HttpServletResponse)response).getStatus());
				RequestMonitorEventProcessor.onRequestEnd(); 
			}
		}
    }

	public void destroy()
	{
    }
	
	public final class StopThreadException extends ApplicationException {}

}
