package coldfusion.wddx;

import java.sql.Types;

/**
 * Handles the <code>string</code> element: its character data, with each <code>char</code> child
 * standing for the character whose hex code it gives.
 */
class StringHandler extends WddxElement
{
	private static final String CODE_ATTRIBUTE_NAME = "code";

	private StringBuffer m_buffer = new StringBuffer();

	public void onCharacters(char[] ch, int start, int length) throws WddxDeserializationException
	{
		m_buffer.append(ch, start, length);
	}

	/**
	 * A char child adds one character, reading its code attribute as hex: "41" adds 'A'. The cast
	 * keeps only the low 16 bits of the code.
	 */
	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		if (!(childElement instanceof CharHandler))
			throw new InvalidChildElementException(childElement.getElementName(), getElementName());
		String code = childElement.getRequiredAttribute(CODE_ATTRIBUTE_NAME);
		try {
			m_buffer.append((char) Integer.parseInt(code, 16));
		} catch (NumberFormatException e) {
			throw new BadCharacterDataException(childElement.getElementName());
		}
	}

	public void onEndElement() throws WddxDeserializationException
	{
		// Text and char children are joined in document order. An element with no content gives
		// "".
		setValue(m_buffer.toString());
		setType(Types.VARCHAR, "VARCHAR");
	}
}
