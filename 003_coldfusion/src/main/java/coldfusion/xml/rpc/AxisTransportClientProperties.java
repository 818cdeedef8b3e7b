package coldfusion.xml.rpc;

import org.apache.axis.MessageContext;
import org.apache.axis.components.net.DefaultHTTPTransportClientProperties;

/**
 * This class extends Axis' default http proxy class to be able to pick up
 * proxy properties that are possibly set at the MessageContext level instead
 * of being JVM level system properties.
 */
public class AxisTransportClientProperties extends DefaultHTTPTransportClientProperties {
    /**
     * Get proxy host.  This uses the supplied coldfusion.proxyHost property
     * if it exists, or defaults to the system property if it absent.
     */
    public String getProxyHost() {
        String ret = null;

        // getCurrentContext() returns null when no Axis call is running on this thread, and then
        // only the inherited system-property value is used.
        MessageContext context = MessageContext.getCurrentContext();
        if (context != null)
            ret = (String) context.getProperty("coldfusion.proxyHost");
        
        // Only null falls through to the inherited value; an empty string stored in the context
        // still overrides it.
        if (ret == null)
            ret = super.getProxyHost();
        
        return ret;
    }
    
    /**
     * Get proxy port.  This uses the supplied coldfusion.proxyPort property
     * if it exists, or defaults to the system property if it absent.
     */
    public String getProxyPort() {
        String ret = null;

        // Same lookup order as getProxyHost: the context property first, then the inherited value.
        MessageContext context = MessageContext.getCurrentContext();
        if (context != null)
            ret = (String) context.getProperty("coldfusion.proxyPort");
        
        if (ret == null)
            ret = super.getProxyPort();
        
        return ret;
    }
    
    
    /**
     * Get proxy user.  This uses the supplied coldfusion.proxyUser property
     * if it exists, or defaults to the system property if it absent.
     */
    public String getProxyUser() {
        String ret = null;

        MessageContext context = MessageContext.getCurrentContext();
        if (context != null)
            ret = (String) context.getProperty("coldfusion.proxyUser");
        
        if (ret == null)
            ret = super.getProxyUser();
        
        return ret;
    }
    
    
    /**
     * Get proxy password.  This uses the supplied coldfusion.proxyPassword property
     * if it exists, or defaults to the system property if it absent.
     */
    public String getProxyPassword() {
        String ret = null;

        MessageContext context = MessageContext.getCurrentContext();
        if (context != null)
            ret = (String) context.getProperty("coldfusion.proxyPassword");
        
        if (ret == null)
            ret = super.getProxyPassword();
        
        return ret;
    }
} // end class AxisTransportClientProperties
