package coldfusion.runtime.async;

import coldfusion.runtime.UDFMethod;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A task's Future from CallableCompletionService together with the function the task runs.
 * Everything a Future does is handed on to the wrapped one.
 */
public class ColdfusionFuture<T> implements java.util.concurrent.Future<T> {
    private final java.util.concurrent.Future<T> future;
    private final UDFMethod method;

    public ColdfusionFuture(java.util.concurrent.Future<T> future, UDFMethod method) {
        this.future = future;
        this.method = method;
    }

    /**
     * Acts on the wrapped future. Whether a running function stops depends on
     * mayInterruptIfRunning and that future.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean isDone() {
        return future.isDone();
    }

    public T get() throws InterruptedException, ExecutionException {
        // A failure inside the function arrives here as an ExecutionException.
        return future.get();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
