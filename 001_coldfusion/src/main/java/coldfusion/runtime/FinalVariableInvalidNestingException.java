/*
 * Application exception that holds a stem string in a public field.
 */
package coldfusion.runtime;

public class FinalVariableInvalidNestingException extends ApplicationException {

	public String stem;

	FinalVariableInvalidNestingException(String stem) {
		this.stem = stem;
	}

}
