/*
 * Reports an integer argument out of range, keeping the function name, parameter position, value,
 * operator and expression type in public fields.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

public class IntegerOutOfBoundsException extends ExpressionException
{
  public int paramPos;
  public String func;
  public int val;
  public String op;
  public int exprtype;

  public IntegerOutOfBoundsException(String funcName, int paramPos, int val, String op, int exprtype)
  {
    this.func = funcName;
    this.paramPos = paramPos;
	  this.val = val;
    this.op = op;
    this.exprtype = exprtype;
    // Needs a current FusionContext. During a member-function call the position is lowered by one,
    // so position 2 is stored as 1.
    FusionContext ctxt = FusionContext.getCurrent();
    if (ctxt.isMemberFuncCallInProcess())
      this.paramPos--; 
		
  }
}
