/*
 * Serializes strings and char arrays as plain text content and reads them back from a pull-parser
 * cursor. An element with no text reads back as the empty string. Type names match "STRING"
 * regardless of case or surrounding spaces.
 */
package coldfusion.runtime.xml;

import coldfusion.util.RB;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class StringHandler extends AbstractHandler
{

    public StringHandler(Registry r)
    {
        super(r);

    }

    public boolean canSerialize(Object obj)
    {
        if (obj instanceof String)
        {
            return true;
        }
        else if (obj instanceof char[])
        {
            return true;
        }
        return false;
    }

    public void serialize(XMLGenerator tp, Object target, boolean useCustomSerializer) throws SerializationException
    {
        if (target instanceof char[])
        {
            char[] t = (char[]) target;
            // Char arrays are written unchanged, while other targets are trimmed first, so "  a b
            // " becomes "a b".
            tp.addText(new String(t));
        }
        else
        {
            tp.addText(String.valueOf(target).trim());
        }
    }

    public boolean canDeSerialize(String type)
    {
        // type must be non-null; " string " also matches.
        if ("STRING".equalsIgnoreCase(type.trim()))
        {
            return true;
        }
        return false;
    }

    public Object deserialize(XMLReader reader, Class datatype, boolean useCustomeSerializer) throws Handler.XMLParseException
    {
        int eventType = reader.getEventType();
        // A cursor already on the end tag means the element had no content.
        if (eventType == XMLStreamConstants.END_ELEMENT)
        {
            // empty element: we return empty string
            return "";
        }
        else if (eventType == XMLStreamConstants.CHARACTERS)
        {
            StringBuilder str = new StringBuilder();
            // advance cursor and return
            try
            {
                // A parser may split one text run into several CHARACTERS events, so they are
                // joined until another event type appears. The cursor is left on that event,
                // typically the enclosing end tag.
                do
                {
                    str.append(reader.getText());
                    reader.next();
                }
                while (reader.getEventType() == XMLStreamConstants.CHARACTERS);
            }
            catch (XMLStreamException e)
            {
                throw new XMLParseException(e);
            }
            return str.toString();
        }
        // Any other event, such as a nested start element, is rejected.
        throw new XMLParseException(RB.getString(this, "StringHandler.InvalidFormat"));
    }

    @Override
    public String getType(Object o)
    {
        return "STRING";
    }

}
