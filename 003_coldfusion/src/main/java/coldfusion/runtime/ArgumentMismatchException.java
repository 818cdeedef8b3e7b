package coldfusion.runtime;

/**
 * Raised when a function receives an argument of the wrong type; fields are left public for
 * reporting.
 */
public class ArgumentMismatchException extends GenericFunctionException{
	public String funcname = null;//name of function
	public String expectedarg = null;//expected argument type
	public String receivedarg = null;//received argument type

	public ArgumentMismatchException(String funcname, String expectedarg, String receivedarg){
		this.expectedarg = expectedarg;
		this.receivedarg = receivedarg;
		this.funcname = funcname;

	}

}
