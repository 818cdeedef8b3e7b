package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * An XML node property that cannot be assigned, such as XmlName or XmlType.
 */
public class XmlPropertyAssignmentException extends ExpressionException {
    private String property;

    /**
     * The property name is kept as given for the error report.
     */
    public XmlPropertyAssignmentException(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
