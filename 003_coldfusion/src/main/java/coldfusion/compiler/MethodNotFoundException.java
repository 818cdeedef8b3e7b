/*
 * Carries the name, argument count and searched class of a method lookup that failed; only this
 * package can create it.
 */
package coldfusion.compiler;

public class MethodNotFoundException extends AbstractParseException
{
    public int argCount;
    public String methodName;
    public Class type;

    MethodNotFoundException(int argCount, String methodName, Class type) {
        this.argCount = argCount;
        this.methodName = methodName;
        this.type = type;
    }
}
