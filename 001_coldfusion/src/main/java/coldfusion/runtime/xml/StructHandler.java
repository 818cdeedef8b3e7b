package coldfusion.runtime.xml;

import coldfusion.log.CFLogs;
import coldfusion.util.RB;
import coldfusion.xml.rpc.CFCInvocationException;
import coldfusion.xml.rpc.TypeConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

/**
 * Serializes any Map as a STRUCT element whose ENTRY children carry NAME and TYPE attributes; a
 * map already written in this output is emitted as an empty STRUCT with an IDREF, which keeps
 * shared or cyclic maps from being written twice or recursing forever.
 */
public class StructHandler extends AbstractHandler
{
    public StructHandler(Registry registry)
    {
        super(registry);
    }

    @Override
    public boolean canSerialize(Object obj)
    {
        return Map.class.isAssignableFrom(obj.getClass());
    }

    @Override
    public void serialize(XMLGenerator tp, Object target, boolean useCustomSerializer) throws SerializationException
    {
        tp.addStartElement("STRUCT");

        // Must be looked up before addSerializedObject registers this map, otherwise every map
        // would appear already seen.
        final Integer idRef = tp.getIDRef(target);
        final Map obj = (Map) target;
        if (null == idRef)
        {
            // Registered before its entries are written, so a map that contains itself gets an
            // IDREF back to this STRUCT instead of recursing.
            final int newId = tp.addSerializedObject(obj);
            tp.addAttribute("ID", String.valueOf(newId));

            final Set entrySet = obj.entrySet();
            for (Object eachEntry : entrySet)
            {
                final Map.Entry entry = (Map.Entry) eachEntry;
                tp.addStartElement("ENTRY");
                // Keys are converted with String.valueOf and trimmed, so a null key becomes "null"
                // and keys differing only in surrounding whitespace collide on read.
                final String key = String.valueOf(entry.getKey()).trim();
                tp.addAttribute("NAME", key);

                final Object value = entry.getValue();
                final Handler serializer = registry.getSerializer(value);
                // TYPE has to be added before serialize writes child content, because addAttribute
                // edits the tag that was written last.
                tp.addAttribute("TYPE", serializer.getType(value));
                serializer.serialize(tp, value, useCustomSerializer);
                tp.addEndElement();
            }
        }
        else
        {
            tp.addAttribute("IDREF", String.valueOf(idRef));
        }
        tp.addEndElement();
    }

    @Override
    public String getType(Object o)
    {
        return "STRUCT";
    }

    @Override
    public boolean canDeSerialize(String type)
    {
        // Unlike StringHandler, the type is not trimmed here.
        return "STRUCT".equalsIgnoreCase(type);
    }

    @Override
    public Object deserialize(XMLReader reader, Class datatype, boolean useCustomeSerializer) throws Handler.XMLParseException
    {
        // Always a HashMap, so the entry order of the serialized map is not kept.
        Map result = new HashMap();
        try
        {
            // event must be start element "STRUCT"
            int eventType = reader.getEventType();
            String localName = null;
            int numOfAtt;
            if (XMLStreamConstants.START_ELEMENT != eventType || !(reader.getLocalName().equalsIgnoreCase("STRUCT")))
            {
                throw new Handler.XMLParseException(RB.getString(this, "StructHandler.InvalidStartElement", new Object[] { reader.getLocalName() }));
            }

            numOfAtt = reader.getAttributeCount();
            // STRUCT should have an IDREF attribute or an ID Attribute
            String idrefStr = null;
            String idStr = null;
            for (int i = 0; i < numOfAtt; i++)
            {
                String attName = reader.getAttributeLocalName(i);
                if ("IDREF".equalsIgnoreCase(attName))
                {
                    idrefStr = reader.getAttributeValue(i).trim();
                }
                else if ("ID".equalsIgnoreCase(attName))
                {
                    idStr = reader.getAttributeValue(i).trim();
                }
                else
                {
                    CFLogs.SERVER_LOG.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { attName }));
                }
            }
            // case when STRUCT has no IDREF
            if (null == idrefStr)
            {
                // case when STRUCT has an ID --> 100% no IDREF
                // let's add the map to the identity map of the reader
                // can be looked up using the ID
                reader.addDeSerializedObject(idStr, result);

                int x = reader.next();
                Handler handler;
                String type;
                String entryName;
                // Every event before </STRUCT> must be an ENTRY start tag; whitespace text between
                // entries has no local name and fails the loop.
                while (!((x == XMLStreamConstants.END_ELEMENT && "STRUCT".equalsIgnoreCase(reader.getLocalName()))))// end of the struct
                {
                    localName = reader.getLocalName();
                    if ("ENTRY".equalsIgnoreCase(localName))
                    {
                        entryName = null;
                        type = null;
                        // let's get the type and the name
                        numOfAtt = reader.getAttributeCount();
                        for (int i = 0; i < numOfAtt; i++)
                        {
                            String attName = reader.getAttributeLocalName(i);
                            if ("NAME".equalsIgnoreCase(attName))
                            {
                                // The name is not trimmed here although an empty or blank name is
                                // rejected below.
                                entryName = reader.getAttributeValue(i);
                            }
                            else if ("TYPE".equalsIgnoreCase(attName))
                            {
                                type = reader.getAttributeValue(i);
                            }
                            else
                            {
                                CFLogs.SERVER_LOG.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { attName }));
                            }
                        }
                        // Both name and type are mandatory
                        if ((null == entryName) || (entryName.trim().length() == 0))
                        {
                            throw new Handler.XMLParseException(RB.getString(this, "StructHandler.NameIsMandatory"));
                        }
                        else if ((null == type) || (type.trim().length() == 0))
                        {
                            throw new Handler.XMLParseException(RB.getString(this, "StructHandler.TypeIsMandatory"));
                        }
                        // let's get a deserializer for the type
                        handler = registry.getDeserializer(type);

                        // call the deserialize of the deserializer
                        reader.next();// this advanced the cursor to the value
                                      // of the entry
                        Object obj = handler.deserialize(reader, Object.class, useCustomeSerializer);
                        // after deserialize ,there must be an end element
                        // </ENTRY>
                        result.put(entryName, obj);
                    }
                    else
                    {
                        throw new Handler.XMLParseException(RB.getString(this, "StructHandler.ExpectedEntry", new Object[] { localName }));
                    }
                    x = reader.next();
                }
            }
            else
            {
                // case when STRUCT has an IDREF to another object
                // check if an object with a matching 'identity' exists
                // that is what 'reader.getReferencedObject' does
                Object ret = reader.getReferencedObject(idrefStr);
                if (ret instanceof Map)
                {
                    result = (Map) ret;
                    // consume <STRUCT> start elt, as otherwise it will
                    // be returned in the next call, but we have aready read it
                    reader.next();
                }
                else
                {
                    // For a null referenced object this lookup is passed null.
                    throw new Handler.XMLParseException(RB.getString(this, "StructHandler.InvalidReferencedObject", new Object[] { registry.getSerializer(ret).getType(ret) }));
                }
            }
            // this advances the cursor to outside the STRUCT
            reader.next();
        }
        catch (XMLStreamException e)
        {
            throw new Handler.XMLParseException(RB.getString(this, "Handler.GeneralMessage"), e);
        }

        try
        {
            // The returned object may differ from the map registered for ID, so IDREFs resolve to
            // the raw map.
            return TypeConverter.convertIn(result);
        }
        catch (CFCInvocationException e)
        {
            throw new Handler.XMLParseException(e);
        }

    }
}
