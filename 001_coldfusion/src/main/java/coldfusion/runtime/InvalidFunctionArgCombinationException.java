/*
 * Expression exception that names a function and two parameter positions, all held as strings in
 * public fields.
 */
package coldfusion.runtime;

public class InvalidFunctionArgCombinationException
        extends ExpressionException
{
	public String func;
	public String invalidParamPos;
	public String validParamPos;

    public InvalidFunctionArgCombinationException (String func, String invalidParamPos, String validParamPos) {

		this.func = func;
		this.invalidParamPos = invalidParamPos;
		this.validParamPos = validParamPos;
	}


}
