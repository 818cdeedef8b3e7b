/*
 * Reports a wrong argument count, keeping the function name upper-cased and the expected count,
 * which decides whether a plural "s" applies.
 */
package coldfusion.compiler.validation;

public class FunctionArgMismatchException extends FunctionValidationException
{
  public int argCount;

  public FunctionArgMismatchException(String function, int argCount)
  {
    this.functionName = function.toUpperCase();
    this.argCount = argCount;
  }

  public String getPluralityModifer()
  {
    if (this.argCount != 1)
      return "s";
    return "";
  }
}
