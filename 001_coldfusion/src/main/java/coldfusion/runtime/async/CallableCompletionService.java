package coldfusion.runtime.async;

import coldfusion.log.CFLogs;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;

/**
 * Wrapper over class java.util.concurrent.ExecutorCompletionService
 * This class overrides
 * 		1> submit() method
 * 			->CallableMethod instance is added to callableMap 
 * 			-> Wraps CallableMethod Future on ColdfusionFuture 
 *		2> take()
 *			->Wraps the completed Future on a ColdfusionFuture holding the method reference from its CallableResult
 */
public class CallableCompletionService extends ExecutorCompletionService {

	/**
	 * Keyed by hashCode, so two callables with equal hash codes overwrite each other's entry;
	 * entries are added on submit and never removed here.
	 */
	Map<Integer, CallableMethod> callablesMap = new ConcurrentHashMap<Integer, CallableMethod>();

	public CallableCompletionService(java.util.concurrent.Executor executor) {
		super(executor);
	}

	@Override
	public java.util.concurrent.Future submit(Callable task) {
		if (task == null)
			throw new NullPointerException();
		try {
			// Only CallableMethod tasks are accepted; any other Callable fails this cast, is
			// logged and is rethrown wrapped in a RuntimeException.
			CallableMethod msc = (CallableMethod) task;
			callablesMap.put(msc.hashCode(), msc);
			java.util.concurrent.Future f = super.submit(msc);
			return new ColdfusionFuture(f, msc.getMethod());
		} catch (ClassCastException ex) {
			CFLogs.APPLICATION_LOG.error(ex);
			throw new RuntimeException(ex);

		}
	}

	@Override	
	public java.util.concurrent.Future take() {
		try {
			java.util.concurrent.Future f = super.take();
			// Blocks until the result is available and expects the task to have returned a
			// CallableResult; a failed task surfaces as ExecutionException, wrapped and rethrown
			// unchecked.
			CallableResult result = (CallableResult)f.get();
			ColdfusionFuture cff = new ColdfusionFuture<>(f, result.getMethod());
			return cff;
			
		} catch (InterruptedException | ExecutionException ex) {
			CFLogs.APPLICATION_LOG.error(ex);
			throw new RuntimeException(ex);
		}
	}
}
