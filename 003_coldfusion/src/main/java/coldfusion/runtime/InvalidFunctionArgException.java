/*
 * Expression error recording a function name, parameter index, offending value and argument type.
 * The int constructor stores the value in its string form, so val is a String either way.
 */
package coldfusion.runtime;

public class InvalidFunctionArgException
    extends ExpressionException
{
    public Object  val;
    public String  func;
    public int     param;
    public String  exprtype;

    public InvalidFunctionArgException(String funcName, int parameter, int value, String argtype)
    {
        func = funcName;
        val = String.valueOf(value);
        param = parameter;
        exprtype = argtype;
    }


    public InvalidFunctionArgException(String funcName, int parameter, String value, String argtype)
    {
        func = funcName;
        val = value;
        param = parameter;
        exprtype = argtype;
    }
}
