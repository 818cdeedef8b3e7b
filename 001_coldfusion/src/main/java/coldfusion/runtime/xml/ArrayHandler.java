/*
 * Writes Java arrays and Lists as an ARRAY element with one ITEM child per value, and reads ARRAY
 * elements back into a runtime Array. Each value goes through the handler the Registry picks for
 * it, so nesting recurses through the registry. An object already written reappears only as an
 * IDREF to its first ID. On reading, the ID is registered before any items are read, and the
 * reader is left on the event after the value, as in the other handlers.
 */
package coldfusion.runtime.xml;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class ArrayHandler extends AbstractHandler{

	public ArrayHandler(Registry registry)
	{
		super(registry);
	}



	public boolean canSerialize(Object graph) {
		return graph.getClass().isArray() || List.class.isAssignableFrom(graph.getClass());
	}


	public void serialize(XMLGenerator generator,Object graph,boolean useCustomSerializer)
	throws SerializationException{
		
		IndexAccesor accessor = IndexAccessorFactory.getIndexAccessor(graph);
		
		generator.addStartElement("ARRAY");
		// A non-null ref means this exact object was already written, so only an IDREF is emitted
		// and its items are not repeated.
		Integer ref = generator.getIDRef(graph);
		if(null == ref){
			int id = generator.addSerializedObject(graph);
			generator.addAttribute("ID", String.valueOf(id));
			int size = accessor.getSize();
			generator.addAttribute("SIZE", String.valueOf(size));
			// The component type is null for a List, so TYPE is written only for arrays whose
			// element class is not Object. For example, an int[] {5, 7} gives SIZE 2, TYPE int and
			// ITEMs with INDEX 1 and 2.
			Class clazz = graph.getClass().getComponentType();
			if(null != clazz)
			{
				String name = clazz.getName();
				if(false == "java.lang.Object".equalsIgnoreCase(name))
						generator.addAttribute("TYPE", name);
			}
			for(int i = 0;i < size; i++)
			{
				Object value = accessor.getObject(i);
				generator.addStartElement("ITEM");
				// INDEX is written one-based, and TYPE names the handler that reads the item back.
				generator.addAttribute("INDEX", String.valueOf(i+1));
				Handler handler = registry.getSerializer(value);
				generator.addAttribute("TYPE", handler.getType(value));
				handler.serialize(generator, value, useCustomSerializer);
				generator.addEndElement();
			}			
		}else{
			generator.addAttribute("IDREF", String.valueOf(ref));
		}
		generator.addEndElement();
	}

	public String getType(Object graph) {
		return "ARRAY";
	}


	public boolean canDeSerialize(String type) {
		return "ARRAY".equalsIgnoreCase(type.trim());
	}


	public Object deserialize(XMLReader reader, Class clazz, boolean useCustomeSerializer)
		throws XMLParseException {

		Object obj = null;
		try{
		
			int eventType = reader.getEventType();
			
			// Leading whitespace events are skipped before the ARRAY start is required.
			while(XMLStreamConstants.SPACE ==  eventType)
			{
				reader.next();
				eventType = reader.getEventType();
			}
		
			if(XMLStreamConstants.START_ELEMENT != eventType || 
				!reader.getLocalName().equalsIgnoreCase("ARRAY")) throw new XMLParseException(RB.getString(this,"ArrayHandler.InvalidStartElement",new Object[]{reader.getLocalName()}));
		
			String idref = null,id = null;
			int size = -1;
			int count = reader.getAttributeCount();
		
			for(int i = 0; i < count ; i++)
			{
				String name = reader.getAttributeLocalName(i);
				if("SIZE".equalsIgnoreCase(name))
				{
					String str = null;
					try{
						str = reader.getAttributeValue(i).trim();
						size = Cast._int(str);
						if(size < 0)
							throw new XMLParseException(RB.getString(this,"ArrayHandler.InvalidStartElement",new Object[]{str}));
					}catch(Cast.NumberConversionException e)
					{
							throw new XMLParseException(RB.getString(this,"ArrayHandler.InvalidSize",new Object[]{str}));
					}
					
				}else if("IDREF".equalsIgnoreCase(name))
				{
					idref = reader.getAttributeValue(i).trim();
				}else if("ID".equalsIgnoreCase(name))
				{
					id = reader.getAttributeValue(i).trim();	
				}
			}
			
			// SIZE is required unless the element is an IDREF.
			if(-1 ==size && null == idref) throw new XMLParseException(RB.getString(this,"ArrayHandler.NameIsMandatory"));
			
			if(null == idref){
				try{
					obj = new Array(1, 0);
				}catch(NegativeArraySizeException e){
					
				}
				// Registering the new array under its ID before reading its items lets an IDREF
				// inside those items find it.
				reader.addDeSerializedObject(id,obj);
				int event = reader.next();
				// Each pass consumes one ITEM: its value is read by the registry's handler for
				// TYPE and appended in document order, then the reader steps past the ITEM end
				// onto the next ITEM or the closing ARRAY.
				while(!(XMLStreamConstants.END_ELEMENT == event && "ARRAY".equalsIgnoreCase(reader.getLocalName())))
				{
					String name = reader.getLocalName();
					if(!"ITEM".equalsIgnoreCase(name))
						throw new XMLParseException(RB.getString(this,"ArrayHandler.ExpectedItem",new Object[]{name}));
					int index = -1;
					String type = null;
					
					count = reader.getAttributeCount();
					for(int i = 0;i < count; i++)
					{
						name = reader.getAttributeLocalName(i);
						if("INDEX".equalsIgnoreCase(name))
						{
							String value = reader.getAttributeValue(i).trim();
							try{
								index = Cast._int(value);
								if(index < 0)
									throw new XMLParseException(RB.getString(this,"ArrayHandler.NegativeIndex",new Object[]{value}));
								// The accepted range is 0 through SIZE inclusive.
								if(index > size)
									throw new XMLParseException(RB.getString(this,"ArrayHandler.IndexGreaterThanSize",new Object[]{value, size}));
							}catch(Cast.NumberConversionException e)
							{
								throw new XMLParseException(RB.getString(this,"ArrayHandler.InvalidIndex",new Object[]{value}));
							}					
						}else if("TYPE".equalsIgnoreCase(name))
						{
							type = reader.getAttributeValue(i);
						}else{
							CFLogs.SERVER_LOG.warn(RB.getString(this,"Handler.InvalidAttribute",new Object[]{name}));
						}
					}
					if(-1 == index) throw new XMLParseException(RB.getString(this,"ArrayHandler.IndexIsMandatory"));
					if(null == type || type.trim().length() == 0) throw new XMLParseException(RB.getString(this,"ArrayHandler.TypeIsMandatory"));
					Handler handler = registry.getDeserializer(type);
					// Steps from the ITEM start onto its content before handing over to the item's
					// handler.
					reader.next();
					Object sub = handler.deserialize(reader, Object.class, useCustomeSerializer);
					((Array)obj).add(sub);
					event = reader.next();
				}
			}else{
				// The IDREF form carries no items, so one step reaches its end and the shared step
				// below moves past it.
				obj = reader.getReferencedObject(idref);
				reader.next();
			}
			reader.next();
		}catch(XMLStreamException e)
		{
			throw new XMLParseException(RB.getString(this,"Handler.GeneralMessage"),e);
		}
		return obj;
	}

}
