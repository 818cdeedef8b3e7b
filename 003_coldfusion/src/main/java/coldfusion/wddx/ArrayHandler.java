package coldfusion.wddx;

import java.util.Vector;

/**
 * Handles the <code>array</code> element: a Vector of the values of its children, in order.
 */
class ArrayHandler extends WddxElement
{
	private Vector m_data;

	public void onStartElement(String name, org.xml.sax.AttributeList attributes) throws WddxDeserializationException
	{
		int length;
		try {
			length = Integer.parseInt(getRequiredAttribute("length").trim());
		} catch (NumberFormatException e) {
			throw new BadCharacterDataException(name);
		}
		// The length attribute only sets the Vector's starting capacity; values are appended one
		// per child, so the array holds as many values as there are children.
		m_data = new Vector(length);
	}

	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		m_data.addElement(childElement.getValue());
	}

	public void onEndElement() throws WddxDeserializationException
	{
		setValue(m_data);
	}
}
