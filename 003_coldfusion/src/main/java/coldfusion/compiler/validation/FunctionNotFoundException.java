/*
 * Reports an unknown function under its upper-cased name; the no-argument constructor leaves the
 * name null.
 */
package coldfusion.compiler.validation;

public class FunctionNotFoundException extends FunctionValidationException
{
  public FunctionNotFoundException()
  {
  }

  public FunctionNotFoundException(String function)
  {
    this.functionName = function.toUpperCase();
  }
}
