package coldfusion.xml;

/**
 * Raised when a qualified name does not fit the namespace URI given for it.
 */
public class XmlInvalidNamespaceException extends coldfusion.runtime.ExpressionException
{
    public String qualifiedName;
    public String namespaceURI;

    public XmlInvalidNamespaceException(String qualifiedName, String namespaceURI)
    {
        this.qualifiedName = qualifiedName;
        this.namespaceURI = namespaceURI;
    }
}
