/*
 * Cursor-style access to XML being deserialized, mirroring StAX stream reader calls, plus a map
 * from ID strings to objects already rebuilt.
 */
package coldfusion.runtime.xml;

import javax.xml.stream.XMLStreamException;

public interface XMLReader
{
    public int getEventType();

    public String getLocalName();

    public int next() throws XMLStreamException;

    public int getAttributeCount();

    public String getAttributeLocalName(int index);

    public String getAttributeValue(int index);

    public String getText();

    /**
     * Resolves an IDREF value to the object registered earlier under that ID.
     */
    public Object getReferencedObject(String idRef) throws Handler.XMLParseException;

    public void addDeSerializedObject(String id, Object obj) throws Handler.XMLParseException;

    public String getXML();

    /**
     * Gets the element where the cursor is
     * 
     * @return String
     */
    public String getCurrentNodeStr();
}
