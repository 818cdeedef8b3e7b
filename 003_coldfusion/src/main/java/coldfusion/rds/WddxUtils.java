/*
 * Static helpers that convert between Java objects and WDDX text. The readObject overloads wrap a
 * String or a Reader in a SAX InputSource and pass it to a new WddxDeserializer. writeObject
 * serializes into a StringWriter and returns the text.
 */
package coldfusion.rds;

import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.InputSource;

public class WddxUtils {

    public static Object readObject(String wddxPacket) throws Exception {
        InputSource source = new InputSource(new StringReader(wddxPacket));
        return readObject(source);
    }

    public static Object readObject(Reader reader) throws Exception {
        InputSource source = new InputSource(reader);
        return readObject(source);
    }

    public static Object readObject(InputSource source) throws Exception {
        WddxDeserializer deserializer = new WddxDeserializer();
        Object result = deserializer.deserialize(source);
        return result;
    }

    /**
     * A new serializer and writer are made on each call, so calls share no state; any serializer
     * failure propagates as an Exception.
     */
    public static String writeObject(Object data) throws Exception {
        WddxSerializer ws = new WddxSerializer();
        StringWriter sw = new StringWriter();
        ws.serialize(data, sw);
        return sw.toString();
    }
}
