package coldfusion.compiler;

/**
 * Parse error that records the name, argument count and class of a method that could not be found.
 */
public class MethodNotFoundException extends AbstractParseException {

    public int argCount;
    public String methodName;
    public Class type;
    
    public MethodNotFoundException(int argCount,String methodName,Class type) {
        this.argCount = argCount;
        this.methodName = methodName;
        this.type = type;
    }    
    
}
