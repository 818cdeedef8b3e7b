package coldfusion.xml;

/**
 * Raised when a property of an XML node that cannot be removed is deleted.
 */
public class XmlPropertyDeleteException extends coldfusion.runtime.ExpressionException
{
    public String property;

    public XmlPropertyDeleteException(String property)
    {
        this.property = property;
    }
}
