/*
 * Servlet filter that brackets each request with monitoring callbacks. It calls onRequestStart
 * before the chain runs and onRequestEnd after it. It reports failures to the processor before
 * rethrowing them, and wraps unexpected throwables in a ServletException. A missing template tears
 * down the per-thread data directly and skips onRequestEnd, so the request is not reported.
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

public class MonitoringServletFilter implements Filter {

	public void init(FilterConfig config) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		boolean tempFound = true;
		RequestMonitorEventProcessor.onRequestStart();
		try {
			chain.doFilter(request, response);
		} catch (IOException ioEx) {
			// TemplateNotFoundException is an IOException here, so it must be tested inside this
			// catch; it clears tempFound and is not reported through onError.
			if (ioEx instanceof TemplateNotFoundException) {
				tempFound = false;
				RequestMonitorData.teardown();
			} else {
				RequestMonitorEventProcessor.onError(ioEx);
			}
			throw ioEx;
		} catch (javax.servlet.ServletException servEx) {
			RequestMonitorEventProcessor.onError(servEx);
			throw servEx;
		}catch(ThreadDeath t){
			// This catch must stay before the Throwable catch, which would otherwise swallow the
			// ThreadDeath; tempFound stays true, so onRequestEnd still runs.
			throw new StopThreadException();
		} catch (Throwable t) {
			RequestMonitorEventProcessor.onError(t);
			throw new ServletException(Utils.getMessage(t));
		} finally {
			if (tempFound) {
				RequestMonitorEventProcessor.onRequestEnd();
			}
		}
	}

	public void destroy() {
	}
	
	/**
	 * Thrown in place of ThreadDeath so the stop reaches callers as an ApplicationException.
	 */
	public final class StopThreadException extends ApplicationException{};
}
