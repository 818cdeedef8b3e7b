package coldfusion.xml;

/**
 * Raised when a read-only property of an XML node is assigned.
 */
public class XmlPropertyAssignmentException extends coldfusion.runtime.ExpressionException
{
    public String property;

    public XmlPropertyAssignmentException(String property)
    {
        this.property = property;
    }
}
