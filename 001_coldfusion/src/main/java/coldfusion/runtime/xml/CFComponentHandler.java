/*
 * Converts component instances to and from a COMPONENT XML element whose PROPERTY children hold
 * each non-function value, each written and read by the handler the registry picks for it.
 * Serialization and deserialization both track objects by ID, so a component seen twice, or one
 * that refers back to itself, is written once and later referenced by IDREF. Deserialization turns
 * the dotted component name into a template path, registers the new instance under its ID before
 * reading any property, and then fills it by put calls. Each value handler is expected to leave
 * the reader just past its value, and this handler does the same on return.
 */
package coldfusion.runtime.xml;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.xml.rpc.CFComponentSkeleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class CFComponentHandler extends AbstractHandler {

	public CFComponentHandler(Registry registry) {
		super(registry);
	}

	@Override
	public boolean canSerialize(Object obj) {
		// Both web-service skeletons and plain template proxies are accepted; serialize unwraps
		// either to the same proxy to get its name.
		return CFComponentSkeleton.class.isAssignableFrom(obj.getClass()) || (obj instanceof TemplateProxy);
	}
	
	

	@Override
	public void serialize(XMLGenerator generator, Object obj, boolean useCustomSerializer) throws SerializationException {
		
		generator.addStartElement("COMPONENT");
		// A non-null ID means this object was already written in the current output, so only an
		// IDREF attribute is emitted, which also ends recursion on cyclic components.
		Integer objId = generator.getIDRef(obj);
		if(null == objId) {
			// The object is registered before its properties are walked, so a property pointing
			// back to this component comes out as an IDREF.
			int id = generator.addSerializedObject(obj);
			generator.addAttribute("ID", String.valueOf(id));
			
			final TemplateProxy cfc;
			if(obj instanceof TemplateProxy) {
				cfc = (TemplateProxy)obj; 
			} else {
				cfc = ((CFComponentSkeleton)obj).__getTemplateProxy(); 
			}

			generator.addAttribute("NAME", cfc.getCfcFullyQualifiedName());
			Map<String, Object> map = null;
			if(obj instanceof TemplateProxy) {
				map = getCFCData((TemplateProxy)obj);
			} else {
				map = getCFCData((CFComponentSkeleton)obj);
			}
			for(String key : map.keySet()) {
				Object value = map.get(key);
				// Function members are skipped; only data values become PROPERTY elements.
				if(value instanceof UDFMethod) continue;
				generator.addStartElement("PROPERTY");
				generator.addAttribute("NAME", key);
				Handler serializer = registry.getSerializer(value);
				// TYPE records the chosen serializer's type name, which deserialize uses to look
				// up the matching deserializer.
				generator.addAttribute("TYPE", serializer.getType(value));
				serializer.serialize(generator, value, useCustomSerializer);
				generator.addEndElement();				
			}
		} else {
			generator.addAttribute("IDREF", String.valueOf(objId));
		}
		generator.addEndElement();
	}

	/**
	 * Copies every key of the proxy, functions included; serialize drops those later.
	 */
	private Map<String, Object> getCFCData(TemplateProxy obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (final Iterator i = obj.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			Object val = obj.get(key);
			map.put(key, val);
		}
		return map;
	}
	
	/**
	 * Reads the skeleton's property table, keeps only non-function values and converts each key to
	 * a string.
	 */
	private Map<String, Object> getCFCData(CFComponentSkeleton obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		final FastHashtable props = obj.__getProps();
		for (final Iterator itr = props.keySet().iterator(); itr.hasNext();) {
			final Object key = itr.next();
			final Object val = props.get(key);
			if(!(val instanceof UDFMethod)) map.put(Cast._String(key), val); 
		}
		return map;
	}	

	@Override
	public String getType(Object obj) {
		return "COMPONENT";
	}

	@Override
	public boolean canDeSerialize(String type) {
		return "COMPONENT".equalsIgnoreCase(type.trim());
	}

	@Override
	public Object deserialize(XMLReader reader, Class datatype, boolean useCustomeSerializer) throws XMLParseException {
		TemplateProxy returnObj = null;
		try {
			int eventType = reader.getEventType();
			// The reader must sit on a COMPONENT start tag, matched case-insensitively.
			if (XMLStreamConstants.START_ELEMENT != eventType || !reader.getLocalName().equalsIgnoreCase("COMPONENT")) {
				throw new XMLParseException(RB.getString(this, "CFComponentHandler.InvalidStartElement", new Object[] { reader.getLocalName() }));
			}
			String componentName = null;
			String idRef = null;
			String id = null;
			int attributeCount = reader.getAttributeCount();

			for (int i = 0; i < attributeCount; i++) {
				String attributeLocalName = reader.getAttributeLocalName(i);

				if ("NAME".equalsIgnoreCase(attributeLocalName)) {
					componentName = reader.getAttributeValue(i);
				} else if ("IDREF".equalsIgnoreCase(attributeLocalName)) {
					idRef = reader.getAttributeValue(i).trim();
				} else if ("ID".equalsIgnoreCase(attributeLocalName)) {
					id = reader.getAttributeValue(i).trim();
				} else {
					// Unknown attributes are only logged, not rejected.
					CFLogs.SERVER_LOG.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { attributeLocalName }));
				}

			}
			
			if(null == idRef) {
				if(null == componentName) throw new XMLParseException(RB.getString(this, "CFComponentHandler.NameIsMandatory")); 
				// A dotted name maps to a root-relative template, for example a.b.Person becomes
				// /a/b/Person.cfc.
				String path = "/" + componentName.replace('.', '/') + ".cfc";
				NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
				final String outputdir = (String)pageContext.getServletContext().getAttribute("coldfusion.rest.servlet.CFRestServlet.outputdir");
				try {
					FusionContext.getCurrent().pageContext.getServletContext().setAttribute("coldfusion.rest.servlet.CFRestServlet.outputdir", outputdir);
					returnObj = TemplateProxyFactory.resolvePath(path, pageContext);
				} catch (final Throwable e) {
					throw new XMLParseException(RB.getString(this, "CFComponentHandler.CouldNotFindComponent", new Object[] { reader.getLocalName() }), e);
				}
				// Registered before reading properties so nested IDREFs to this component resolve
				// to the same instance.
				reader.addDeSerializedObject(id, returnObj);
				// read PROPERTY children until the closing COMPONENT tag
				int next = reader.next();
				// After each property the reader should sit on the PROPERTY end tag, so the next
				// call moves to the following PROPERTY start or to the COMPONENT end.
				while (!((XMLStreamConstants.END_ELEMENT == next) && ("COMPONENT".equalsIgnoreCase(reader.getLocalName())))) {
					String localName = reader.getLocalName();
					if (!"PROPERTY".equalsIgnoreCase(localName)) {
						throw new XMLParseException(RB.getString(this, "CFComponentHandler.ExpectedProperty", new Object[] { localName }));
					} else {
						String propertyName = null;
						String type = null;
						attributeCount = reader.getAttributeCount();
						for (int i = 0; i < attributeCount; i++) {
							String attributeLocalName = reader.getAttributeLocalName(i);

							if ("NAME".equalsIgnoreCase(attributeLocalName)) {
								propertyName = reader.getAttributeValue(i);
							} else if ("TYPE".equalsIgnoreCase(attributeLocalName)) {
								type = reader.getAttributeValue(i);
							} else {
								CFLogs.SERVER_LOG.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { attributeLocalName }));
							}

						}
						
						if(null == propertyName || propertyName.trim().length() == 0) throw new XMLParseException(RB.getString(this, "CFComponentHandler.NameIsMandatoryForProperty"));
						if(null == type || type.trim().length() == 0) throw new XMLParseException(RB.getString(this, "CFComponentHandler.TypeIsMandatoryForProperty"));
						
						Handler handler = registry.getDeserializer(type);
						// Steps from the PROPERTY start onto its content, where the value handler
						// expects to begin.
						reader.next();
						Object value = handler.deserialize(reader, Object.class, useCustomeSerializer);
						returnObj.put(propertyName, value);
					}
					next = reader.next();
				}
				
			} else {
				// An IDREF must name an object already read earlier in the same document, and that
				// object must be a component; any other kind raises an error naming its type.
				Object referencedObject = reader.getReferencedObject(idRef);
				if(referencedObject instanceof TemplateProxy) { 
					returnObj = (TemplateProxy)referencedObject;
				} else {
					throw new XMLParseException(RB.getString(this, "CFComponentHandler.InvalidReferencedObject", new Object[] {registry.getSerializer(referencedObject).getType(referencedObject)}));
				}
				// Moves from the start tag onto the COMPONENT end tag, so a referencing element is
				// expected to have no content.
				reader.next();
			}
			
			// Steps past the COMPONENT end tag so the caller sees the event after this value.
			reader.next();
		} catch (XMLStreamException e) {
			throw new XMLParseException(RB.getString(this, "Handler.GeneralMessage"), e);
		}
		return returnObj;
	}

}
