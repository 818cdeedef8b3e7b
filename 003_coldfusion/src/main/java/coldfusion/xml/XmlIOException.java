/*
 * Expression error holding the localized message of an I/O failure met while processing XML.
 */
package coldfusion.xml;

public class XmlIOException extends coldfusion.runtime.ExpressionException
{
     public String ExceptionMessage;

     public XmlIOException(Exception e)
     {
        ExceptionMessage = e.getLocalizedMessage();
     }

     public String getExceptionMessage()
     {
        return ExceptionMessage;
     }
}
