package coldfusion.portlet.wsrp;

import java.util.HashMap;

import oasis.names.tc.wsrp.v1.types.ModelDescription;
import oasis.names.tc.wsrp.v1.types.PropertyList;

import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletState;
import org.w3c.dom.Element;

/**
 * This class is a simple implementation of the PortletState interface. It holds the state of a single portlet. Its methods 
 * are not implemented correctly. It doesn't deal with serialization or persistence. It is essentially held in memory only. 
 * Should be replaced by implementation that produces state objects that actually render themselves to XML, etc. Also, should
 * deal with persistence and serialization.
 *  
 */
public class PortletStateImpl implements PortletState {

    /**
     * Set only through setPortletHandle; stays null on a freshly constructed state.
     */
    private String portletHandle;

    private HashMap props;

    private ModelDescription model;

    public PortletStateImpl() {
        // Starts as an empty map, so getPropertyMap is never null unless setPropertyMap is given
        // null.
        props = new HashMap();
    }

    public Element getAsElement() {
        return null;
    }

    public Element getAsElement(String[] names) {
        return null;
    }

    public PropertyList getAsPropertyList() {
        return new PropertyList();
    }

    public PropertyList getAsPropertylist(String[] names) {
        return new PropertyList();
    }

    public String getAsString() {
        return "";
    }

    public String getAsString(String[] names) {
        return "";
    }

    public ModelDescription getModelDescription() {
        // Returns a new empty description on each call, whatever setModelDescription stored in
        // model.
        return new ModelDescription();
    }

    public String getPortletHandle() {
        return portletHandle;
    }

    public HashMap getPropertyMap() {
        return props;
    }

    public void setAsElement(Element element) {
    }

    public void setAsPropertyList(PropertyList list) {
    }

    public void setAsString(String state) {
    }

    public void setModelDescription(ModelDescription md) {
        model = md;
    }

    public void setPortletHandle(String handle) {
        portletHandle = handle;
    }

    public void setPropertyMap(HashMap properties) {
        // Stores the caller's map itself, so later changes to that map show through
        // getPropertyMap.
        props = properties;
    }

}
