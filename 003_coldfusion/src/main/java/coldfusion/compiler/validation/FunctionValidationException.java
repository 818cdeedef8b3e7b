/*
 * Base class for function errors: the feature name is the stored function name, and the category
 * is always Function.
 */
package coldfusion.compiler.validation;

public abstract class FunctionValidationException extends CFMLValidationException
{
  public String functionName;

  public String getFeatureName()
  {
    return this.functionName;
  }

  public String getCategory()
  {
    return "Function";
  }
}
