package coldfusion.wddx;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * Base of the element handlers used while deserializing a WDDX packet. The deserializer makes one
 * handler per element, gives it the element's name and attributes, and calls the on* methods as the
 * parser reports the element's content; the value the handler holds when the element ends is
 * handed to the enclosing element through onAfterChild.
 */
abstract class WddxElement
{
	private DeserializationContext m_context;
	private String m_name;
	private Map m_attributes = new HashMap();
	private Object m_value;
	/**
	 * The type stays OTHER unless the handler calls setType, so a recordset column of such values
	 * gets type OTHER.
	 */
	private int m_type = Types.OTHER;
	private String m_typeName = "OTHER";

	void init(DeserializationContext context, String name, AttributeList attributes)
	{
		m_context = context;
		m_name = name;
		// With no attributes the element has none. If an attribute name repeats, the last value is
		// kept.
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
				m_attributes.put(attributes.getName(i), attributes.getValue(i));
		}
	}

	public DeserializationContext getDeserializationContext()
	{
		return m_context;
	}

	public String getElementName()
	{
		return m_name;
	}

	/**
	 * Returns the value of the named attribute, or null when the element has none.
	 */
	public String getAttribute(String name)
	{
		return (String) m_attributes.get(name);
	}

	/**
	 * Returns the value of the named attribute, throwing when the element lacks it.
	 */
	public String getRequiredAttribute(String name) throws WddxDeserializationException
	{
		String value = getAttribute(name);
		if (value == null)
			throw new MissingAttributeException(m_name, name);
		return value;
	}

	/**
	 * The value is null until the handler sets it. StructHandler stores a null var value as "".
	 */
	public Object getValue()
	{
		return m_value;
	}

	public void setValue(Object value)
	{
		m_value = value;
	}

	/**
	 * The java.sql.Types code of the value, used for the columns of a recordset.
	 */
	public int getType()
	{
		return m_type;
	}

	public String getTypeName()
	{
		return m_typeName;
	}

	public void setType(int type, String typeName)
	{
		m_type = type;
		m_typeName = typeName;
	}

	/**
	 * Called after init, so attributes and the context are already available here.
	 */
	public void onStartElement(String name, AttributeList attributes) throws WddxDeserializationException
	{
	}

	/**
	 * Character data of an element that takes none is ignored (white space between elements).
	 */
	public void onCharacters(char[] ch, int start, int length) throws WddxDeserializationException
	{
	}

	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
	}

	public void onEndElement() throws WddxDeserializationException
	{
	}
}
