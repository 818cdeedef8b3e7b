/*
 * Sends values through an application's own serializer component, named in its application
 * settings, and falls back to the registry's default handlers when none is set or the flag asks
 * not to use it. The current thread's FusionContext holds the value now being custom-serialized;
 * it is set before each call into the custom serializer and restored afterwards, so when that
 * serializer hands the same value back to serialization this handler steps aside. For
 * deserialization without the custom path, the target type is taken from the expected Java class
 * or, failing that, sniffed from the XML text itself.
 */
package coldfusion.runtime.xml;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.provider.SerializerProxyWrapper;
import coldfusion.util.RB;
import coldfusion.xml.rpc.CFComponentSkeleton;
import coldfusion.xml.rpc.DocumentQueryBean;
import coldfusion.xml.rpc.QueryBean;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CustomHandler extends AbstractHandler {

	public CustomHandler(Registry registry) {
		super(registry);
	}

	@Override
	public boolean canSerialize(Object obj) {
		// Claims an object only when the application has a custom serializer and the object is not
		// the one that serializer is already working on.
		SerializerProxyWrapper serializerProxy = getSerializerProxy();
		if(null != serializerProxy && isDifferentObjectToBeSerialized(obj))  {
			return true;
		}
		return false;
	}

	@Override
	public void serialize(XMLGenerator generator, Object obj, boolean useCustomSerializer) throws SerializationException {
		if(useCustomSerializer) { 
			SerializerProxyWrapper serializerProxy = getSerializerProxy();
			FusionContext context = FusionContext.getCurrent();
			// The previous value is kept and put back in finally, so nested custom calls restore
			// the outer one on both success and failure.
			final Object oldData = context.getCurrentSerializedData(); 
			String result = null;
			try {
				context.setCurrentSerializedData(obj);
				result = serializerProxy.serialize(obj , "XML");
			} catch(final Throwable th) {
				throw new SerializationException(th.getMessage());
			} finally {
				context.setCurrentSerializedData(oldData);
			}
			// The custom serializer's string output is added as text.
			generator.addText(result);
		} else {
			Handler defaultSerializer = registry.getDefaultSerializer(obj);
			defaultSerializer.serialize(generator, obj, useCustomSerializer);
		}
	}

	@Override
	public String getType(Object obj) {
		// Always reports the default handler's type, so the recorded TYPE names the underlying
		// kind of value.
		return registry.getDefaultSerializer(obj).getType(obj);
	}

	@Override
	public boolean canDeSerialize(String type) {
		SerializerProxyWrapper serializerProxy = getSerializerProxy();
		if(null != serializerProxy) {
			return true;
		} 
		return false;
	}
	
	

	@Override
	public Object deserialize(XMLReader reader, Class type, boolean useCustomSerializer) throws XMLParseException {
		Object returnObject = null;
		// The full markup of the current node is taken as one string, used both by the custom
		// serializer and for type sniffing.
		String xmlStr = reader.getCurrentNodeStr();
		if(useCustomSerializer && isDifferentObjectToBeSerialized(xmlStr)) { 
			SerializerProxyWrapper serializerProxy = getSerializerProxy();
			FusionContext context = FusionContext.getCurrent();
			final Object oldData = context.getCurrentSerializedData();
			// The expected class name goes to the custom serializer; a null class becomes an empty
			// name.
			String typeName = type != null ? type.getName() : ""; 
			try {
				context.setCurrentSerializedData(xmlStr);
				returnObject = serializerProxy.deserialize(xmlStr, "XML", typeName);
			} catch(final Throwable th) {
				throw new XMLParseException(RB.getString(this, "Handler.GeneralMessage"), th);
			} finally {
				context.setCurrentSerializedData(oldData);
			}
			// The custom serializer worked on a copied string, so the reader is moved past that
			// markup here.
			updateReaderPos(reader, xmlStr);
		} else {
			String xmlType = getType(type, xmlStr);
			Handler defaultDeserializer = registry.getDefaultDeserializer(xmlType);
			returnObject = defaultDeserializer.deserialize(reader, type, useCustomSerializer);
		}	
		return returnObject;
	}

	private static String getType(Class type, String xml) {
		// A null or Object target gives no hint, so the type comes from the XML content; byte
		// arrays are checked before general arrays so they become BINARY, and any class matching
		// no branch yields null.
		if (null == type ||  Object.class.equals(type)) {
			return getTypeFromXML(xml);
		} else if (Map.class.isAssignableFrom(type)) {
			return "STRUCT";
		} else if (QueryBean.class.isAssignableFrom(type) || DocumentQueryBean.class.isAssignableFrom(type)) {
			return "QUERY";
		} else if (CFComponentSkeleton.class.isAssignableFrom(type)) {
			return "COMPONENT";
		} else if (Number.class.isAssignableFrom(type)) {
			return "NUMBER";
		} else if (Boolean.class.isAssignableFrom(type)) {
			return "BOOLEAN";
		} else if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type)) {
			return "DATE";
		} else if (type == byte[].class) {
			return "BINARY";
		} else if(type.isArray()) {
			return "ARRAY";
		} else if(Document.class.equals(type)) {
			return "DOCUMENT";
		}
		return null;
	}
	
	private static String getTypeFromXML(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			InputSource is = new InputSource(new StringReader(xml));
			Document doc = builder.parse(is);
			// The root element's name decides the type, case-insensitively; any other root name
			// gives DOCUMENT.
			String localName = doc.getFirstChild().getNodeName();

			if(null == localName) return "DOCUMENT";
			localName = localName.toUpperCase();
			if ("STRUCT".equals(localName)) {
				return "STRUCT";
			} else if ("QUERY".equals(localName)) {
				return "QUERY";
			} else if ("COMPONENT".equals(localName)) {
				return "COMPONENT";
			} else if ("ARRAY".equals(localName)) {
				return "ARRAY";
			} 
			return "DOCUMENT";
		} catch(Exception e) {
			String localName = null;
		}
		
		// Checks run in the order number, boolean, date, so text accepted by several casts takes
		// the first; for example 42 fails the XML parse and passes the number cast, giving NUMBER,
		// and text passing none gives STRING.
		try {
			Cast._double(xml, false, false); //throws exception if not a valid number
			return "NUMBER";
		} catch(Exception e) {}
		try {
			Cast._boolean(xml); //throws exception if not a valid boolean
			return "BOOLEAN";
		} catch(Exception e) {}
		
		try {
			Cast._Date(xml);
			return "DATE";
		}catch(Exception e){}
		
		return "STRING";
	}
	
	public SerializerProxyWrapper getSerializerProxy() {
		// Settings belong to the application named by the current context; a missing scope or
		// settings map yields null.
		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		if(null == appScope) return null;
		Map appSettings = appScope.getApplicationSettingsMap();
		if(null == appSettings) return null;
		// The wrapper is cached in the settings map after the first successful resolve, so later
		// lookups skip resolving the component name.
		SerializerProxyWrapper serializerProxyWrapper = (SerializerProxyWrapper)appSettings.get("CustomSerializerInstance");
		if(null != serializerProxyWrapper) {
			return serializerProxyWrapper;
		} else {
			String serializer = (String)appSettings.get("CustomSerializer");
			if(null != serializer) {
				try {
					SerializerProxyWrapper serializerProxy = new SerializerProxyWrapper(TemplateProxyFactory.resolveName(serializer, FusionContext.getCurrent().pageContext));
					appSettings.put("CustomSerializerInstance",  serializerProxy);
					return serializerProxy;
				} catch(final Throwable th) {
					logger.error(th);
				}
			}
		}
		return null;
	}
	
	public boolean isDifferentObjectToBeSerialized(Object obj) {
		final Object currentSerializedData = FusionContext.getCurrent().getCurrentSerializedData();
		// Returns false only when a value is in progress and equals obj, so the custom serializer
		// is not re-entered for the same value.
		if(null != currentSerializedData && (null == currentSerializedData || false != currentSerializedData.equals(obj))) {
			return false;
		}
		return true;
	}
	
	public boolean canDeserializeUsingCustomSerializer(XMLReader reader, boolean useCustomSerializer) {
		SerializerProxyWrapper serializerProxy = getSerializerProxy();
		// Combines the flag, the presence of a custom serializer and the re-entry check on the
		// reader's XML.
		if (useCustomSerializer && null != serializerProxy && isDifferentObjectToBeSerialized(reader.getXML())) {
			return true;
		}
		return false;
	}
}
