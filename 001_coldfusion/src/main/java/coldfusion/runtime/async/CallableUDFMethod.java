/*
 * Wraps a user-defined function as a Callable that runs on a worker thread inside the caller's
 * request context, either as a normal step or as an error handler for a previous Future. call()
 * registers the task with the FusionContext under the thread's name, raises monitoring events,
 * clones the page, invokes the function and, if asked, captures its output. Failures are logged
 * and rethrown, with thread death and interrupts remapped. The finally block ends monitoring,
 * releases SQL proxies and nulls both context references, so each instance runs once.
 */
package coldfusion.runtime.async;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.UDFMethod;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class CallableUDFMethod implements Callable<Object> {

	private UDFMethod method;
	private FusionContext fusContext;
	private Object[] arguments;
	private NeoPageContext pageContext;
	private Future prevExecutionFuture;
	private boolean isErrorHandler;
	private RequestMonitorData parentRmd;
	private long startTime;
	private String output;
	private Thread thread;
	/**
	 * When false, output stays null and getOutput returns null. Only the seven-argument
	 * constructor sets it true.
	 */
	private boolean bufferOutput;

	public CallableUDFMethod(UDFMethod method,  Object[] arguments, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd) {
		this.method = method;
		this.fusContext = fcontext;
		this.arguments = arguments;
		this.pageContext = pageContext;
		this.parentRmd = parentRmd;
	}
	
	public CallableUDFMethod(UDFMethod method, Future prevExecutionFuture, Object[] arguments, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd) {
		this.method = method;
		this.fusContext = fcontext;
		this.arguments = arguments;
		this.pageContext = pageContext;
		this.prevExecutionFuture = prevExecutionFuture;
		this.parentRmd = parentRmd;
	}


	public CallableUDFMethod(UDFMethod method, Future prevExecutionFuture, Object[] arguments, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd, boolean bufferOutput) {
		this(method, prevExecutionFuture, arguments, fcontext, pageContext, parentRmd);
		this.bufferOutput = bufferOutput;
	}

	/**
	 * This form takes no arguments: unless a previous Future is given, the function is invoked
	 * with a null argument array.
	 */
	public CallableUDFMethod(UDFMethod method, Future prevExecutionFuture, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd) {
		this.method = method;
		this.fusContext = fcontext;
		this.pageContext = pageContext;
		this.prevExecutionFuture = prevExecutionFuture;
		this.parentRmd = parentRmd;
	}

	/**
	 * Only this constructor sets isErrorHandler, which makes call() return the previous result or
	 * run the handler when that previous task fails.
	 */
	public CallableUDFMethod(UDFMethod method, Future prevExecutionFuture, FusionContext fcontext, NeoPageContext pageContext, boolean isErrorHandler, RequestMonitorData parentRmd) {
		this.method = method;
		this.fusContext = fcontext;
		this.pageContext = pageContext;
		this.prevExecutionFuture = prevExecutionFuture;
		this.isErrorHandler = isErrorHandler;
		this.parentRmd = parentRmd;
	}

	@Override
	public Object call() throws Exception {
		startTime = System.currentTimeMillis();
		Object result = null;
		try {
			MonitoringService ms = ServiceFactory.getMonitoringService();
			thread = Thread.currentThread();
			// Stores this task and its thread in the FusionContext, keyed by the current thread's
			// name, before any other work.
			this.fusContext.putUserThreadTask(Thread.currentThread().getName(), this);
			this.fusContext.putUserThreadName(thread, Thread.currentThread().getName());
			// The start event needs parentRmd, whereas the end event in finally fires whenever
			// monitoring is on.
			if (ms != null && ms.isMonitoringEnabled() && parentRmd != null) {
				RequestMonitorEventProcessor.onCallableThreadStart(this);
			}
			if (!isErrorHandler) {
				FusionContext.setCurrent(fusContext);
				fusContext.pageContext = pageContext;
				pageContext.setFusionContext(fusContext);
				CFPage page = (CFPage) ((CFPage) fusContext.pageContext.getPage())._clone();
				page.pageContext = pageContext;
				pageContext.setPage(page);
				pageContext.initializeWith(page, pageContext, pageContext.getVariableScope());

				fusContext.setAsyncThread(true);
				if (prevExecutionFuture != null) {
					arguments = new Object[] { prevExecutionFuture.get() };
				}
				//When monitoring, an anonymous closure's name is reported as runAsync(<name>)
				result = method.invoke(null, refactorAnonymousClosureName(method,ms), page, arguments);
				if (bufferOutput) {
                    // A null CF output buffer yields an empty string instead of a call to
                    // getOutput.
                    output = pageContext.getCFOutput().getBuffer() == null ? "" : pageContext.getOutput(true);
                }

				return result;
			} else {
				try {
					// If the previous task completed normally, its result is passed through and
					// the handler never runs.
					return prevExecutionFuture.get();
				} catch (Exception e) {
					try {
						FusionContext.setCurrent(fusContext);
						fusContext.pageContext = pageContext;
						pageContext.setFusionContext(fusContext);
						CFPage page = (CFPage) ((CFPage) fusContext.pageContext.getPage())._clone();
						page.pageContext = pageContext;
						pageContext.setPage(page);
						pageContext.initializeWith(page, pageContext, pageContext.getVariableScope());
						fusContext.setAsyncThread(true);
						// The exception from the previous task becomes the handler's only
						// argument.
						arguments = new Object[] { e };
						result = method.invoke(null, refactorAnonymousClosureName(method,ms), page, arguments);
						if (bufferOutput) {
		                    output = pageContext.getOutput(true);
		                }

						return result;
					} catch (Throwable t) {
						CFLogs.APPLICATION_LOG.error(t);
						throw (Exception) t;
					}
				}
			}
		} catch(Throwable e) {
			// ThreadDeath is logged at info level and rethrown as a CancellationException.
			if (e instanceof ThreadDeath) {
				CFLogs.APPLICATION_LOG.info(thread.getName() + ": Terminated", e);
				e = new CancellationException("Interrupted");
			}
			// This check runs after the ThreadDeath mapping, so a set interrupt flag wins: the
			// flag is cleared and an InterruptedException is thrown instead.
			if (Thread.currentThread().isInterrupted()) {
				Thread.interrupted();
				e = new InterruptedException("Interrupted");
			}
			CFLogs.APPLICATION_LOG.error(e);
			throw (Exception) e;

		} finally {
			MonitoringService ms = ServiceFactory.getMonitoringService();
			if (ms != null && ms.isMonitoringEnabled()) {
				RequestMonitorEventProcessor.onThreadEnd(pageContext);
			}
			doResourceCleanup();
			fusContext.setAsyncThread(false);
			pageContext = null;
			fusContext = null;
			// The thread-local current context is cleared last, so a reused worker thread does not
			// start its next task under this request's context.
			FusionContext.setCurrent(null);
		}
	}

	/**
	 * Cleanup failures are logged by message only and swallowed, so the context reset that follows
	 * still happens.
	 */
	private void doResourceCleanup() {
		try {
			DataSrcImpl.clearSqlProxy();
		} catch (Throwable e) {
			CFLogs.APPLICATION_LOG.error(e.getMessage());

		}

	}

	public UDFMethod getMethod() {
		return method;
	}

	public FusionContext getFusContext() {
		return fusContext;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public NeoPageContext getPageContext() {
		return pageContext;
	}

	public Future getPrevExecutionFuture() {
		return prevExecutionFuture;
	}

	public boolean isErrorHandler() {
		return isErrorHandler;
	}

	public RequestMonitorData getParentRmd() {
		return parentRmd;
	}

	public Thread getOwnerThread() {
		// This is null until call() starts, and in that case getJavaThreadName returns an empty
		// string.
		return thread;
	}

	public String getJavaThreadName() {
		if (getOwnerThread() != null)
			return getOwnerThread().getName();
		return "";
	}

	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isActive() {
		return this != null;
	}

	public String getOutput() {
		return output;
	}
	
	/**
	 * The name is wrapped only when monitoring is enabled and parentRmd is set. For example,
	 * "VARIABLES_PAGE_ANONYMOUSCLOSURE_1_FN" splits with element 2 equal to ANONYMOUSCLOSURE and
	 * becomes "runAsync(VARIABLES_PAGE_ANONYMOUSCLOSURE_1_FN)", while a named UDF stays unchanged.
	 */
	private String refactorAnonymousClosureName(UDFMethod method, MonitoringService ms){
		String name = method.getFunctionNameKey().getKeyString();
		if (ms != null && ms.isMonitoringEnabled() && parentRmd != null) {
			String arr[] = name.split("_");
			//if Anonymous closure then UDF name will be <scopeName>_<fileName>_ANONYMOUSCLOSURE_<serialNo>_<methodName>
			if(arr != null && arr.length > 2 && arr[2].equalsIgnoreCase("ANONYMOUSCLOSURE")){
				name = "runAsync(" + name + ")";				
			}
		}		
		return name;
	}
}
