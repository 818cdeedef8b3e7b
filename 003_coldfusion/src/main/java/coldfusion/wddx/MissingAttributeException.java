/*
 * Keeps the element name and the name of the absent attribute in public fields for reporting.
 */
package coldfusion.wddx;

public class MissingAttributeException extends WddxDeserializationException
{
	public String elementName;
	public String attrName;


	public MissingAttributeException(String elementName, String attrName)
	{
		this.elementName = elementName;
		this.attrName = attrName;
	}

}
