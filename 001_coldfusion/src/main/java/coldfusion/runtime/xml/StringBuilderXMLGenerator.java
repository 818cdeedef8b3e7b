/*
 * Builds an XML string in memory by appending tags, attributes and escaped text to one buffer. A
 * stack of open element names lets end tags close the innermost element without the caller
 * repeating its name. It also hands out sequential integer IDs for objects, keyed by reference
 * identity, so serializers can write an object once and refer back to it later.
 */
package coldfusion.runtime.xml;

import java.util.IdentityHashMap;
import java.util.Stack;

public class StringBuilderXMLGenerator implements XMLGenerator
{
    /**
     * Next ID to hand out; the first object gets 1, the next 2, and so on.
     */
    private int counter = 1;
    private final StringBuilder builder = new StringBuilder();
    /**
     * Keyed by reference, so two distinct but equal maps get separate IDs.
     */
    private final IdentityHashMap<Object, Integer> identityHashMap = new IdentityHashMap<Object, Integer>();
    private final Stack<String> startElementsStack = new Stack<String>();

    @Override
    public void addStartElement(String elementName)
    {
        builder.append("<");
        builder.append(elementName);
        builder.append(">");
        startElementsStack.push(elementName);
    }

    /**
     * Must follow addStartElement or another addAttribute directly, because the buffer's last
     * character is taken to be the open tag's '>'; e.g. "<STRUCT>" becomes "<STRUCT ID=\"1\">".
     */
    @Override
    public void addAttribute(String attrName, String value)
    {
        // reopen the last start tag by dropping its closing '>'
        builder.setLength(builder.length() - 1);
        builder.append(" ");
        builder.append(attrName);
        builder.append("=");
        builder.append("\"");
        appendEscaped(value, true);
        builder.append("\"");
        builder.append(">");
    }

    @Override
    public void addEndElement()
    {
        builder.append("</");
        // Popping closes the innermost open element, so end calls must match start calls one for
        // one.
        builder.append(startElementsStack.pop());
        builder.append(">");
    }

    @Override
    public void addText(String text)
    {
        appendEscaped(text, false);
    }

    @Override
    public void addChildElement(String element)
    {
        // Appended as is, with no escaping, so the caller must pass well-formed markup.
        builder.append(element);
    }

    private void appendEscaped(String value, boolean inAttribute)
    {
        if (value == null)
        {
            // StringBuilder writes a null reference as the four characters null.
            builder.append(value);
            return;
        }
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    // Double quotes delimit attribute values, so they are escaped only inside
                    // attributes.
                    builder.append(inAttribute ? "&quot;" : "\"");
                    break;
                default:
                    builder.append(c);
            }
        }
    }

    @Override
    public String getXML()
    {
        return builder.toString();
    }

    @Override
    public Integer getIDRef(Object obj)
    {
        return identityHashMap.get(obj);
    }

    @Override
    public int addSerializedObject(Object obj)
    {
        final int newId = counter++;
        identityHashMap.put(obj, newId);
        return newId;
    }

}
