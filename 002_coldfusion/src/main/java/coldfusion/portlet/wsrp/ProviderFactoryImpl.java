package coldfusion.portlet.wsrp;

import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;
import org.apache.wsrp4j.commons.producer.provider.interfaces.ProviderFactory;

/**
 * This class serves to tie the various components to the WSRP Provider and simply return the instance of ProviderImpl.
 * Given the ProviderImpl implements all the necessary sub-objects as defined by the WSRP specification.
 *  
 */
public class ProviderFactoryImpl implements ProviderFactory {

    public ProviderFactoryImpl() {
    }

    public Provider getProvider() {
        // May return null until a ProviderImpl has run initializeWSRPEngine, which sets the static
        // instance.
        return ProviderImpl.getInstance();
    }
}
