/*
 * Wraps a StAX stream reader over a UTF-8 encoded XML string and adds the services the handlers
 * need. next() skips whitespace-only text and feeds each start, end and text event to an
 * XPathExprGenerator, which lets getCurrentNodeStr report the current node as a string. A map from
 * numeric ID to deserialized object backs the ID/IDREF mechanism, so an IDREF can resolve only
 * after the object with that ID has been registered in document order.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.SAXException;

public class StAXXMLReader implements XMLReader {
    
    private final XMLStreamReader reader;
    /**
     * Shared by every handler reading the same document, so IDs must be unique across the whole
     * document, not just within one element.
     */
    private final Map<Integer, Object> deserializedObjects = new HashMap<Integer, Object>();
    private final String xml;
    private final XPathExprGenerator generator;

    public StAXXMLReader(String xml) throws XMLStreamException, FactoryConfigurationError, ParserConfigurationException, SAXException, IOException {
        this.xml = xml;
        generator = new XPathExprGenerator(this.xml);
        // The string is encoded to UTF-8 bytes before parsing.
        InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

        XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTD processing and external entities are switched off, so a document with a DOCTYPE is
        // not expanded from it.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        reader = factory.createXMLStreamReader(is);

    }

    public int getAttributeCount() {
        return reader.getAttributeCount();
    }

    public String getAttributeLocalName(int index) {
        return reader.getAttributeLocalName(index);
    }

    public String getAttributeValue(int index) {
        return reader.getAttributeValue(index);
    }

    public int getEventType() {
        return reader.getEventType();
    }

    public String getText() {
        return reader.getText();
    }

    public String getLocalName() {
        return reader.getLocalName();
    }

    public int next() throws XMLStreamException {
        int next = reader.next();

        // Switches on the new current event after the underlying step, so the generator stays in
        // step with the reader's position.
        switch(reader.getEventType()) {
            case XMLStreamConstants.START_ELEMENT: generator.addStartElement(reader.getLocalName());break;
            case XMLStreamConstants.END_ELEMENT: generator.addEndElement(reader.getLocalName()); break;
            case XMLStreamConstants.CHARACTERS: {
                String text = reader.getText();
                // whitespace-only text is skipped
                if(0 == text.trim().length()) {
                    // Whitespace-only text is skipped by recursing; the recursive call feeds the
                    // generator for the event it lands on and its return value replaces next, so
                    // callers see only elements and non-blank text.
                    next = next();
                    break;
                }
                generator.setText();
            }
        }
        return next;
    }
    
    /**
     * Returns the previously deserialized object registered under the given
     * numeric id.
     * @param idRef The id of the referenced object
     * @return The object referred by the id
     * @throws coldfusion.runtime.xml.Handler.XMLParseException
     */

    public Object getReferencedObject(String idRef) throws Handler.XMLParseException {
       Integer idRefVal;
        try {
            // The reference is trimmed and parsed as an int, e.g. " 3 " looks up ID 3; a
            // non-numeric value gets its own error.
            idRefVal = Cast._int(idRef.trim());
        } catch (Cast.NumberConversionException ex) {
            throw new Handler.XMLParseException(RB.getString(this, "StAXXMLReader.InvalidIDRef", new Object[] { idRef }) );
        }
        Object ref = deserializedObjects.get(idRefVal);
        // An IDREF to an ID not yet registered, including one that appears later in the document,
        // is an error.
        if(null == ref)
            throw new Handler.XMLParseException(RB.getString(this, "StAXXMLReader.InvalidIDRefReference", new Object[] { idRef }) );
        
        return ref;
    }


    /**
     * Adds this object to a list of previously deserialized objects. The new
     * object can be referred by id in future.
     * @param id numeric id unique to this document
     * @throws coldfusion.runtime.xml.Handler.XMLParseException if the id is invalid or a duplicate entry was detected.
     */
    public void addDeSerializedObject(String id, Object object) throws Handler.XMLParseException {
        Integer integer;
        try {
            integer= Cast._int(id.trim());
        } catch (Cast.NumberConversionException ex) {
            throw new Handler.XMLParseException(RB.getString(this, "StAXXMLReader.InvalidID", new Object[] { id }) );
        }
        // HashMap.put returns the previous value, which detects a duplicate ID; by the time that
        // error is thrown the new object has already replaced the old one.
        Object replacedObject = deserializedObjects.put(integer, object);
        if(null != replacedObject)
            throw new Handler.XMLParseException(RB.getString(this, "StAXXMLReader.UniqueID", new Object[] { id }) );
    }

    public String getXML() {
        return xml;
    }

    public String getCurrentNodeStr() {
        // Any failure from the generator gives null instead of an exception.
        try {
            return generator.getCurrentNodeStr();
        } catch (Exception ex) {
            return null;
        }
    }
}
