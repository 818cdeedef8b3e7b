package coldfusion.runtime;

/**
 * thrown when a struct function cannot be applied to the given map class
 */
public class UnsupportedStructFunctionException
        extends ExpressionException {
    public String functionName;
    public String className;

    /**
     * Public fields hold the function and map class names for the error message.
     */
    public UnsupportedStructFunctionException(String functionName, String className) {
        super();
        this.functionName = functionName;
        this.className = className;
    }
}
