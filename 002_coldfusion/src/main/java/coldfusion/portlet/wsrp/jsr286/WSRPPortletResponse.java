/*
 * Adapts a servlet response for use as a JSR 286 portlet response. Calls it does not override go
 * to the wrapped servlet response. The markup namespace is fixed at construction, and a URL
 * composer is fetched once for subclasses that build WSRP URLs.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.ProviderImpl;

import javax.portlet.PortletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.wsrp4j.commons.producer.provider.interfaces.URLComposer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class WSRPPortletResponse extends HttpServletResponseWrapper 
        implements PortletResponse 
   {
    /**
     * The same object passed to the superclass, kept here so cookies can be added to it directly.
     */
    protected HttpServletResponse httpResponse;
    private String namespace;
    
    private URLComposer urlComposer;
    
    /**
     * Prefers the namespace prefix from the request's WSRP runtime context. Without one it builds
     * a name from this object's hash code; for example, hash code 12345 gives "ns12345".
     */
    public WSRPPortletResponse( HttpServletResponse httpResponse, 
            WSRPPortletRequest request ) 
       {
        super( httpResponse);
        this.httpResponse = httpResponse; 
        
        // Generate the namespace
        if (request.getRuntimeContext() != null &&
                request.getRuntimeContext().getNamespacePrefix() != null)
            namespace = request.getRuntimeContext().getNamespacePrefix();
        else
           {
            StringBuffer sb = new StringBuffer(16);
            sb.append("ns");
            sb.append( Math.abs( hashCode()));
            namespace = sb.toString();
           }
        
        // A new provider is created for each response, and the constructor uses it only to obtain
        // its URL composer.
        ProviderImpl provider = new ProviderImpl();
        this.urlComposer = provider.getURLComposer(); 
       }

    protected URLComposer getURLComposer() 
       {
        return urlComposer;
       }

    /**
     * Cookie properties become ordinary cookies on the wrapped servlet response.
     */
    public void addProperty( Cookie cookie ) 
       {
        httpResponse.addCookie( cookie );
       }

    public void addProperty( String key, String value ) 
       {
        
       }

    public void addProperty( String key, Element value ) 
       {
        
       }

    public Element createElement( String name ) throws DOMException 
       {
        return null;
       }

    public String getNamespace() 
       {
        return namespace;
       }
    
    public void setProperty( String name, String value ) 
       {
        
       }
    
    public String encodeRedirectURL( String url ) 
       {
        return null;
       }

    public String encodeRedirectUrl( String url ) 
       {
        return null;
       }

   }
