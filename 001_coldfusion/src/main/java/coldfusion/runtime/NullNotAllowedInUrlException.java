/*
 * Expression error with no fields of its own; only its type distinguishes it.
 */
package coldfusion.runtime;

public class NullNotAllowedInUrlException extends ExpressionException
{

}
