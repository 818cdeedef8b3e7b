package coldfusion.rest.provider;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.jersey.internal.inject.ExtractorException;
import org.glassfish.jersey.server.ParamException;
import org.glassfish.jersey.server.internal.inject.AbstractContainerRequestValueFactory;
import org.glassfish.jersey.server.internal.inject.AbstractValueFactoryProvider;
import org.glassfish.jersey.server.internal.inject.MultivaluedParameterExtractor;
import org.glassfish.jersey.server.internal.inject.MultivaluedParameterExtractorProvider;
import org.glassfish.jersey.server.model.Parameter;

/**
 * Supplies the arguments of a REST component method that are bound to the request cookies.
 * CFResourceConfig binds it above the provider of the same source that Jersey brings.
 */
public class CFCookieParamValueFactoryProvider extends AbstractValueFactoryProvider {

    @Inject
    public CFCookieParamValueFactoryProvider(MultivaluedParameterExtractorProvider mpep, ServiceLocator locator) {
        // The COOKIE source ties this provider to cookie-bound parameters only.
        super(mpep, locator, Parameter.Source.COOKIE);
    }

    @Override
    protected AbstractContainerRequestValueFactory<?> createValueFactory(Parameter parameter) {
        String name = parameter.getSourceName();
        // With no name there is nothing to look up, so this provider makes no value factory for
        // the parameter.
        if (name == null || name.length() == 0) {
            return null;
        }
        MultivaluedParameterExtractor<?> extractor = get(parameter);
        // Null when no extractor fits the parameter type; no factory is made then.
        if (extractor == null) {
            return null;
        }
        return new ValueFactory(extractor, !parameter.isEncoded());
    }

    private static final class ValueFactory extends AbstractContainerRequestValueFactory<Object> {
        private final MultivaluedParameterExtractor<?> extractor;
        private final boolean decode;

        ValueFactory(MultivaluedParameterExtractor<?> extractor, boolean decode) {
            this.extractor = extractor;
            this.decode = decode;
        }

        @Override
        public Object provide() {
            // An unparsable value is a parameter error of this source, which Jersey answers with 404
            // (400 for cookies).
            try {
                // A missing cookie gives the extractor's default value.
                return extractor.extract(cookieValues());
            } catch (ExtractorException e) {
                // Keeps the cause, the parameter name and its default; Jersey picks the response
                // status from the exception type.
                throw new ParamException.CookieParamException(e.getCause(), extractor.getName(), extractor.getDefaultValueString());
            }
        }

        private MultivaluedMap<String, String> cookieValues() {
            MultivaluedMap<String, String> values = new MultivaluedHashMap<String, String>();
            // getCookies is keyed by name, so each name maps to exactly one value.
            for (Map.Entry<String, Cookie> e : getContainerRequest().getCookies().entrySet()) {
                // Only the value is taken; the cookie's path, domain and version are dropped.
                values.putSingle(e.getKey(), e.getValue().getValue());
            }
            return values;
        }
    }
}
