/*
 * Application exception that records a variable name, the context where it was defined, the
 * context where it was used and an optional custom message.
 */
package coldfusion.runtime;

public class InvalidUsageException
        extends ApplicationException {
    public String variableName;
    public String definedContext;
    public String usageContext;
    /**
     * Stays empty under the three-argument constructor; only the four-argument constructor
     * overwrites it.
     */
    public String customMessage = "";

    public InvalidUsageException(String variableName,
                                 String definedContext,
                                 String usageContext) {
        super();
        this.variableName = variableName;
        this.definedContext = definedContext;
        this.usageContext = usageContext;
    }
    public InvalidUsageException(String variableName,
                                 String definedContext,
                                 String usageContext, String customMessage) {
        super();
        this.variableName = variableName;
        this.definedContext = definedContext;
        this.usageContext = usageContext;
        this.customMessage = customMessage;
    }
}
