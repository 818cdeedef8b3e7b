package coldfusion.runtime.provider;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * The application's custom serializer: the component named by the application setting
 * "CustomSerializer", which answers canSerialize(type), serialize(object, type),
 * canDeserialize(type) and deserialize(data, type, typeName) for the formats (XML, JSON, a
 * REST media type ...) it takes over from the built-in serializers. The component's methods run
 * in the current request; what they throw reaches the caller (a checked exception wrapped in a
 * RuntimeException).
 */
public class SerializerProxyWrapper {

    /**
     * Set once at construction; every call below goes to this same component.
     */
    private final TemplateProxy serializer;

    public SerializerProxyWrapper(TemplateProxy serializer) {
        this.serializer = serializer;
    }

    public boolean canSerialize(String type) {
        // Cast._boolean turns whatever the component returns into a boolean; a return it cannot
        // convert fails here.
        return Cast._boolean(call("canSerialize", new Object[] { type }));
    }

    public String serialize(Object data, String type) {
        Object result = call("serialize", new Object[] { data, type });
        // A null return stays null rather than going through Cast._String.
        return result == null ? null : Cast._String(result);
    }

    /**
     * With the format's extra arguments (the Avro schema ...) passed on as the third argument;
     * the result is handed back as the component returns it (binary formats are not text).
     */
    public Object serialize(Object data, String type, Map additionalArgs) {
        return call("serialize", new Object[] { data, type, additionalArgs });
    }

    public boolean canDeSerialize(String type) {
        return Cast._boolean(call("canDeserialize", new Object[] { type }));
    }

    public Object deserialize(String data, String type, String typeName) {
        return call("deserialize", new Object[] { data, type, typeName });
    }

    public Object deserialize(Object data, String type, String typeName, Map additionalArgs) {
        return call("deserialize", new Object[] { data, type, typeName, additionalArgs });
    }

    /**
     * Runs the component method with the current request's page context, or null when no
     * FusionContext is bound to this thread. RuntimeExceptions and Errors pass through unchanged;
     * any other Throwable is wrapped so callers need not declare it.
     */
    private Object call(String method, Object[] args) {
        FusionContext fc = FusionContext.getCurrent();
        PageContext pc = fc == null ? null : fc.pageContext;
        try {
            return serializer.invoke(method, args, pc);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
