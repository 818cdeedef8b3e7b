package coldfusion.runtime;

/**
 * DivideByZeroException signals an attempt to divide by the 
 * numeric value 0.  Note that a DivideByZeroException is 
 * an <code> ExpressionException </code>.
 * <ul> 
 * <li><b> SuperClassName: coldfusion.runtime.ExpressionException </b>
 * </ul>
 */

public class DivideByZeroException extends ExpressionException 
{
}
