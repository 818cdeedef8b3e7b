/*
 * Parse error built from the offending token; only this package can construct it.
 */
package coldfusion.compiler;

public class InvalidVarInLocalForInException extends AbstractParseException {

	InvalidVarInLocalForInException(Token t) {
		super(t);
	}
}
