package coldfusion.xml;

/**
 * Raised when a property is not defined for the XML node type.
 */
public class XmlUndefinedPropertyException extends coldfusion.runtime.ExpressionException
{
    public String property;
    public String nodeType;

    public XmlUndefinedPropertyException(String property, String nodeType)
    {
        this.property = property;
        this.nodeType = nodeType;
    }
}
