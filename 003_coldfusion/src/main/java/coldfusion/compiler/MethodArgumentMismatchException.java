/*
 * Carries a method name with its declared and supplied argument counts. Its package-private
 * constructor limits creation to compiler classes in this package.
 */
package coldfusion.compiler;

public class MethodArgumentMismatchException extends AbstractParseException
{
    public int formalArgCount;
    public int actualArgCount;
    public String methodName;

    MethodArgumentMismatchException(String methodName, int formalArgCount,
                                    int actualArgCount) {
        this.formalArgCount = formalArgCount;
        this.actualArgCount = actualArgCount;
        this.methodName = methodName;
    }
}
