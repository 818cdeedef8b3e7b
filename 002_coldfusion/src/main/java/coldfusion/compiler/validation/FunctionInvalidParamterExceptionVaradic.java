package coldfusion.compiler.validation;

/** thrown when the parameter of a function is a tag attribute */
public class FunctionInvalidParamterExceptionVaradic extends FunctionValidationException {

  /**
   * The name is upper-cased for use as the feature name.
   */
  public FunctionInvalidParamterExceptionVaradic(String function) {
    this.functionName = function.toUpperCase();
  }

}
