/*
 * Wraps a failure from a reflective Java method call and keeps the method name in lower case.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ObjectException;

public class MethodExecutionException extends ObjectException{
	public String methodName;
	public MethodExecutionException(String methodName, Throwable x) {
		super(x);
		this.methodName = methodName.toLowerCase();
	}
}
