/*
 * Presents one string as an XMLReader fixed on a single CHARACTERS event, so a text-reading
 * handler can parse a plain value: with NumericHandler, new SimpleTypeReader("42") yields 42.0.
 * next() always returns 0 without moving, there are no attributes, and id lookups return null.
 */
package coldfusion.runtime.xml;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class SimpleTypeReader implements XMLReader{
    
    private final String value;
    
    public SimpleTypeReader(String value) {
        this.value = value;
    }

    public int getEventType() {
        return XMLStreamConstants.CHARACTERS;
    }

    public String getLocalName() {
        return null;
    }

    public int next() throws XMLStreamException {
        return 0;
    }

    public int getAttributeCount() {
        return 0;
    }

    public String getAttributeLocalName(int index) {
        return null;
    }

    public String getAttributeValue(int index) {
        return null;
    }

    public String getText() {
        return value;
    }

    public Object getReferencedObject(String idRef) throws Handler.XMLParseException {
        return null;
    }

    public void addDeSerializedObject(String id, Object object) throws Handler.XMLParseException {
        // no op
    }

    public String getXML() {
        return value;
    }

    public String getCurrentNodeStr() {
        return value;
    }

}
