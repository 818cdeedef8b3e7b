/*
 * Runs user-defined functions on the shared async thread pool and returns this package's Future
 * for each one. Every submitting method follows the same steps on the calling thread: read the
 * current FusionContext and RequestMonitorData, clone the FusionContext and its page context, wrap
 * them with the method in a CallableUDFMethod or TimedCallableUDFMethod, submit that to
 * Executor.getInstance(), and copy the error-handler flag onto the returned Future. If any of
 * these steps throws, the exception goes to ExecutionServiceUtils.buildErrorPromise, which either
 * rethrows it or returns a Future already marked failed, depending on that flag.
 */
package coldfusion.runtime.async;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.UDFMethod;

public class ExecutionServiceImpl implements ExecutionService {

    @Override
    public Future execute(UDFMethod method, Object[] arguments, boolean hasCustomErrorHandler) throws Exception {
        Future futureObj = null;
        try {
            FusionContext originalFusContext = FusionContext.getCurrent();
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            // The clones are taken here, before submission, so the task gets its own context
            // objects captured at call time instead of the instances the caller keeps using.
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableUDFMethod callableUDFMethod = new CallableUDFMethod(method, arguments, newFusContext,
                    newPageContext, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            // Wraps the executor's java.util.concurrent.Future so callers can chain then() and
            // error() steps on the result.
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;
        } catch (Exception e) { // will catch cancellation exception, interrupt exception
                                // and remove task from queue of executor
            if (futureObj != null)
                futureObj.cancel(); // will remove task from the queue of executorService
            // With no custom error handler the exception is rethrown unchanged; otherwise the
            // caller gets a Future flagged as failed that carries the message and exception, so
            // later then() calls skip and error() runs the handler.
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }

    @Override
    public Future executeErrorHandler(UDFMethod method, Future prevExecutionFuture, boolean hasCustomErrorHandler)
            throws Exception {
        Future futureObj = null;
        try {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            FusionContext originalFusContext = FusionContext.getCurrent();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableUDFMethod callableUDFMethod = new CallableUDFMethod(method, prevExecutionFuture, newFusContext,
                    newPageContext, true, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;

        } catch (Exception e) {
            if (futureObj != null)
                futureObj.cancel();
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }

    @Override
    public Future executeErrorHandler(UDFMethod method, Future prevExecutionFuture, long timeOut,
            boolean hasCustomErrorHandler) throws Exception {
        Future futureObj = null;
        try {
            FusionContext originalFusContext = FusionContext.getCurrent();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            TimedCallableUDFMethod callableUDFMethod = new TimedCallableUDFMethod(method, prevExecutionFuture,
                    new Object[0], newFusContext, newPageContext, timeOut, true, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;
        } catch (Exception e) { // will catch cancellation exception, interrupt exception
            // and remove task from queue of executor
            if (futureObj != null)
                futureObj.cancel();
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }

    @Override
    public Future execute(UDFMethod method, Future prevExecutionFuture, Object[] arguments, long timeOut,
            boolean hasCustomErrorHandler) throws Exception {

        Future futureObj = null;
        try {
            FusionContext originalFusContext = FusionContext.getCurrent();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            TimedCallableUDFMethod callableUDFMethod = new TimedCallableUDFMethod(method, prevExecutionFuture,
                    arguments, newFusContext, newPageContext, timeOut, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;

        } catch (Exception e) { // will catch cancellation exception, interrupt exception
            // and remove task from queue of executor
            if (futureObj != null)
                futureObj.cancel();
            // Unlike the untimed variants, this method and the timeout-only variant log the
            // failure to the application log before building the error result.
            CFLogs.APPLICATION_LOG.error(e);
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }

    @Override
    public Future execute(UDFMethod method, Future prevExecutionFuture, boolean hasCustomErrorHandler)
            throws Exception {
        Future futureObj = null;
        try {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            FusionContext originalFusContext = FusionContext.getCurrent();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableUDFMethod callableUDFMethod = new CallableUDFMethod(method, prevExecutionFuture, new Object[0],
                    newFusContext, newPageContext, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;

        } catch (Exception e) {
            if (futureObj != null)
                futureObj.cancel();
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }

    @Override
    public EmptyFuture execute() {
        return new EmptyFuture();
    }

    @Override
    public Future execute(UDFMethod method, long timeOut, boolean hasCustomErrorHandler) throws Exception {
        Future futureObj = null;
        try {
            FusionContext originalFusContext = FusionContext.getCurrent();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            TimedCallableUDFMethod callableUDFMethod = new TimedCallableUDFMethod(method, null, new Object[0],
                    newFusContext, newPageContext, timeOut, rmd);
            java.util.concurrent.Future future = Executor.getInstance().submit(callableUDFMethod);
            futureObj = new Future(future);
            futureObj.setHasCustomErrorHandler(hasCustomErrorHandler);
            return futureObj;
        } catch (Exception e) { // will catch cancellation exception, interrupt exception
            // and remove task from queue of executor
            if (futureObj != null)
                futureObj.cancel();
            CFLogs.APPLICATION_LOG.error(e);
            return ExecutionServiceUtils.buildErrorPromise(e.getMessage(), hasCustomErrorHandler, e);
        }
    }
}
