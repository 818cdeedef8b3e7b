/*
 * Expression error for a failed XML processor setup, keeping the processor label and the
 * underlying message.
 */
package coldfusion.xml;

public class XmlConfigurationException extends coldfusion.runtime.ExpressionException
{
    private String processor;
    private String message;

    public  XmlConfigurationException(String Processor, String Message)
    {
        processor = Processor;
        message = Message;
    }

    public String getProcessor()
    {
        return processor;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Only "PARSER", compared without case, maps to "XML"; any other label maps to "XSL". For
     * example, the "Parser" label used by XmlFunctions gives "XML".
     */
    public String getScript()
    {
        if (processor.equalsIgnoreCase("PARSER"))
           return "XML";
        else
           return "XSL";
    }
}
