package coldfusion.wddx;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a WDDX packet back into objects: string to String, number to Double, boolean to
 * Boolean, dateTime to Date, binary to byte[], array to Vector, struct to the map class its type
 * names (a coldfusion.runtime.Struct when it names none), recordset to a query, null to an empty
 * string.
 */
public class WddxDeserializer
{
	public WddxDeserializer()
	{
	}

	public Object deserialize(InputSource source) throws WddxDeserializationException, IOException
	{
		DeserializerWorker worker = new DeserializerWorker();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Without namespace awareness, handlers look elements up by their names exactly as
			// written.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// a packet is read without fetching external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(source, worker);
		} catch (WddxDeserializationException e) {
			throw e;
		} catch (SAXException e) {
			// A handler's exception can reach here wrapped in a SAXException. It is unwrapped so
			// that callers see the original exception.
			Exception cause = e.getException();
			if (cause instanceof WddxDeserializationException)
				throw (WddxDeserializationException) cause;
			throw new WddxDeserializationException(cause != null ? cause : e);
		} catch (ParserConfigurationException e) {
			throw new WddxDeserializationException(e);
		}
		// A result is returned only after the wddxPacket element has ended.
		if (!worker.isDone())
			throw new DeserializerWorker.InvalidWddxPacketException("wddxPacket");
		return worker.getResult();
	}
}
