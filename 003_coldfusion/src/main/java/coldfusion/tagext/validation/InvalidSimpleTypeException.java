/*
 * Type-validation failure recording the expected type name, such as "numeric" or "string".
 */
package coldfusion.tagext.validation;

public class InvalidSimpleTypeException extends CFTypeValidationException
{
	public String type;
	
	public InvalidSimpleTypeException(String type)
	{
		this.type = type;
	}
}
