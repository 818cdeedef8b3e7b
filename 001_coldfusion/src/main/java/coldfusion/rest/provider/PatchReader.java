package coldfusion.rest.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

/**
 * Reads the body of a PATCH request (a JSON patch or merge patch document) as text, in the charset
 * of its content type, for the string argument of a REST component method. CFResourceConfig
 * registers it beside CFObjectProvider.
 */
@Provider
@Consumes({"application/json-patch+json", "application/merge-patch+json"})
public class PatchReader implements MessageBodyReader<String> {

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only String arguments are read here; other types of the same media types are left to
        // other readers.
        return String.class == type;
    }

    @Override
    public String readFrom(Class<String> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // No charset parameter means UTF-8. An unknown charset name makes Charset.forName throw,
        // which fails the read.
        String charset = mediaType == null ? null : mediaType.getParameters().get(MediaType.CHARSET_PARAMETER);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The whole body is held in memory before decoding. The stream is not closed here.
        while ((n = entityStream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
    }
}
