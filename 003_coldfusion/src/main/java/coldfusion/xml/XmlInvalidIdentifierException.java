/*
 * Expression error that records the name the DOM rejected as an XML identifier.
 */
package coldfusion.xml;

public class XmlInvalidIdentifierException extends coldfusion.runtime.ExpressionException
{
    private String name;

    public  XmlInvalidIdentifierException(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
