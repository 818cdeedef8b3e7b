/*
 * Exception carrying a method name and a count, both stored as the caller passes them.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ObjectException;

public class MethodSelectionException extends ObjectException{
	public String MethodName;
	public int number;
	
	public MethodSelectionException(String InMethodName, int size) {
		this.MethodName = InMethodName;
		number = size;
	}

}
