/*
 * Field-less expression error; its package-private constructor limits creation to this package.
 */
package coldfusion.runtime;

public class UninitializedValueException extends ExpressionException
{
    UninitializedValueException ()
	{
    }
}
