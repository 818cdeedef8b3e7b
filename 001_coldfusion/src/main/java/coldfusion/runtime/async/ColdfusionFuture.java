package coldfusion.runtime.async;

import coldfusion.runtime.UDFMethod;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future handed out by CallableCompletionService: delegates to the executor's Future and keeps
 * the UDF method the task runs.
 */
public class ColdfusionFuture<V> implements java.util.concurrent.Future<V> {
	private final java.util.concurrent.Future<V> future;
	private final UDFMethod method;

	public ColdfusionFuture(java.util.concurrent.Future<V> future, UDFMethod method) {
		this.future = future;
		this.method = method;
	}

	public UDFMethod getMethod() {
		return method;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return future.isCancelled();
	}

	public boolean isDone() {
		return future.isDone();
	}

	public V get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}
}
