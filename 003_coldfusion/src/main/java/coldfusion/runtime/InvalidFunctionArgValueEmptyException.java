package coldfusion.runtime;

/**
 * This exception is thrown if the value of a function's argument is empty
 * and the argument cannot have a non-empty value.  For example, the
 * IsValid function requires the second argument be a supported key type.  If
 * that argument is a variable that has no value, then the Java code will throw
 * this exception.
 */
public class InvalidFunctionArgValueEmptyException
extends ApplicationException
{
  public String arg;
  public String func;
  //the argument for which an empty value is passed
  InvalidFunctionArgValueEmptyException(String arg, String func){
    this.arg = arg;
    this.func = func;
  }
}
