/*
 * Function errors report the stored function name as feature and "Function" as category.
 */
package coldfusion.compiler.validation;

public abstract class FunctionValidationException extends CFMLValidationException {

  public String functionName;

  public String getFeatureName() {
    return functionName;
  }

  public String getCategory() {
    return "Function";
  }

}
