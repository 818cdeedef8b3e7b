/*
 * Writes a byte array as Base64 text and reads Base64 text back into bytes. It writes no element
 * of its own, so the enclosing element carries the BINARY type.
 */
package coldfusion.runtime.xml;

import coldfusion.wddx.Base64Encoder;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class BinaryHandler extends AbstractHandler {

	public BinaryHandler(Registry registry) {
		super(registry);
	}

	public boolean canSerialize(Object graph) {
		return graph instanceof byte[];
	}

	public void serialize(XMLGenerator generator, Object graph, boolean useCustomSerializer)
	throws SerializationException{
		
		generator.addText(Base64Encoder.encode((byte[])graph));
	}

	public String getType(Object graph) {
		return "BINARY";
	}
	
	public boolean canDeSerialize(String type) {
		return "BINARY".equalsIgnoreCase(type.trim());
	}


	public Object deserialize(XMLReader reader, Class clazz,boolean useCustomeSerializer)
	throws XMLParseException{

		int eventType = reader.getEventType();
		// The reader must already be on the text content; the text is decoded first, then the
		// reader steps once past it.
		if(XMLStreamConstants.CHARACTERS != eventType) throw new XMLParseException("Invalid xml content for parsing Binary. Expected a simple Base64 encoded value.");
		String data = reader.getText();
		byte []bytes = Base64Encoder.decode(data);
		try{
			reader.next();
		}catch(XMLStreamException e)
		{
			throw new XMLParseException(e);
		}		
		return bytes;
	}
}
