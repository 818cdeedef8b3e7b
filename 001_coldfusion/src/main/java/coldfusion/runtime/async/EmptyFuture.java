/*
 * A future completed by hand, with no thread behind it: complete() stores a value once, and
 * cancel() succeeds only before completion. For example, complete(5) then cancel() returns false
 * and get() returns 5. A get() before completion throws TaskCancelledException if cancelled, else
 * TaskNotCompletedException.
 */
package coldfusion.runtime.async;

import coldfusion.runtime.ApplicationException;

public class EmptyFuture {
	private boolean isDone;
	private boolean isCancelled;
	private Object result;
	
	public boolean isDone() {
		return isDone;
	}
	public boolean cancel() {
		if (!isDone) {	
			isCancelled = true;
			return true;
		}
		return false;
	}
	public boolean isCancelled() {
		return isCancelled;
	}
	public Object get() {
		if (isDone) {
			return result;
		} else if (isCancelled) {
			throw new TaskCancelledException();
		} else {
			throw new TaskNotCompletedException();
		}
	}
	public boolean complete(Object val) {
		if (!isDone && !isCancelled) {
			result = val;
			isDone = true;
			return true;
		}
		 return false;
	}
	
	public static class TaskNotCompletedException extends ApplicationException{
		TaskNotCompletedException(){
			
		}
	}
	
	public static class TaskCancelledException extends ApplicationException {
		TaskCancelledException() {
			
		}
	}
}
