package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * A function given an XML object of a type it does not take.
 */
public class XmlUnsupportedArgumentException extends ExpressionException {
    private String function;
    private String argument;

    /**
     * The function name and the rejected argument are kept for the error report.
     */
    public XmlUnsupportedArgumentException(String function, String argument) {
        this.function = function;
        this.argument = argument;
    }

    public String getFunction() {
        return function;
    }

    public String getArgument() {
        return argument;
    }
}
