/*
 * Expression exception that describes a bad argument to a named function: the value as text, the
 * parameter number and an expression type.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

public class InvalidFunctionArgException
	extends ExpressionException
{
	public Object val;
    public String func;
    public int param;
    public String exprtype;

	/**
	 * The int value is stored as its decimal text, so val holds a String whichever constructor
	 * ran.
	 */
	public InvalidFunctionArgException(String func, int param,
	                                   int val, String exprtype)
	{
		this.func      = func;
		this.val       = String.valueOf(val);
		this.param     = param;
		this.exprtype  = exprtype;
        
        // member function call - reduce param by 1
        if(( FusionContext.getCurrent()).isMemberFuncCallInProcess()) 
            this.param--; 
	}

	/**
	 * Keeps the given string as the value; as in the int form, a member-function call lowers param
	 * by one, so 2 becomes 1.
	 */
	public InvalidFunctionArgException(String func, int param, String val,
	 	                               String exprtype)
	{
		this.func      = func;
		this.val       = val;
		this.param     = param;
		this.exprtype  = exprtype;
        
        // member function call - reduce param by 1
        if(( FusionContext.getCurrent()).isMemberFuncCallInProcess()) 
            this.param--; 
    }
}
