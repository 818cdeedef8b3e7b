/*
 * Expression exception that carries an offending value and a message string, set by package code
 * and read back through getters.
 */
package coldfusion.runtime;

public class QuotedValueListExpressionException extends ExpressionException {
	
	private String value;
	private String msg;
	
	QuotedValueListExpressionException( String val, String m ) {
		value = val;
		msg   = m;
	}
	
	public String getValue() { return value; }
	
	public Object getMsg() { return msg; }
}
