/*
 * Collects a WDDX binary element's text, which may arrive over several onCharacters calls, and
 * when the element ends Base64-decodes it into the value, typed as SQL VARBINARY.
 */
package coldfusion.wddx;

import java.sql.Types;

/**
 * Handles the <code>binary</code> element
 */
class BinaryHandler extends WddxElement {

	private static final String CHAR_ELEMENT_NAME = "char";
	private static final String CODE_ATTRIBUTE_NAME = "code";

	private StringBuffer m_buffer = new StringBuffer();

	public void onEndElement() throws WddxDeserializationException
	{
		setValue(Base64Encoder.decode(m_buffer.toString()));

		setType(Types.VARBINARY, "VARBINARY");
	}

	public void onCharacters(char[] ch, int start, int length)
		throws WddxDeserializationException
	{
		m_buffer.append(ch, start, length);
	}
}
