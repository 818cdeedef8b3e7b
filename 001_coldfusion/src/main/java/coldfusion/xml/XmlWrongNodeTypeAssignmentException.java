package coldfusion.xml;

/**
 * Raised when the node assigned is not of the node type the target takes.
 */
public class XmlWrongNodeTypeAssignmentException extends coldfusion.runtime.ExpressionException
{
    public String nodeName;
    public String nodeType;

    public XmlWrongNodeTypeAssignmentException(String nodeName, String nodeType)
    {
        this.nodeName = nodeName;
        this.nodeType = nodeType;
    }
}
