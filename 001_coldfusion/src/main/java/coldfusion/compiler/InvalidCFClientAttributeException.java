/*
 * Parse error carrying the attribute name given to its constructor, which cannot change after
 * that.
 */
package coldfusion.compiler;

public class InvalidCFClientAttributeException extends AbstractParseException {
	
	private final String attribute;

	public InvalidCFClientAttributeException(String attribute) {
		this.attribute = attribute;
	}
	
	public String getAttribute() {
		return attribute;
	}
}
