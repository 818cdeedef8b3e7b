package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * This custom exceptions class is used internally to set the exception message.
 *
 */
public class XmlConfigurationException extends ExpressionException {

    /**
     * Processor.
     */
    private String processor;
    /**
     * Custom Message.
     */
    private String message;

    /**
     * Constructor.
     * @param Processor
     * @param Message custom Message.
     */
    public XmlConfigurationException(String Processor, String Message) {
        // The message is kept here because getMessage is overridden to return it.
        processor = Processor;
        message = Message;
    }

    /**
     *
     * @return the processor
     */
    public String getProcessor() {
        return processor;
    }

    /**
     *
     * @return the message
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return XSL or XML
     */
    public String getScript() {
        // Any processor other than "PARSER", ignoring case, reports XSL. A null processor throws
        // NullPointerException.
        if (processor.equalsIgnoreCase("PARSER")) {
            return "XML";
        } else {
            return "XSL";
        }
    }
}
