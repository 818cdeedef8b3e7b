package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * A node of a type that cannot be assigned in this place.
 */
public class XmlWrongNodeTypeAssignmentException extends ExpressionException {
    private String name;
    private String nodeType;

    /**
     * Both the name and the node type are kept for the error report.
     */
    public XmlWrongNodeTypeAssignmentException(String name, String nodeType) {
        this.name = name;
        this.nodeType = nodeType;
    }

    public String getName() {
        return name;
    }

    public String getNodeType() {
        return nodeType;
    }
}
