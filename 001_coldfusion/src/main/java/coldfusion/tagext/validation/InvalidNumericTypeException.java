/*
 * Numeric failure that CFNumberValidator throws for boolean-like input.
 */
package coldfusion.tagext.validation;

public class InvalidNumericTypeException extends CFTypeValidationException
{
}
