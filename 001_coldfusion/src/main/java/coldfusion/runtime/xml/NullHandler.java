/*
 * Handles the NULL type: it claims only a null value, writes it as an element with no content, and
 * reads either an empty element or a single text event back as null.
 */
package coldfusion.runtime.xml;

import coldfusion.util.RB;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class NullHandler extends AbstractHandler {

    public NullHandler(Registry registry) {
        super(registry);
    }

    public boolean canSerialize(Object obj) {
        return obj == null;
    }

    public void serialize(XMLGenerator generator, Object obj, boolean serializeForCF) throws SerializationException {
        // Empty text leaves the surrounding element with no content, which is the form deserialize
        // accepts.
        generator.addText("");  // generate an empty tag
    }

    public String getType(Object obj) {
        return Handler.NULL;
    }

    public boolean canDeSerialize(String type) {
        return Handler.NULL.equalsIgnoreCase(type.trim());
    }

    public Object deserialize(XMLReader reader, Class expectedType, boolean deserializeForCF) throws XMLParseException {
        int eventType = reader.getEventType();
        // An empty element leaves the reader on its end tag; it is not consumed here, so the
        // caller's next step moves past it.
        if(eventType == XMLStreamConstants.END_ELEMENT) {
            return null;
        } else {
            // Any text is accepted and discarded, and the reader is advanced past it so the caller
            // lands on the end tag.
            if(eventType != XMLStreamConstants.CHARACTERS)
                throw new XMLParseException(RB.getString(this, "NullHandler.ExpectedEmptyString")); //NOI18N
            try {
                reader.next();
            } catch (XMLStreamException ex) {
                throw new XMLParseException(ex);
            }
            return null;
        }
    }

}
