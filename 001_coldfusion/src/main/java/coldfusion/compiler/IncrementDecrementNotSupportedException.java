/*
 * Parse error that records the name of a variable on which increment or decrement was rejected.
 */
package coldfusion.compiler;

public class IncrementDecrementNotSupportedException extends AbstractParseException {
	
	private String variableName;

	public IncrementDecrementNotSupportedException(String varName) {
		 this.variableName = varName;
	}
	
	public String getVariableName() {
		return variableName;
	}
}
