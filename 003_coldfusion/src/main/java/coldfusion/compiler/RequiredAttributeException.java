/*
 * Parse exception storing an attribute name; its tag Token goes to the superclass constructor.
 */
package coldfusion.compiler;

public class RequiredAttributeException extends AbstractParseException {
	
	public String attribute;
	
	RequiredAttributeException(Token tag, String attribute)
	{
		super(tag);
		this.attribute = attribute;
	}
	
}
