package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlDomException extends ExpressionException {

    /**
     *  DOM error messsage.
     */
    private String message;
    /**
     * Constructor.
     * @param msg
     */
    public XmlDomException(String msg) {
        // Returned by getMessage in place of the superclass message.
        message = msg;
    }

    /**
     *
     * @return DOM error message.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
