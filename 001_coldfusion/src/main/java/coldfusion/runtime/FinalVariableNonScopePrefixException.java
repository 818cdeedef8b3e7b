/*
 * Application exception that holds a prefix string in a public field.
 */
package coldfusion.runtime;

public class FinalVariableNonScopePrefixException extends ApplicationException {

	public String prefix;

	FinalVariableNonScopePrefixException(String prefix) {
		this.prefix = prefix;
	}

}
