/*
 * Supplies the producer's portlet state manager as one shared instance that keeps no state between
 * calls. Reads go through get, which builds a new PortletStateImpl holding only the handle and an
 * empty property map. The string, property-list and model-description results are therefore the
 * defaults of a fresh object. The set, setAs and destroy methods do nothing, so nothing written
 * here is seen by a later read.
 */
package coldfusion.portlet.wsrp;

import java.util.HashMap;

import oasis.names.tc.wsrp.v1.types.ModelDescription;
import oasis.names.tc.wsrp.v1.types.PropertyList;

import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletState;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletStateManager;

/**
 * This class is a simple implementation of the PortletStateManager interface. It does not persist or keep state;
 * each lookup returns a fresh, empty state object.
 *  
 */
public class PortletStateManagerImpl implements PortletStateManager {

    private ProviderImpl provider;

    private static PortletStateManagerImpl instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object and
     * ignore their provider argument.
     */
    public static PortletStateManagerImpl getInstance(ProviderImpl provider) {
        if (instance == null) {
            instance = new PortletStateManagerImpl(provider);
        }
        return instance;
    }

    private PortletStateManagerImpl(ProviderImpl provider) {
        this.provider = provider;
    }

    public void destroy(String portletHandle) {
    }

    /**
     * A new object on every call, so two calls with the same handle give distinct states and a
     * change to one is not seen through the other.
     */
    public PortletState get(String portletHandle) {
        PortletState ps = new PortletStateImpl();
        ps.setPortletHandle(portletHandle);
        ps.setAsString("");
        ps.setPropertyMap(new HashMap());
        return ps;
    }

    public PropertyList getAsPropertyList(String portletHandle) {
        PropertyList list = new PropertyList();

        return list;
    }

    /**
     * Only the handle of the given state is used, so the result is the same empty list as for the
     * handle alone.
     */
    public PropertyList getAsPropertyList(PortletState state) {
        return getAsPropertyList(state.getPortletHandle());
    }

    public PropertyList getAsPropertyList(String portletHandle, String[] names) {
        return this.getAsPropertyList(portletHandle);
    }

    public String getAsString(String portletHandle) {
        return get(portletHandle).getAsString();
    }

    public String getAsString(PortletState state) {
        return getAsString(state.getPortletHandle());
    }

    public String getAsString(String portletHandle, String[] names) {
        return get(portletHandle).getAsString();
    }

    /**
     * The locale arguments are ignored; each call returns the model description of a freshly built
     * state.
     */
    public ModelDescription getModelDescription(String portletHandle, String[] desiredLocales, boolean sendAllLocales) {
        return get(portletHandle).getModelDescription();
    }

    /**
     * The state is discarded, so a later get for this handle still returns a fresh empty one.
     */
    public void set(String portletHandle, PortletState state) {
    }

    public void setAsPropertyList(String portletHandle, PropertyList list) {
    }

    public void setAsString(String portletHandle, String state) {
    }
}
