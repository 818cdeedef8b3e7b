/*
 * Function exception carrying a tag name and a function name for error reporting.
 */
package coldfusion.runtime;

public class BaseTagNotFoundException extends GenericFunctionException {

	public BaseTagNotFoundException(String tagname, String functionName){
		basetagname = tagname;
		functionname = functionName;
	}

	public String basetagname, functionname;

}
