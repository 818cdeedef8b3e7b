/*
 * Application exception that carries the name of the variable whose access was rejected.
 */
package coldfusion.runtime;

public class InvalidAccessException extends ApplicationException {
    public String variableName;
    public InvalidAccessException(String variableName) {
        super();
        this.variableName = variableName;
    }
}
