/*
 * Parse error that records, in two public fields, the method name and the named parameter it
 * concerns.
 */
package coldfusion.compiler;

public class RunAsyncNamedParameterValidationException extends AbstractParseException {

    public String methodName;
    public String paramName;
    
    RunAsyncNamedParameterValidationException(String methodName, String paramName) {
        this.methodName = methodName;
        this.paramName = paramName;
    }
}
