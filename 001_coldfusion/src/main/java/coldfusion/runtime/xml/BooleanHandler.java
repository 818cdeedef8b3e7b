/*
 * Writes a Boolean as its text form and reads text content back into a Boolean via Cast._boolean.
 * Missing, blank or unconvertible text fails with XMLParseException.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class BooleanHandler extends AbstractHandler {

	public BooleanHandler(Registry registry) {
		super(registry);
	}

	public boolean canSerialize(Object graph) {
		return graph instanceof Boolean;
	}

	public void serialize(XMLGenerator generator, Object graph, boolean useCustomSerializer) 
	throws SerializationException {
		
		generator.addText(String.valueOf(graph).trim());
	}

	public boolean canDeSerialize(String type) {
		return "BOOLEAN".equalsIgnoreCase(type.trim());
	}

	public Object deserialize(XMLReader reader, Class clazz, boolean useCustomeSerializer)
		throws XMLParseException {
		int eventType = reader.getEventType();
		
		if(XMLStreamConstants.CHARACTERS != eventType) throw new XMLParseException(RB.getString(this,"BooleanHandler.InvalidValue"));
		String value = reader.getText();
		// Blank text is rejected before conversion, and the value is trimmed before it is passed
		// to Cast._boolean.
		if(null == value || value.trim().length() == 0 ) throw new XMLParseException(RB.getString(this,"BooleanHandler.InvalidValue"));
		boolean b = false;
		try{
			b = Cast._boolean(value.trim());
		}catch(Cast.NumberConversionException e)
		{
			throw new XMLParseException(RB.getString(this,"BooleanHandler.InvalidValue"));
		}
		try{
			// The reader steps past the text only after a successful conversion, leaving it on the
			// event after the value, as the array reader expects.
			reader.next();
		}catch(XMLStreamException e)
		{
			throw new XMLParseException(e);
		}
		
		return Boolean.valueOf(b);
	}

	public String getType(Object graph) {
		return "BOOLEAN";
	}

}
