/*
 * Runs a user-defined function on a worker thread inside a borrowed request context and returns
 * the outcome as a CallableResult. call() installs the given FusionContext as the thread's current
 * one, binds it to the page context, clones the page and invokes the method against that clone.
 * When a previous Future is supplied, its result becomes the sole argument, chaining one task onto
 * another. The finally block releases SQL proxies and nulls both context references, so after
 * call() returns the context getters return null.
 */
package coldfusion.runtime.async;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.VariableScope;
import coldfusion.sql.DataSrcImpl;

import java.util.concurrent.Callable;

public class CallableMethod implements Callable {

	private UDFMethod method;
	private FusionContext fusContext;
	private Object[] arguments;
	private NeoPageContext pageContext;
	private Future prevExecutionFuture;
	private boolean isErrorHandler;
	private RequestMonitorData parentRmd;
	private long startTime;
	private String output;
	private int index;
	/**
	 * This optional key/value pair is copied into the result. Only the eight-argument constructor
	 * sets it, and formCallableResult checks key alone.
	 */
	private Object key;
	private Object value;

	public CallableMethod(UDFMethod method, Future prevExecutionFuture, Object[] arguments, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd, Object key, Object value) {
		this.method = method;
		this.fusContext = fcontext;
		this.arguments = arguments;
		this.pageContext = pageContext;
		this.parentRmd = parentRmd;
		this.prevExecutionFuture = prevExecutionFuture;
		this.key = key;
		this.value = value;
	}

	public CallableMethod(UDFMethod method, Future prevExecutionFuture, Object[] arguments, FusionContext fcontext, NeoPageContext pageContext, RequestMonitorData parentRmd) {
		this.method = method;
		this.fusContext = fcontext;
		this.arguments = arguments;
		this.pageContext = pageContext;
		this.prevExecutionFuture = prevExecutionFuture;
		this.parentRmd = parentRmd;
	}

	@Override
	public Object call() throws Exception {
		// Recorded first so getElapsedTime measures from entry into call(). Before call() runs,
		// startTime is 0, so elapsed time equals the current epoch milliseconds.
		startTime = System.currentTimeMillis();
		Object result = null;
		try {
			if (!isErrorHandler) {
				FusionContext.setCurrent(fusContext);
				fusContext.pageContext = pageContext;
				pageContext.setFusionContext(fusContext);
				// The page is cloned rather than reused, so the function runs against its own page
				// instance, which then becomes the page context's page.
				CFPage page = (CFPage) ((CFPage) fusContext.pageContext.getPage())._clone();
				page.pageContext = pageContext;
				pageContext.setPage(page);
				pageContext.initializeWith(page, pageContext, pageContext.getVariableScope());

				fusContext.setAsyncThread(true);
				if (prevExecutionFuture != null) {
					// The previous task's result replaces any constructor arguments as a
					// single-element array.
					arguments = new Object[] { prevExecutionFuture.get() };
				}
				result = method.invoke(null, method.getFunctionNameKey().getKeyString(), page, arguments);
				// Output is collected after the invocation so that whatever the function wrote
				// travels in the result alongside its return value.
				output = pageContext.getOutput(true);

				return formCallableResult(result);
			} else {
				try {
					return prevExecutionFuture.get();
				} catch (Exception e) {
					try {
						FusionContext.setCurrent(fusContext);
						fusContext.pageContext = pageContext;
						pageContext.setFusionContext(fusContext);
						CFPage page = (CFPage) ((CFPage) fusContext.pageContext.getPage())._clone();
						page.pageContext = pageContext;
						pageContext.setPage(page);
						pageContext.initializeWith(page, pageContext, (VariableScope) pageContext.getVariableScope().clone());
						fusContext.setAsyncThread(true);
						arguments = new Object[] { e };
						result = method.invoke(null, method.getFunctionNameKey().getKeyString(), page, arguments);
						output = pageContext.getOutput(true);

						return formCallableResult(result);
					} catch (Throwable t) {
						CFLogs.APPLICATION_LOG.error(t);
						throw (Exception) t;
					}
				}
			}
		} catch (Throwable t) {
			CFLogs.APPLICATION_LOG.error(t);
			throw (Exception) t;
		} finally {
			// jdbc connection release
			doResourceCleanup();
			fusContext.setAsyncThread(false);
			pageContext = null;
			fusContext = null;
			// The thread-local current context is cleared last, so a reused pool thread starts its
			// next task without this request's context.
			FusionContext.setCurrent(null);
		}
	}

	private Object formCallableResult(Object result) {
		// A null key drops value too, so value is carried only with a non-null key. For example,
		// key "a" and value 3 yield a result holding both.
		if (key == null)
			return new CallableResult(output, result, index, null, null, method);
		else
			return new CallableResult(output, result, index, key, value, method);
	}

	private void doResourceCleanup() {
		try {
			// Failures here are logged by message only and swallowed, so the rest of call()'s
			// finally block still resets the context.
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
		return Thread.currentThread();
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
}
