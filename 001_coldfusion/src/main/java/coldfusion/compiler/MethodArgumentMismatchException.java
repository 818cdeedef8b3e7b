package coldfusion.compiler;

/**
 * Parse error that records a method's name together with its declared and supplied argument
 * counts.
 */
public class MethodArgumentMismatchException extends AbstractParseException {

    public int formalArgCount;
    public int actualArgCount;
    public String methodName;
    
    /**
     * The constructor takes the name first, then the formal count, then the actual count, which is
     * a different order from MethodNotFoundException.
     */
    public MethodArgumentMismatchException(String methodName,int formalArgCount,int actualArgCount) {
        this.formalArgCount = formalArgCount;
        this.actualArgCount = actualArgCount;
        this.methodName = methodName;
    }    
    
}
