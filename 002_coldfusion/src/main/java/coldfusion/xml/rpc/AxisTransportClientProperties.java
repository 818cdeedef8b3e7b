/*
 * Supplies the Axis HTTP transport's proxy host, port, user and password, taking each from a
 * property on the calling thread's current MessageContext and using the inherited default when
 * there is no context or the property is unset.
 */
package coldfusion.xml.rpc;

import org.apache.axis.MessageContext;
import org.apache.axis.components.net.DefaultHTTPTransportClientProperties;

/**
 * Reads the user's proxy information from the current MessageContext,
 * falling back to the default transport client properties.
 */
public class AxisTransportClientProperties
    extends DefaultHTTPTransportClientProperties
{
	public String getProxyHost()
	{
	    String ret = null;
	    MessageContext context = MessageContext.getCurrentContext();
	    // A missing context skips the lookup; a property value that is not a String would make the
	    // cast throw ClassCastException.
	    if(context != null)
	        ret = (String)context.getProperty("coldfusion.proxyHost");
	    // Only null triggers the fallback, so an empty string stored in the context is returned
	    // unchanged.
	    if(ret == null)
    	{
    	    ret = super.getProxyHost();
    	}
	    return ret;
	}
	
	public String getProxyPort()
	{
	    String ret = null;
	    MessageContext context = MessageContext.getCurrentContext();
	    if(context != null)
	        ret = (String)context.getProperty("coldfusion.proxyPort");
	    if(ret == null)
    	{
    	    ret = super.getProxyPort();
    	}
	    return ret;
	}
	public String getProxyUser()
	{
	    String ret = null;
	    MessageContext context = MessageContext.getCurrentContext();
	    if(context != null)
	        ret = (String)context.getProperty("coldfusion.proxyUser");
	    if(ret == null)
    	{
    	    ret = super.getProxyUser();
    	}
	    
	    return ret;
	}
	

	public String getProxyPassword()
	{
	    String ret = null;
	    MessageContext context = MessageContext.getCurrentContext();
	    if(context != null)
	        ret = (String)context.getProperty("coldfusion.proxyPassword");
	    
	    // The password keeps the same precedence: the context value wins, and the inherited
	    // default is used only when it is null.
	    if(ret == null)
    	{
    	    ret = super.getProxyPassword();
    	}
	    return ret;
	}
}
