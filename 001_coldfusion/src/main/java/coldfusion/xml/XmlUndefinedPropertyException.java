package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * A property that a node of this type does not have.
 */
public class XmlUndefinedPropertyException extends ExpressionException {
    private String property;
    private String nodeType;

    /**
     * Both the property and the node type are kept for the error report.
     */
    public XmlUndefinedPropertyException(String property, String nodeType) {
        this.property = property;
        this.nodeType = nodeType;
    }

    public String getProperty() {
        return property;
    }

    public String getNodeType() {
        return nodeType;
    }
}
