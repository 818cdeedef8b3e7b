/*
 * Records an argument-count mismatch for a function, storing its name uppercased and an expected
 * count that picks the plural suffix.
 */
package coldfusion.compiler.validation;

public class FunctionArgMismatchException extends FunctionValidationException {

  public int argCount;

  public FunctionArgMismatchException(String function, int argCount) {
    this.functionName = function.toUpperCase();
    this.argCount = argCount;
  }

  /**
   * returns "s" when argCount != 1, otherwise " "
   * */
  public String getPluralityModifer() {
    if (argCount != 1)
      return "s";

    return " ";
  }
}
