/*
 * Expression error carrying the message of a DOM failure that has no more specific mapping.
 */
package coldfusion.xml;

public class XmlDomException extends coldfusion.runtime.ExpressionException
{
    private String message;

    public  XmlDomException(String msg)
    {
      message = msg;
    }


    public String getMessage()
    {
      return message;
    }
}
