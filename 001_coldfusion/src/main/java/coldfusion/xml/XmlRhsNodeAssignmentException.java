package coldfusion.xml;

/**
 * Raised when the value assigned to an XML node is not an XML node.
 */
public class XmlRhsNodeAssignmentException extends coldfusion.runtime.ExpressionException
{
    public XmlRhsNodeAssignmentException()
    {
    }
}
