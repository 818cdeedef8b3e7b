package coldfusion.xml;

/**
 * Raised when an XML function is given an argument of a kind it does not accept.
 */
public class XmlUnsupportedArgumentException extends coldfusion.runtime.ExpressionException
{
    public String functionName;
    public String argumentType;

    public XmlUnsupportedArgumentException(String functionName, String argumentType)
    {
        this.functionName = functionName;
        this.argumentType = argumentType;
    }
}
