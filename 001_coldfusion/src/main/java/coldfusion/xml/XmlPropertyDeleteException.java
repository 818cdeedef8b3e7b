package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * An XML node property that cannot be deleted.
 */
public class XmlPropertyDeleteException extends ExpressionException {
    private String property;

    /**
     * The property name is kept as given for the error report.
     */
    public XmlPropertyDeleteException(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
