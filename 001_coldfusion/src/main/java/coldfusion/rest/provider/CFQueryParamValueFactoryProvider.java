package coldfusion.rest.provider;


import javax.inject.Inject;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.jersey.internal.inject.ExtractorException;
import org.glassfish.jersey.server.ParamException;
import org.glassfish.jersey.server.internal.inject.AbstractContainerRequestValueFactory;
import org.glassfish.jersey.server.internal.inject.AbstractValueFactoryProvider;
import org.glassfish.jersey.server.internal.inject.MultivaluedParameterExtractor;
import org.glassfish.jersey.server.internal.inject.MultivaluedParameterExtractorProvider;
import org.glassfish.jersey.server.model.Parameter;

/**
 * Supplies the arguments of a REST component method that are bound to the query string.
 * CFResourceConfig binds it above the provider of the same source that Jersey brings.
 */
public class CFQueryParamValueFactoryProvider extends AbstractValueFactoryProvider {

    @Inject
    public CFQueryParamValueFactoryProvider(MultivaluedParameterExtractorProvider mpep, ServiceLocator locator) {
        // Only parameters whose source is QUERY come to this provider; path, form and header
        // arguments go to others.
        super(mpep, locator, Parameter.Source.QUERY);
    }

    @Override
    protected AbstractContainerRequestValueFactory<?> createValueFactory(Parameter parameter) {
        String name = parameter.getSourceName();
        // A parameter with no query name is declined: a null factory leaves it to the next
        // provider.
        if (name == null || name.length() == 0) {
            return null;
        }
        MultivaluedParameterExtractor<?> extractor = get(parameter);
        // No extractor for the argument's Java type means this provider cannot build it either, so
        // it declines.
        if (extractor == null) {
            return null;
        }
        // decode is the inverse of @Encoded: an @Encoded argument gets the query values still
        // percent-encoded.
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
                return extractor.extract(getContainerRequest().getUriInfo().getQueryParameters(decode));
            } catch (ExtractorException e) {
                // The cause is passed on rather than the ExtractorException itself, so the parse
                // failure is what gets reported.
                throw new ParamException.QueryParamException(e.getCause(), extractor.getName(), extractor.getDefaultValueString());
            }
        }
    }
}
