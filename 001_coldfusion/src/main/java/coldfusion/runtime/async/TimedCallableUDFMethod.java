/*
 * Runs a user-defined function as one step in a chain of asynchronous steps and limits how long it
 * may run. A normal step waits for the previous step's future, passes its result as the only
 * argument, submits a CallableUDFMethod to the shared Executor and waits up to timeout
 * milliseconds. An error-handler step returns the previous result unchanged and calls the function
 * only when the previous step failed, passing it the exception. In every case the SQL proxy is
 * cleared and the page and fusion contexts are detached from the thread when the call ends.
 */
package coldfusion.runtime.async;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.UDFMethod;
import coldfusion.sql.DataSrcImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TimedCallableUDFMethod implements Callable {

    private UDFMethod method;
    private FusionContext fusContext;
    private Object[] arguments;
    private NeoPageContext pageContext;
    /**
     * Null for the first step of a chain; the normal path then keeps the arguments given to the
     * constructor.
     */
    private Future prevExecutionFuture;
    private boolean isErrorHandler;
    private long timeout;
    private RequestMonitorData parentRmd;

    public TimedCallableUDFMethod(UDFMethod method, Future prevExecutionFuture, Object[] arguments, FusionContext fcontext,
            NeoPageContext pageContext, long timeout,RequestMonitorData parentRmd) {
        this.method = method;
        this.fusContext = fcontext;
        this.arguments = arguments;
        this.pageContext = pageContext;
        this.timeout = timeout;
        this.prevExecutionFuture= prevExecutionFuture;
        this.parentRmd = parentRmd;
    }

    public TimedCallableUDFMethod(UDFMethod method, Future prevExecutionFuture,Object[] arguments, FusionContext fcontext,
            NeoPageContext pageContext, long timeout,boolean isErrorHandler, RequestMonitorData parentRmd) {
        this.method = method;
        this.fusContext = fcontext;
        this.arguments = arguments;
        this.pageContext = pageContext;
        this.prevExecutionFuture= prevExecutionFuture;
        this.timeout = timeout;
        this.isErrorHandler = isErrorHandler;
        this.parentRmd = parentRmd;
    }

    /**
     * Leaves arguments null; the normal path sets them only when prevExecutionFuture is non-null,
     * and the error-handler path builds its own.
     */
    public TimedCallableUDFMethod(UDFMethod method,Future prevExecutionFuture ,FusionContext fcontext,
            NeoPageContext pageContext, long timeout,boolean isErrorHandler, RequestMonitorData parentRmd) {
        this.method = method;
        this.fusContext = fcontext;
        this.pageContext = pageContext ;
        this.prevExecutionFuture= prevExecutionFuture;
        this.timeout = timeout;
        this.isErrorHandler = isErrorHandler;
        this.parentRmd = parentRmd;
    }

    public Object call() throws Exception {
        Object result = null;
        try {
            if (!isErrorHandler) {
                // the result of the previous step becomes the argument of this one
                if (prevExecutionFuture != null) {
                    arguments = new Object[]{prevExecutionFuture.get()};
                }
                CallableUDFMethod callableUDFMethod = new CallableUDFMethod(method,arguments,fusContext,pageContext,parentRmd);
                java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
                // If the function has not finished within timeout milliseconds, get throws
                // TimeoutException, which the outer catch logs and rethrows.
                result = future.get(timeout, TimeUnit.MILLISECONDS);
            } else {
                try {
                    // If the previous step succeeded, its value becomes this step's result and the
                    // handler is not run.
                    result = prevExecutionFuture.get();
                } catch (Exception e) {
                    try {
                        // The handler receives the exception thrown by the previous future's get
                        // as its only argument.
                        arguments = new Object[]{e};
                        CallableUDFMethod callableUDFMethod = new CallableUDFMethod(method,arguments,fusContext,pageContext,parentRmd);
                        java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
                        result = future.get(timeout, TimeUnit.MILLISECONDS);
                    } catch (Throwable t) {
                        CFLogs.APPLICATION_LOG.error(t);
                        // A failure inside the handler is logged here and again by the outer catch
                        // before it propagates.
                        throw (Exception)t;
                    }
                }
            }
        } catch (Throwable ex) {
            CFLogs.APPLICATION_LOG.error(ex);
            throw (Exception)ex;
        } finally {
            // Runs on success and on failure, so the thread does not keep the SQL proxy or the
            // request's contexts after the step.
            doResourceCleanup();
            fusContext.setAsyncThread(false);
            pageContext = null;
            fusContext = null;
            FusionContext.setCurrent(null);
        }
        return result;
    }

    private void doResourceCleanup() {
        try {
            // Cleanup errors are logged by message only, so they do not replace the step's own
            // result or exception.
            DataSrcImpl.clearSqlProxy();
        } catch (Throwable t){
            CFLogs.APPLICATION_LOG.error(t.getMessage());
        }
    }
}
