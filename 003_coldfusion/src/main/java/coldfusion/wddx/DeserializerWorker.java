package coldfusion.wddx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * The SAX handler behind WddxDeserializer. It keeps a stack of element handlers, one per open
 * element, made from the element's name; when an element ends its handler's value is handed to
 * the enclosing handler. The value of the root wddxPacket element is the result.
 */
class DeserializerWorker extends HandlerBase implements DeserializationContext
{
	private static final String PACKET_ELEMENT_NAME = "wddxPacket";

	/**
	 * Maps an element name to its handler class. A name not listed here is refused as an invalid
	 * child. Each element gets a new handler, so a handler's state belongs to one element.
	 */
	private static final Map handlers = new HashMap();

	static
	{
		handlers.put(PACKET_ELEMENT_NAME, WddxPacketHandler.class);
		handlers.put("header", HeaderHandler.class);
		handlers.put("comment", CommentHandler.class);
		handlers.put("data", DataHandler.class);
		handlers.put("null", NullHandler.class);
		handlers.put("string", StringHandler.class);
		handlers.put("char", CharHandler.class);
		handlers.put("number", NumberHandler.class);
		handlers.put("boolean", BooleanHandler.class);
		handlers.put("dateTime", DateTimeHandler.class);
		handlers.put("binary", BinaryHandler.class);
		handlers.put("array", ArrayHandler.class);
		handlers.put("struct", StructHandler.class);
		handlers.put("var", VarHandler.class);
		handlers.put("recordset", RecordSetHandler.class);
		handlers.put("field", FieldHandler.class);
	}

	private final List m_stack = new ArrayList();
	private Object m_result;
	private boolean m_done;

	Object getResult()
	{
		return m_result;
	}

	boolean isDone()
	{
		return m_done;
	}

	public WddxElement getParentElement() throws WddxDeserializationException
	{
		// The top of the stack is the current element, so its parent is second from the top. The
		// root element has no parent.
		if (m_stack.size() < 2)
			throw new InvalidWddxPacketException(PACKET_ELEMENT_NAME);
		return (WddxElement) m_stack.get(m_stack.size() - 2);
	}

	private WddxElement current()
	{
		return (WddxElement) m_stack.get(m_stack.size() - 1);
	}

	public void startElement(String name, AttributeList attributes) throws SAXException
	{
		// The first element must be wddxPacket, and wddxPacket may not appear again inside the
		// packet.
		if (m_stack.isEmpty() && !PACKET_ELEMENT_NAME.equals(name))
			throw new InvalidWddxPacketException(name);
		Class handlerClass = (Class) handlers.get(name);
		if (handlerClass == null || (!m_stack.isEmpty() && PACKET_ELEMENT_NAME.equals(name)))
			throw new InvalidChildElementException(name, m_stack.isEmpty() ? "" : current().getElementName());
		WddxElement element;
		try {
			// Every handler class needs a constructor that takes no arguments.
			element = (WddxElement) handlerClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new WddxDeserializationException(e);
		}
		// init stores the attributes before onStartElement runs, because handlers read them there
		// through getRequiredAttribute.
		element.init(this, name, attributes);
		m_stack.add(element);
		element.onStartElement(name, attributes);
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (!m_stack.isEmpty())
			current().onCharacters(ch, start, length);
	}

	public void endElement(String name) throws SAXException
	{
		WddxElement element = current();
		// onEndElement runs while the element is still on the stack, so getParentElement still
		// works from it. The element is then popped, and its value goes to the new top through
		// onAfterChild.
		element.onEndElement();
		m_stack.remove(m_stack.size() - 1);
		if (m_stack.isEmpty())
		{
			// The end of the root element gives the result. isDone separates a packet that
			// finished from one that did not.
			m_result = element.getValue();
			m_done = true;
		}
		else
		{
			current().onAfterChild(element);
		}
	}

	/**
	 * Thrown for a document that is not a WDDX packet, and for a struct type that may not be
	 * deserialized.
	 */
	public static class InvalidWddxPacketException extends WddxDeserializationException
	{
		public String name;

		public InvalidWddxPacketException(String name)
		{
			super(name);
			this.name = name;
		}
	}
}
