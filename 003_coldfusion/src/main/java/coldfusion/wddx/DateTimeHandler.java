package coldfusion.wddx;

import java.sql.Types;

/**
 * Handles the <code>dateTime</code> element, an ISO8601 date-time with an optional time zone.
 */
class DateTimeHandler extends WddxElement
{
	private StringBuffer m_buffer = new StringBuffer();

	public void onCharacters(char[] ch, int start, int length) throws WddxDeserializationException
	{
		// Character data can arrive in several chunks, so it is collected until the element ends.
		m_buffer.append(ch, start, length);
	}

	public void onEndElement() throws WddxDeserializationException
	{
		try {
			setValue(ISO8601.parse(m_buffer.toString().trim()));
		} catch (IntegerParserException e) {
			// A date-time that does not parse is reported under this element's name.
			throw new BadCharacterDataException(getElementName());
		}
		setType(Types.TIMESTAMP, "TIMESTAMP");
	}
}
