/*
 * Reads REST request bodies into Java values and writes return values back out as JAX-RS body
 * providers. Every read or write first looks for a custom serializer named by the current
 * application's "CustomSerializer" setting. When one is set it does the conversion, with
 * FusionContext's current serialized data set for the call and restored afterward. Otherwise
 * JSONUtils handles JSON and text/plain media types and XMLizerUtils handles XML subtypes.
 * TypeConverter.convertOut adapts read values to the declared parameter type and convertIn
 * prepares values before writing. Serialization failures are logged and rethrown as
 * CFRestException, which CFExceptionMapper turns into a response.
 */
package coldfusion.rest.provider;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.rest.JaxRsAppEventListener;
import coldfusion.rest.method.dispatch.CFRestException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.XMLizerUtils;
import coldfusion.runtime.provider.SerializerProxyWrapper;
import coldfusion.runtime.xml.SerializationException;
import coldfusion.xml.rpc.CFCInvocationException;
import coldfusion.xml.rpc.CFComponentSkeleton;
import coldfusion.xml.rpc.DocumentQueryBean;
import coldfusion.xml.rpc.FilePath;
import coldfusion.xml.rpc.QueryBean;
import coldfusion.xml.rpc.TypeConverter;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.w3c.dom.Document;

@SuppressWarnings({"rawtypes", "unchecked"})
@Provider
// named media types, so that this writer goes before the JSON feature's writer, which declares only */*
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML, MediaType.TEXT_XML, MediaType.TEXT_PLAIN, MediaType.WILDCARD})
public class CFObjectProvider implements MessageBodyWriter<Object>, MessageBodyReader<Object> {

    // Matched as substrings of the lowercased subtype, so "vnd.api+json" counts as JSON and
    // "atom+xml" as XML.
    private static final String XML = "xml";
    private static final String JSON = "json";
    private static final Logger logger = CFLogs.SERVER_LOG;

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        SerializerProxyWrapper serializerProxy = getSerializerProxy();
        try {
            // An exception from the custom serializer's check is only logged, and the built-in
            // type check decides instead.
            if (null != serializerProxy && serializerProxy.canDeSerialize(mediaType.toString())) {
                return true;
            }
        } catch (Throwable e) {
            logger.warn(e);
        }

        return isClassHandled(type, mediaType);
    }

    // The media type only gates the check: JSON or XML subtypes, or a full type string containing
    // "text/plain" (which also covers "text/plain;charset=UTF-8"), defer to the class test, and
    // anything else such as text/html is refused.
    private boolean isClassHandled(Class<?> type, MediaType mediaType) {
        if (mediaType.getSubtype().toLowerCase().indexOf(JSON) > -1) {
            return isClassHandled(type);
        }
        if (mediaType.getSubtype().toLowerCase().indexOf(XML) > -1) {
            return isClassHandled(type);
        }
        if (mediaType.toString().toLowerCase().indexOf(MediaType.TEXT_PLAIN) > -1) {
            return isClassHandled(type);
        }
        return false;
    }

    // Arrays are tested by their component type, recursing for nested arrays. For example byte[]
    // and Object[][] pass, but String[] fails because String is not in the list. Form is excluded
    // from the Map case even though it is not a Map subtype itself.
    private boolean isClassHandled(Class<?> type) {
        boolean result = false;
        if (type.isArray()) {
            result = isClassHandled(type.getComponentType()) || Object.class.equals(type.getComponentType());
        } else {
            result = Map.class.isAssignableFrom(type) && Form.class != type
                    || QueryBean.class.isAssignableFrom(type)
                    || DocumentQueryBean.class.isAssignableFrom(type)
                    || CFComponentSkeleton.class.isAssignableFrom(type)
                    || Number.class.isAssignableFrom(type)
                    || Boolean.class.isAssignableFrom(type)
                    || Calendar.class.isAssignableFrom(type)
                    || CFBoolean.class.isAssignableFrom(type)
                    || Date.class.isAssignableFrom(type)
                    || byte.class.isAssignableFrom(type)
                    || Object.class.equals(type)
                    || Document.class.isAssignableFrom(type);
        }
        return result;
    }

    @Override
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                           MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        SerializerProxyWrapper serializerProxy = getSerializerProxy();
        // Without a charset parameter on the media type, the runtime's default charset is used.
        String charset = getCharSet(mediaType);

        if (null == serializerProxy) {
            Object result = null;
            if (mediaType.getSubtype().toLowerCase().indexOf(JSON) > -1 ||
                    mediaType.toString().toLowerCase().indexOf(MediaType.TEXT_PLAIN) > -1) {
                // The whole body is read into memory before parsing, and the stream is closed by
                // getString.
                String jsonStr = getString(entityStream, charset);
                try {
                    // For a target type whose name contains "java.util.Map", or one annotated with
                    // FilePath, the JSONUtils result is discarded and Jackson re-parses the text
                    // straight into that type, matching property names case-insensitively.
                    result = JSONUtils.deserializeJSON(jsonStr, false);
                    Annotation fileAnnotation = type.getAnnotation(FilePath.class);
                    if (type != null && (type.getName().contains("java.util.Map") || fileAnnotation != null)) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                        result = mapper.readValue(jsonStr, type);
                    }
                } catch (JSONUtils.JSONParseException je) {
                    // Text that is not valid JSON is still accepted for an Object parameter as the
                    // raw string, for example body hello gives "hello". Any other parameter type
                    // fails through handleException.
                    if (Object.class.equals(type)) {
                        result = jsonStr;
                    } else {
                        handleException(je);
                    }
                }
                // JSON whole numbers come back as Integer, so a Double parameter receiving 5 gets
                // 5.0 instead of a type mismatch.
                if (Double.class.isAssignableFrom(type) && result instanceof Integer) {
                    result = Cast._double(result);
                }
                // A Calendar parameter given a date string is parsed with Cast._Date and wrapped
                // in a Calendar. An unparseable date throws CFRestException through
                // handleException.
                if (Calendar.class.isAssignableFrom(type)) {
                    if (result instanceof String) {
                        Calendar instance = Calendar.getInstance();
                        Date date = null;
                        try {
                            date = Cast._Date(result);
                        } catch (Cast.DateConversionException e) {
                            handleException(e);
                        }
                        instance.setTime(date);
                        result = instance;
                    }
                }

            } else if (mediaType.getSubtype().toLowerCase().indexOf(XML) > -1) {
                result = XMLizerUtils.deserializeXML(type, getString(entityStream, charset), false);
                // XML query data comes back as a QueryBean, so a DocumentQueryBean target gets a
                // new bean with the same columns and data copied across.
                if (DocumentQueryBean.class.isAssignableFrom(type) && result instanceof QueryBean) {
                    DocumentQueryBean bean = new DocumentQueryBean();
                    bean.setColumnList(((QueryBean) result).getColumnList());
                    bean.setData(((QueryBean) result).getData());
                    result = bean;
                }
            }
            // A media type that matches neither branch leaves result null before conversion. If
            // convertOut throws CFCInvocationException, the exception is swallowed, and result
            // keeps its unconverted value and skips the array step.
            Object temp = null;
            try {
                result = TypeConverter.convertOut(result, type.getClassLoader());
                // convertOut can return a loosely typed array, so it is copied into a new array of
                // the declared component type. For example, an Object[] of strings read for a
                // String[] parameter becomes a String[] of the same length.
                if(result!= null && result.getClass().isArray() && type.isArray() && false == type.getComponentType().equals(Object.class)){
                    Object newInstance = Array.newInstance(type.getComponentType(), Array.getLength(result));
                    result = getStrongTypeArray(result, type.getComponentType(), newInstance);
                }
            } catch (CFCInvocationException e) {
                temp = null;
            }
            result = temp == null ? result: temp;
            return result;
        }
        String serializedStr = getString(entityStream, charset);

        FusionContext context = FusionContext.getCurrent();
        // The previous value is saved and restored in finally, so a nested or earlier value
        // survives even when deserialize throws.
        Object oldData = context.getCurrentSerializedData();
        Object deserializedData = null;
        try {
            context.setCurrentSerializedData(serializedStr);
            deserializedData = serializerProxy.deserialize(serializedStr, mediaType.toString(), type.getName());

        } catch (Throwable e) {
            logger.error(e);
            // The raw body travels with the ParseException so callers can report what failed to
            // parse.
            throw new ParseException(serializedStr, e);
        } finally {
            context.setCurrentSerializedData(oldData);
        }

        Object temp = null;
        try {
            deserializedData = TypeConverter.convertOut(deserializedData, type.getClassLoader());
        } catch (CFCInvocationException e) {
            temp = null;
        }

        deserializedData = temp == null ? deserializedData : temp;

        return deserializedData;
    }

    // type is the component type of the array being filled. For a String[][] target, readFrom
    // passes String[], and each element that is an array is copied into a new String[] by a
    // recursive call. Elements that are not arrays, or targets whose component is Object, are
    // stored as they are.
    private Object getStrongTypeArray(Object result, Class type, Object newInstance) {
        int length = Array.getLength(result);
        for(int i = 0; i < length; i++){
            Object object = Array.get(result, i);
            if(object.getClass().isArray() && type.isArray() && false == type.getComponentType().equals(Object.class)) {
                Object newInstance1 = Array.newInstance(type.getComponentType(), Array.getLength(object));
                Array.set(newInstance, i, getStrongTypeArray(object, type.getComponentType(), newInstance1));
            } else {
                Array.set(newInstance, i, object);
            }
        }
        return newInstance;
    }

    // Reads the stream in 1024-character chunks with the given charset, then closes it even if
    // reading fails. A null stream gives an empty string.
    private String getString(InputStream is, String charSet) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, charSet));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Uses the same rule as isReadable: a custom serializer that accepts the media type wins,
        // otherwise the built-in type check decides.
        SerializerProxyWrapper serializerProxy = getSerializerProxy();
        try {
            if (null != serializerProxy && serializerProxy.canSerialize(mediaType.toString())) {
                return true;
            }
        } catch (Throwable e) {
            logger.warn(e);
        }

        return isClassHandled(type, mediaType);
    }

    @Override
    public long getSize(Object t, Class<?> type, Type genericType, Annotation[] annotations, final MediaType mediaType) {
        // -1 tells JAX-RS the length is not known in advance.
        return -1;
    }

    @Override
    public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException,
            WebApplicationException {

        Object temp = null;
        try {
            // The value is converted before both the custom and the built-in path. On
            // CFCInvocationException the original value is written unchanged.
            t = TypeConverter.convertIn(t);
        } catch (CFCInvocationException e) {
            temp = null;
        }
        t = temp == null ? t : temp;

        SerializerProxyWrapper serializerProxy = getSerializerProxy();
        String charset = getCharSet(mediaType);
        if (null == serializerProxy) {
            String result = null;
            if (mediaType.getSubtype().toLowerCase().indexOf(JSON) > -1 ||
                    mediaType.toString().toLowerCase().indexOf(MediaType.TEXT_PLAIN) > -1) {
                try {
                    result = JSONUtils.serializeJSON(t);
                } catch (Exception e) {
                    handleException(e);
                }
            } else if (mediaType.getSubtype().toLowerCase().indexOf(XML) > -1) {
                try {
                    result = XMLizerUtils.serializeXML(t, true);
                } catch (SerializationException e) {
                    handleException(e);
                }
            }
            // The output uses the media type's charset or the runtime default, matching the
            // charset chosen for reading.
            PrintStream stream = new PrintStream(entityStream, false, charset);
            stream.print(result);
        } else {
            FusionContext context = FusionContext.getCurrent();
            String serializedData = null;
            Object oldData = context.getCurrentSerializedData();
            try {
                // The value being serialized is exposed through FusionContext for the duration of
                // the call and restored in finally, as in readFrom.
                context.setCurrentSerializedData(t);
                serializedData = serializerProxy.serialize(t, mediaType.toString());
            } catch (Throwable e) {
                handleException(e);
            } finally {
                context.setCurrentSerializedData(oldData);
            }
            PrintStream stream = new PrintStream(entityStream, false, charset);
            stream.print(serializedData);
        }
    }

    private String getCharSet(MediaType mediaType) {
        Map<String, String> params = mediaType.getParameters();
        String charset = params.get(MediaType.CHARSET_PARAMETER);
        if (null == charset) {
            charset = RuntimeServiceImpl.getDefaultCharset();
        }
        return charset;
    }

    // The serializer is resolved anew on every call, including each isReadable and isWriteable
    // check. Each resolved instance is stored in the application settings under
    // "CustomSerializerInstance". A missing or blank setting returns null, which selects the
    // built-in path, and a name that fails to resolve throws InvalidSerializerException.
    private SerializerProxyWrapper getSerializerProxy() {
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
        String serializer = null;
        if (appScope != null) {
            Map appSettings = appScope.getApplicationSettingsMap();
            if (appSettings != null) {
                serializer = (String) appSettings.get("CustomSerializer");
            }
        }

        if (null != serializer && serializer.trim().length() > 0) {
            try {
                SerializerProxyWrapper serializerProxy = new SerializerProxyWrapper(TemplateProxyFactory
                        .resolveName(serializer, FusionContext.getCurrent().pageContext));

                if (appScope != null) {
                    Map appSettings = appScope.getApplicationSettingsMap();
                    if (appSettings != null) {
                        appSettings.put("CustomSerializerInstance", serializerProxy);
                    }
                }
                return serializerProxy;
            } catch (Throwable e) {
                throw new JaxRsAppEventListener.InvalidSerializerException(serializer, e);
            }
        }
        return null;
    }

    // Always throws, wrapping the error in CFRestException, so CFExceptionMapper builds the
    // response from it.
    private void handleException(Throwable e) {
        logger.error(e);
        Response.ResponseBuilder serverError = Response.serverError();
        serverError.entity(e.getMessage());
        throw new CFRestException(e);
    }

    public static class ParseException extends ApplicationException {

        public final String serializedStr;

        public ParseException(String serializedStr, Throwable e) {
            super(e);
            this.serializedStr = serializedStr;
        }

        /**
         * Drops one trailing period from the root cause's message, so "Unexpected token." becomes
         * "Unexpected token", and a null message stays null.
         */
        public String getRootMessage() {
            String message = rootCause.getMessage();
            if (null != message) {
                if (message.endsWith(".")) {
                    message = message.substring(0, message.length() - 1);
                }
            }
            return message;
        }
    }

}
