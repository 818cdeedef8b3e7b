/*
 * Expression error that records the non-numeric key in its public field.
 */
package coldfusion.runtime;

public class KeyNotNumericException extends ExpressionException
{
	public String key;

	KeyNotNumericException(String s)
	{
		key = s;
	}

}
