/*
 * Contract for running user-defined functions asynchronously, each call returning a Future: plain
 * execution, chaining on a previous Future, error handlers for a previous Future, and optional
 * timeouts. The no-argument execute() returns an EmptyFuture to be completed by hand.
 */
package coldfusion.runtime.async;

import coldfusion.runtime.UDFMethod;

public interface ExecutionService {

	Future execute(UDFMethod method, Object[] arguments, boolean bufferOutput) throws Exception;

	Future executeErrorHandler(UDFMethod method, Future prevExecutionFuture, boolean bufferOutput) throws Exception;

	Future executeErrorHandler(UDFMethod method, Future prevExecutionFuture, long timeout, boolean bufferOutput) throws Exception;

	Future execute(UDFMethod method, Future prevExecutionFuture, Object[] arguments, long timeout, boolean bufferOutput) throws Exception;

	Future execute(UDFMethod method, Future prevExecutionFuture, boolean bufferOutput) throws Exception;

	Future execute(UDFMethod method, long timeout, boolean bufferOutput) throws Exception;

	EmptyFuture execute();
}
