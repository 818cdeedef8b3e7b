/*
 * Expression error naming the XML processor whose factory could not be configured.
 */
package coldfusion.xml;

public class XmlFactoryConfigurationException extends coldfusion.runtime.ExpressionException
{
    private String processor;

    public  XmlFactoryConfigurationException(String Processor)
    {
        processor = Processor;
    }

    public String getProcessor()
    {
        return processor;
    }
}
