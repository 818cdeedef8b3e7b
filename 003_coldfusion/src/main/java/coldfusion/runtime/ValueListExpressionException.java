/*
 * Expression error that pairs a value with a message; getMsg returns the message typed as Object.
 */
package coldfusion.runtime;

public class ValueListExpressionException extends ExpressionException
{
	private String value;
	private String msg;

	ValueListExpressionException (String val, String m)
	{
		value = val;
		msg = m;
	}

	public String getValue ()		{ return value; }
	public Object getMsg ()		{ return msg; }
}
