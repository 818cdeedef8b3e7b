/*
 * Presents a servlet HTTP session as a portlet session. Portlet-scope attributes live in the same
 * servlet session under names prefixed with the portlet's handle, and application-scope attributes
 * live under their plain names. Calls without a scope default to portlet scope. The prefix is
 * built once and cached, and the listing methods strip it back off so callers see the names they
 * set. Timing, invalidation and the legacy value methods pass straight to the wrapped session.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.PortletImpl;
import coldfusion.portlet.wsrp.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class WSRPPortletSession implements PortletSession, HttpSession 
   {
    private HttpSession session;
    /**
     * Cache for getPortletScopePrefix; it stays null until first use.
     */
    private String     portletScopePrefix;
    private PortletImpl portlet;
    
    public static int APPLICATION_SCOPE =   PortletSession.APPLICATION_SCOPE;
    public static int PORTLET_SCOPE     =   PortletSession.PORTLET_SCOPE;
    
    public WSRPPortletSession( HttpSession session, PortletImpl portlet ) 
       { this.session = session; this.portlet = portlet; }

    
    public Object getAttribute( String name ) 
       { return getAttribute( name, PortletSession.PORTLET_SCOPE );  }
    


   /**
    * Any scope other than APPLICATION_SCOPE is treated as portlet scope and looked up under the
    * encoded name.
    */
   public Object getAttribute(String name, int scope)
      {
       return( scope == PortletSession.APPLICATION_SCOPE ? session.getAttribute(name) :
                                            session.getAttribute(encodePortletScopeAttributeName(name)));
      }
    
    /**
     * Builds the prefix from the portlet handle on the first call; for example, handle h1 gives
     * "javax.portlet.p.h1?". Later calls return the cached string without reading the handle
     * again.
     */
    public String getPortletScopePrefix() {
        if (portletScopePrefix == null)
           {
            StringBuffer sb = new StringBuffer(portlet.getPortletHandle().length() + 18 ); // room for the prefix and separator
            
            sb.append("javax.portlet.p.");
            sb.append( portlet.getPortletHandle() );
            sb.append('?');
            
            portletScopePrefix = sb.toString();
           }
        
        return portletScopePrefix;
    }

    /**
     * Prepends the portlet-scope prefix, so with handle h1 the name count is stored as
     * "javax.portlet.p.h1?count".
     */
    public String encodePortletScopeAttributeName(String name) {
        StringBuffer sb = new StringBuffer(64);
        
        sb.append( getPortletScopePrefix() );
        sb.append(name);
        return sb.toString();
       }

    public Map getAttributeMap() 
       {  return getAttributeMap( PortletSession.PORTLET_SCOPE );  }

    
    /**
     * Copies each name from getAttributeNames(scope), with its value, into a new map. In portlet
     * scope the keys are the unprefixed names, which getAttribute encodes again when fetching the
     * value.
     */
    public Map getAttributeMap(int scope) 
       {
        HashMap attributes = new HashMap();
        Enumeration names = getAttributeNames( scope );
        while( names.hasMoreElements() )
           {
            String name = (String) names.nextElement();
            attributes.put( name, getAttribute( name, scope ));
           }
        
        return attributes;
       }

    
    public Enumeration getAttributeNames() 
       { return getAttributeNames( PortletSession.PORTLET_SCOPE); }
    

    
    /**
     * Application scope returns every name in the servlet session, including the prefixed
     * portlet-scope ones.
     */
    public Enumeration getAttributeNames(int scope)
       {
        if (scope == PortletSession.APPLICATION_SCOPE)
            return session.getAttributeNames();
        // If we're (still) here - we're at PORTLET SCOPE
        
        // build portlet specific enumeration
        LinkedList scopedNames = new LinkedList();
        Enumeration names = session.getAttributeNames();
        while( names.hasMoreElements() )
           {
            String name = (String) names.nextElement();
            // Keeps only names carrying this portlet's prefix and removes the prefix text before
            // returning them.
            if (name.startsWith(getPortletScopePrefix()))
               scopedNames.add( name.replace(getPortletScopePrefix(), ""));
           }
        
        return new IteratorEnumeration( scopedNames.iterator());
       }
    

    public long getCreationTime() { return session.getCreationTime(); }


    public String getId() { return session.getId(); }

    public long getLastAccessedTime() { return session.getLastAccessedTime(); }

    
    public int getMaxInactiveInterval() { return session.getMaxInactiveInterval(); }

    
    public PortletContext getPortletContext() { return portlet.getPortletConfig().getPortletContext(); }

    
    public void invalidate() { session.invalidate(); }

    
    public boolean isNew() { return session.isNew(); }

    
    public void removeAttribute( String name ) { removeAttribute( name, PortletSession.PORTLET_SCOPE); 
       }

    
    /**
     * Here only PORTLET_SCOPE encodes the name; every other scope value removes the plain name.
     */
    public void removeAttribute( String name, int scope) 
       {
        if (scope == PortletSession.PORTLET_SCOPE)
            session.removeAttribute( encodePortletScopeAttributeName(name)  );
        else
            session.removeAttribute( name );
       }

    
    public void setAttribute( String name, Object value ) { setAttribute( name, value, PortletSession.PORTLET_SCOPE); }

    
    /**
     * As in removeAttribute, any scope other than PORTLET_SCOPE writes under the plain name.
     */
    public void setAttribute( String name, Object value, int scope ) 
       {
        if (scope == PortletSession.PORTLET_SCOPE)
            session.setAttribute(encodePortletScopeAttributeName(name), value);
        else
            session.setAttribute( name, value);
       }

    
    public void setMaxInactiveInterval(int interval) 
       { session.setMaxInactiveInterval(interval); }

    public ServletContext getServletContext() 
       { return session.getServletContext();  }

    public HttpSessionContext getSessionContext() 
       { return session.getSessionContext();  }

    /**
     * The legacy value methods skip the scope prefix and act on plain names, the same as
     * application scope.
     */
    public Object getValue(String name) { return session.getAttribute(name); }

    public String[] getValueNames() { return session.getValueNames(); }

    public void putValue(String name, Object value)
       { session.setAttribute(name, value); }

    public void removeValue(String name) { session.removeAttribute(name); }

   }
