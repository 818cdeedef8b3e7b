/*
 * Tag validation error type with no fields or behaviour of its own.
 */
package coldfusion.compiler;

import coldfusion.compiler.validation.TagValidationException;

public class ChangeToComponentStateException extends TagValidationException
{
}
