package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * The right side of an XML node assignment is not an XML node.
 */
public class XmlRhsNodeAssignmentException extends ExpressionException {

    /**
     * Takes no arguments; there is no name or value to report.
     */
    public XmlRhsNodeAssignmentException() {
    }
}
