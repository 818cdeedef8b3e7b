package coldfusion.wddx;

import java.sql.Types;

import org.xml.sax.AttributeList;

/**
 * Handles the <code>boolean</code> element, whose value attribute is "true" or "false".
 */
class BooleanHandler extends WddxElement
{
	public void onStartElement(String name, AttributeList attributes) throws WddxDeserializationException
	{
		String value = getRequiredAttribute("value");
		// Case is ignored, so "TRUE" and "False" are both accepted; any other text is refused as
		// bad character data.
		if (value.equalsIgnoreCase("true"))
			setValue(Boolean.TRUE);
		else if (value.equalsIgnoreCase("false"))
			setValue(Boolean.FALSE);
		else
			throw new BadCharacterDataException(name);
		// BIT is the type a recordset column of booleans gets.
		setType(Types.BIT, "BIT");
	}
}
