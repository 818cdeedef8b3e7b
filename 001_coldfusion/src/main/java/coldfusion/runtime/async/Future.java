/*
 * Wraps one async stage's java.util.concurrent.Future and carries the error state used to chain
 * stages. then() schedules the next step through the ExecutionService unless this stage is already
 * marked failed, and error() runs a handler at once with the stored exception or chains it onto
 * this stage. get() waits for the result, marks the stage failed when the wait fails, and unwraps
 * execution failures to their root cause. A Future built by buildErrorPromise has no task, only
 * error fields.
 */
package coldfusion.runtime.async;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.UDFMethod;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

public class Future {
    private java.util.concurrent.Future future;
    /**
     * Set by failed waits, failed casts, handleExecutionError and buildErrorPromise; once true,
     * then() returns this unchanged and error() passes exception straight to the handler.
     */
    private boolean hasErrror;
    private String error;
    /**
     * Passed on to every stage created from this one, and it decides whether failures are rethrown
     * or kept as a failed Future.
     */
    private boolean hasCustomErrorHandler;
    private Exception exception;
    private CallableUDFMethod udfMethodRef;
    /**
     * Optional conversion applied to the task's result in get(); when null the raw result is
     * returned.
     */
    private Function typeCast;

    public static class TaskCancelledException extends ApplicationException {
        TaskCancelledException() {}
    }

    public Future(java.util.concurrent.Future future) {
        this.future = future;
    }

    /**
     * Used by buildErrorPromise; future stays null, so only the error fields carry meaning.
     */
    public Future() {
    }

    public Future(java.util.concurrent.Future future, Function typeCast) {
        this.future = future;
        this.typeCast = typeCast;
    }

    public Future then(UDFMethod method) throws Exception {
        // after an error only the error handler runs, so skip this step
        if (this.hasErrror) {
            // Returning the same failed instance lets a chain of then() calls pass the failure
            // along to the next error() call.
            return this;
        }

        FusionContext context = FusionContext.getCurrent();
        CFPage cfPage = (CFPage) context.pageContext.getPage();

        try {
            // This stage is passed as the previous one, so the new task is linked to this result;
            // other submission failures are handled inside execute itself.
            return ExecutionServiceUtils.getExecutionService().execute(method, this,
                this.hasCustomErrorHandler);
        } catch (InterruptedException e) {
            return handleExecutionError(e);
        } catch (ExecutionException e) {
            return handleExecutionError(e);
        }
    }

    private Future handleExecutionError(Exception e) throws Exception {
        // Marks this stage failed and keeps the exception so a later error() hands it to the
        // handler; without a custom handler it is logged and rethrown instead.
        this.setHasErrror(true);
        this.exception = e;
        if (!this.hasCustomErrorHandler) {
            CFLogs.APPLICATION_LOG.error(e);
            throw e;
        }
        return this;
    }

    public Future then(UDFMethod method, long timeout) throws Exception {
        // after an error only the error handler runs, so skip this step
        if (this.hasErrror) {
            return this;
        }

        FusionContext context = FusionContext.getCurrent();
        CFPage cfPage = (CFPage) context.pageContext.getPage();

        try {
            return ExecutionServiceUtils.getExecutionService().execute(method, this, new Object[0], timeout,
                this.hasCustomErrorHandler);
        } catch (InterruptedException e) {
           return handleExecutionError(e);
        } catch (ExecutionException e) {
            return handleExecutionError(e);
        }
    }

    private Future executeErrorHandler(UDFMethod method, Exception exc) throws Exception {
        // Runs the handler at once, with no previous stage, passing the stored exception as its
        // only argument.
        Future futureObj = ExecutionServiceUtils.getExecutionService().execute(method,
            new Object[] { exc }, this.hasCustomErrorHandler);
        return futureObj;
    }

    private Future executeErrorHandler(UDFMethod method, long timeout, Exception exc) throws Exception {
        // Timed form: a null previous stage and the exception as the only argument go to the timed
        // execute.
        Future futureObj = ExecutionServiceUtils.getExecutionService().execute(method, null,
            new Object[] { exc }, timeout, this.hasCustomErrorHandler);
        return futureObj;
    }

    public Future error(UDFMethod method) throws Exception {
        // If the failure is already recorded, the handler runs immediately with it; otherwise it
        // is chained onto this stage and runs after it.
        if (this.hasErrror) {
            return executeErrorHandler(method, this.exception);
        } else {
            return ExecutionServiceUtils.getExecutionService().executeErrorHandler(method, this,
                this.hasCustomErrorHandler);
        }

    }

    public Future error(UDFMethod method, long timeout) throws Exception {
        if (this.hasErrror) {
            return executeErrorHandler(method, timeout, this.exception);

        } else {
            return ExecutionServiceUtils.getExecutionService().executeErrorHandler(method, this, timeout,
                this.hasCustomErrorHandler);
        }
    }

    /**
     * Follows getCause down to the innermost exception: an ExecutionException wrapping a
     * RuntimeException wrapping an IOException yields the IOException. Each cause is cast to
     * Exception, so an Error in the chain raises ClassCastException.
     */
    private Exception getRootException(Exception ex) {
        Exception excObj = ex;
        while (excObj.getCause() != null) {
            excObj = (Exception) excObj.getCause();
        }
        return excObj;
    }

    private Object validateAndCast(Object obj) {
        try {
            // Only a ClassCastException marks the stage failed and is logged; any other exception
            // from typeCast propagates without changing the state.
            return typeCast.apply(obj);
        } catch (ClassCastException ex) {
            this.setHasErrror(true);
            CFLogs.APPLICATION_LOG.error(ex);
            throw ex;
        }
    }

    public Object get() throws InterruptedException, ExecutionException, Exception {
        try {
            // Blocks until the task finishes. Each catch below marks the stage failed, and if the
            // failure's direct cause is an interruption or cancellation it returns the string
            // "Interrupted" instead of throwing.
            Object obj = this.future.get();
            return Objects.nonNull(this.typeCast) ? validateAndCast(obj) : obj;
        } catch (InterruptedException ex) {
            this.setHasErrror(true);
            if (checkIfInterrupted(ex)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(ex);
            throw ex;
        } catch (ExecutionException ex) {
            this.setHasErrror(true);
            if (checkIfInterrupted(ex)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(ex);
            // The root cause is wrapped in a new ExecutionException, so callers see the innermost
            // failure rather than the executor's wrapping layers.
            throw new ExecutionException(getRootException(ex));
        } catch (CancellationException cEx) {
            this.setHasErrror(true);
            if (checkIfInterrupted(cEx)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(cEx);
            // A cancelled task is reported as TaskCancelledException.
            throw new TaskCancelledException();
        }
    }

    public Object get(long timeout) throws InterruptedException, ExecutionException, TimeoutException {
        try {
            // Waits at most timeout milliseconds; a TimeoutException is not caught, so it
            // propagates without marking the stage failed.
            Object obj = this.future.get(timeout, TimeUnit.MILLISECONDS);
            return Objects.nonNull(this.typeCast) ? validateAndCast(obj) : obj;
        } catch (InterruptedException ex) {
            this.setHasErrror(true);
            if (checkIfInterrupted(ex)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(ex);
            throw ex;
        } catch (ExecutionException ex) {
            this.setHasErrror(true);
            if (checkIfInterrupted(ex)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(ex);
            throw new ExecutionException(getRootException(ex));
        } catch (CancellationException cEx) {
            this.setHasErrror(true);
            if (checkIfInterrupted(cEx)) {
                return "Interrupted";
            }
            CFLogs.APPLICATION_LOG.error(cEx);
            throw new TaskCancelledException();
        }
    }

    private boolean checkIfInterrupted(Exception ex) {
        // Only the direct cause is checked. On a match it logs and cancels the task unless it is
        // already done or cancelled, then returns true either way; after an ExecutionException the
        // task is already done, so no cancel happens.
        if ((ex.getCause() instanceof InterruptedException)
                || (ex.getCause() instanceof CancellationException)) {
            CFLogs.APPLICATION_LOG.error("Task cancelled");
            if (this.isDone()) {
                return true;
            }
            if (this.isCancelled())
                return true;
            this.cancel();
            return true;
        }
        return false;
    }

    public boolean cancel() {
        // Passes true so that a running task is interrupted as well as being kept from starting.
        return this.future.cancel(true);
    }

    public boolean isCancelled() {
        return this.future.isCancelled();
    }

    public boolean isDone() {
        return this.future.isDone();
    }

    boolean hasErrror() {
        return hasErrror;
    }

    void setHasErrror(boolean hasErrror) {
        this.hasErrror = hasErrror;
    }

    String getError() {
        return error;
    }

    void setError(String error) {
        this.error = error;
    }

    boolean hasCustomErrorHandler() {
        return hasCustomErrorHandler;
    }

    void setHasCustomErrorHandler(boolean hasCustomErrorHandler) {
        this.hasCustomErrorHandler = hasCustomErrorHandler;
    }

    Exception getException() {
        return exception;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    public CallableUDFMethod getUdfMethodRef() {
        return udfMethodRef;
    }

    public void setUdfMethodRef(CallableUDFMethod udfMethodRef) {
        this.udfMethodRef = udfMethodRef;
    }
}
