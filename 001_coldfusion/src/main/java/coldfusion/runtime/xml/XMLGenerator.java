/*
 * Contract for building XML output step by step and for assigning integer IDs to already
 * serialized objects, looked up by reference.
 */
package coldfusion.runtime.xml;

public interface XMLGenerator
{
    void addStartElement(String elementName);

    void addAttribute(String attrName, String value);

    void addEndElement();

    void addText(String text);

    void addChildElement(String element);

    String getXML();

    Integer getIDRef(Object obj);

    int addSerializedObject(Object obj);
}
