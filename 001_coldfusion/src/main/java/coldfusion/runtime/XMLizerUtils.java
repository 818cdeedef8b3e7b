package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.RuntimeWrapper;
import coldfusion.runtime.xml.Handler;
import coldfusion.runtime.xml.Registry;
import coldfusion.runtime.xml.SerializationException;
import coldfusion.runtime.xml.StAXXMLReader;
import coldfusion.runtime.xml.StringBuilderXMLGenerator;

import javax.xml.stream.XMLStreamConstants;

/**
 * Serializes values to the XML form of the coldfusion.runtime.xml handlers and reads them back,
 * with the handler registry of the current application. Without useCustomSerializer only the
 * built-in handlers are used.
 */
public class XMLizerUtils {

    public static String serializeXML(Object obj, boolean useCustomSerializer) throws SerializationException {
        // The registry is chosen by the application name of the current request.
        Registry registry = Registry.getRegistry(FusionContext.getCurrent().getApplicationName());
        Handler handler = useCustomSerializer ? registry.getSerializer(obj) : registry.getDefaultSerializer(obj);
        StringBuilderXMLGenerator generator = new StringBuilderXMLGenerator();
        // The flag picks the handler and is also passed on to it.
        handler.serialize(generator, obj, useCustomSerializer);
        return generator.getXML();
    }

    /**
     * The root element names the type of the value (STRUCT, ARRAY, QUERY ...).
     */
    public static Object deserializeXML(Class type, String xml, boolean useCustomSerializer) {
        try {
            StAXXMLReader reader = new StAXXMLReader(xml);
            // Skips the events before the root element, such as the declaration, comments or
            // whitespace.
            while (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
                reader.next();
            }
            Registry registry = Registry.getRegistry(FusionContext.getCurrent().getApplicationName());
            // The local name is used, so a namespace prefix on the root does not change the
            // handler.
            String rootType = reader.getLocalName();
            Handler handler = useCustomSerializer ? registry.getDeserializer(rootType) : registry.getDefaultDeserializer(rootType);
            return handler.deserialize(reader, type, useCustomSerializer);
        } catch (Exception e) {
            // Every failure, checked or not, reaches callers as one unchecked RuntimeWrapper.
            throw new RuntimeWrapper(e);
        }
    }
}
