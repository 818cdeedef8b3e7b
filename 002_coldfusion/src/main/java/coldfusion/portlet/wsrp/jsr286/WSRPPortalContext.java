/*
 * Exposes WSRP consumer registration to portlets as a JSR 286 PortalContext. Registration data
 * (consumer name, agent, modes, window states, custom properties) and the registration context
 * (handle) come from the constructor. Either may be null, as with the no-argument constructor, so
 * every method checks before reading them. Three reserved property names are answered from
 * dedicated fields, and any other name is looked up in the registration properties. Portlet modes
 * and window states are built from the consumer's "wsrp:"-prefixed names.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import oasis.names.tc.wsrp.v1.types.Property;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

public class WSRPPortalContext implements PortalContext {

    private RegistrationData data;
    private RegistrationContext context;
    

    /**
     * Reserved property names for the registration handle, consumer agent and consumer name.
     * getProperty tests them before the custom registration properties.
     */
    public static final String REGISTRATION_HANDLE = "coldfusion.portlet.wsrp.consumer.registration.handle"; //$NON-NLS-1$
    public static final String CONSUMER_AGENT = "coldfusion.portlet.wsrp.consumer.agent"; //$NON-NLS-1$
    public static final String CONSUMER_NAME = "coldfusion.portlet.wsrp.consumer.name"; //$NON-NLS-1$
    
    

    public WSRPPortalContext(RegistrationData regData, RegistrationContext regContext) {
        data = regData;
        context = regContext;
    }

    public WSRPPortalContext() {
    }

    public RegistrationData getRegistrationData(){
        return data;
    }
    
    public RegistrationContext getRegistrationContext(){
        return context;
    }
    
    /**
     * Builds, for example, "ColdFusion WSRP Producer: Name - Agent Registration Handle: h".
     * Missing pieces are left out, and " - " appears only when a consumer name is present.
     */
    public String getPortalInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("ColdFusion WSRP Producer: "); //$NON-NLS-1$
        if (getRegistrationData() != null){
            if (getRegistrationData().getConsumerName() != null){
                sb.append(getRegistrationData().getConsumerName());
                sb.append(" - "); //$NON-NLS-1$
            }
            if (getRegistrationData().getConsumerAgent() != null)
                sb.append(getRegistrationData().getConsumerAgent());
        }
        if ((getRegistrationContext() != null) && (getRegistrationContext().getRegistrationHandle() != null)){
            sb.append(" Registration Handle: "); //$NON-NLS-1$
            sb.append(getRegistrationContext().getRegistrationHandle());
        }
        
        return sb.toString();
    }

    public String getProperty(String name) {

        // For the reserved names, a missing registration object yields an empty string, and so
        // does a null consumer name or agent. A null handle on a present context is returned as
        // null.
        if (name.equals(REGISTRATION_HANDLE)){
            if (getRegistrationContext() != null){
                return getRegistrationContext().getRegistrationHandle();
            }else{
                return ""; //$NON-NLS-1$
            }
        }
        if (name.equals(CONSUMER_NAME)){
            if ((getRegistrationData() != null) && (getRegistrationData().getConsumerName() != null)){
                return getRegistrationData().getConsumerName();
            }else{
                return ""; //$NON-NLS-1$
            }
        }
        
        if (name.equals(CONSUMER_AGENT)){
            if ((getRegistrationData() != null) && (getRegistrationData().getConsumerAgent() != null)){
                return getRegistrationData().getConsumerAgent();
            }else{
                return ""; //$NON-NLS-1$
            }
        }
        
        // Because reserved names are tested first, a registration property that shares one of
        // their names is never returned. Among the properties, the first match in array order
        // wins.
        if (getRegistrationData() != null){
            Property [] props = getRegistrationData().getRegistrationProperties();
            if (props != null){
                for (int i = 0; i < props.length; i++){
                    if (props[i].getName().equals(name)){
                        return props[i].getStringValue();
                    }
                }
            }
        }
        
        // Returns null for an unknown name, unlike the empty string returned for the reserved
        // names.
        return null;
    }

    /**
     * The three reserved names are always listed, followed by every registration property name.
     * Duplicates are not removed.
     */
    public Enumeration getPropertyNames() {

        LinkedList names = new LinkedList();
        names.add(REGISTRATION_HANDLE);
        names.add(CONSUMER_AGENT);
        names.add(CONSUMER_NAME);
        
        if (getRegistrationData() != null){
            Property [] props = getRegistrationData().getRegistrationProperties();
            if (props != null){
                for (int i = 0; i < props.length; i++){
                    names.add(props[i].getName());
                }
            }
        }
        return new IteratorEnumeration(names.iterator());
    }

    public Enumeration getSupportedPortletModes() {
        
        LinkedList modes = new LinkedList();
        
        // Without registration data or consumer modes, the enumeration is empty.
        if (getRegistrationData() != null){
            String [] consumerModes =  getRegistrationData().getConsumerModes();
            if (consumerModes != null){
                for (int i = 0; i < consumerModes.length; i++){
                    // Removes "wsrp:", so "wsrp:view" becomes PortletMode "view". String.replace
                    // removes every occurrence, not only a leading one.
                    modes.add(new PortletMode(consumerModes[i].replace("wsrp:", ""))); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return new IteratorEnumeration(modes.iterator());
    }

    public Enumeration getSupportedWindowStates() {
        LinkedList states = new LinkedList();
        
        if (getRegistrationData() != null){
            String [] consumerStates =  getRegistrationData().getConsumerWindowStates();
            if (consumerStates != null){
                for (int i = 0; i < consumerStates.length; i++){
                    // Uses the same conversion as for modes, so "wsrp:maximized" becomes
                    // WindowState "maximized".
                    states.add(new WindowState(consumerStates[i].replace("wsrp:", ""))); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return new IteratorEnumeration(states.iterator());
    }

}
