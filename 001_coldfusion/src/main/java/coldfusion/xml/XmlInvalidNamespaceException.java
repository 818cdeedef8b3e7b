package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * A qualified name that does not fit its namespace URI.
 */
public class XmlInvalidNamespaceException extends ExpressionException {
    private String qualifiedName;
    private String namespaceURI;

    /**
     * Both values are kept as given for the error report.
     */
    public XmlInvalidNamespaceException(String qualifiedName, String namespaceURI) {
        this.qualifiedName = qualifiedName;
        this.namespaceURI = namespaceURI;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }
}
