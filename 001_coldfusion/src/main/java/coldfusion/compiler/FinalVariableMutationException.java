/*
 * Parse exception that records only a variable name, exposed as the public final field varName.
 */
package coldfusion.compiler;

public class FinalVariableMutationException extends AbstractParseException {
	public final String varName;
	public FinalVariableMutationException(String varName) {
		this.varName = varName;
	}
}
