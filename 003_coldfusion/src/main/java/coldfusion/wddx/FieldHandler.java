/*
 * Gathers each child element's value into a Vector in arrival order and, when the element ends,
 * publishes that Vector as its own value.
 */
package coldfusion.wddx;

import java.util.Vector;

class FieldHandler extends WddxElement
{
	private boolean typeSet;
	private Vector m_data;

    public FieldHandler()
    {
		typeSet = false;
		m_data = new Vector();
    }

	public void onEndElement() throws WddxDeserializationException
	{
		setValue(m_data);
	}

	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		// the first child determines the type of the whole field
		if (typeSet == false)
		{
			typeSet = true;
			// Later children of other types leave this type unchanged.
			setType(childElement.getType(), childElement.getTypeName());
		}
		m_data.addElement(childElement.getValue());
	}
}
