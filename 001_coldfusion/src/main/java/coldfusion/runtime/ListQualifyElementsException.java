/*
 * Expression error that keeps the offending list elements in a public field.
 */
package coldfusion.runtime;

public class ListQualifyElementsException extends ExpressionException
{
	public String elements;

	ListQualifyElementsException(String s)
	{
		elements = s;
	}

}
