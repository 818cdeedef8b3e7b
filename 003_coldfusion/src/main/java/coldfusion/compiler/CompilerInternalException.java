/*
 * Unchecked compiler error that carries any object as detail, such as the body-tag stack.
 */
package coldfusion.compiler;

import coldfusion.runtime.NeoException;

public class CompilerInternalException extends NeoException {

	public Object errorInformation;
	
	public CompilerInternalException(Object errorInfo) {
		errorInformation = errorInfo;
	}
}
