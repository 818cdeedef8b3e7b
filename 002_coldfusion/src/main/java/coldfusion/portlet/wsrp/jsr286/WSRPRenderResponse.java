/*
 * Collects a portlet's render output and turns it into a WSRP markup response. Content written
 * through the writer or the output stream goes into one in-memory buffer. The title, cache
 * settings and URL-rewriting flags go into a markup context. Once rendering is done,
 * getMarkupResponse copies the buffer, the locale and any existing session details into the
 * returned response. URLs made here are built through the URL composer inherited from the parent
 * class.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.PortletImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;

import javax.portlet.CacheControl;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceURL;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oasis.names.tc.wsrp.v1.types.MarkupContext;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.SessionContext;

public class WSRPRenderResponse extends WSRPPortletResponse 
        implements RenderResponse 
   {
    private MarkupResponse markupResponse;
    private MarkupContext  markupContext;
    private WSRPCacheControl     cacheControl;
    private WSRPRenderRequest    renderRequest;
    /**
     * The shared buffer behind both getWriter and getPortletOutputStream.
     */
    private ByteArrayOutputStream os;
    private PrintWriter writer;
    /**
     * Assigned only here, so getMarkupResponse treats the markup as text/html.
     */
    private String contentType = "text/html";
    private PortletImpl portlet;
    
    /**
     * Stores itself on the request as "javax.portlet.response" so code handling the request can
     * reach this response. It also seeds the preferred title from the portlet when that title is
     * non-empty.
     */
    public WSRPRenderResponse( HttpServletResponse httpResponse, WSRPRenderRequest renderRequest ) 
       {
        super( httpResponse, renderRequest);

        markupResponse = new MarkupResponse();
        markupContext =  new MarkupContext();
        cacheControl =   new WSRPCacheControl( markupContext);
        this.renderRequest = renderRequest;
        this.renderRequest.setAttribute("javax.portlet.response", this);
        
        os = new ByteArrayOutputStream();
        writer = new PrintWriter( os );
        
        portlet = renderRequest.getProducerPortlet();
        if (portlet.getTitle() != null && portlet.getTitle().length() > 0 )
            markupContext.setPreferredTitle( portlet.getTitle() );
       }

    public MarkupResponse getMarkupResponse() 
       {
        // make sure text written through the writer reaches the buffer
        writer.flush();
        markupContext.setMimeType( contentType );
        if ( contentType.startsWith("text/") )
            markupContext.setMarkupString( os.toString());
        else
            markupContext.setMarkupBinary( os.toByteArray());
        
        
        // Any failure while reading the locale, such as a null locale, falls back to en-US.
        try
          { markupContext.setLocale( renderRequest.getLocale().toString() ); }
        catch( Exception e )
           { markupContext.setLocale( "en-US"); }

        
        markupResponse.setMarkupContext( markupContext);
        
        // getSession(false) does not create a session, so session details are sent only when one
        // already exists; the expiry sent is the session's idle timeout in seconds.
        HttpSession session = renderRequest.getSession(false);
        if (session != null)
           {
            SessionContext sessionContext = new SessionContext();
            sessionContext.setExpires( session.getMaxInactiveInterval() );
            sessionContext.setSessionID( session.getId() );
            markupResponse.setSessionContext(sessionContext);
           }
        
        return markupResponse;
       }

    public void setNextPossiblePortletModes(Collection modes) {
        
       }

    /**
     * Flags the markup for consumer URL rewriting and lets the wrapped response encode the path. A
     * path starting with "/" is then made absolute before the composer turns it into a resource
     * URL. The absolute form is the scheme (https when the original servlet request is secure),
     * "://", the server name, a colon and the port unless the port is 80, then the path. For
     * example, port 8080 adds ":8080" and port 80 adds nothing.
     */
    public String encodeURL( String path ) 
       { 
        // Always enable the url-rewriting fallback from the portlet
        markupContext.setRequiresUrlRewriting( Boolean.TRUE );
        
        
        path = super.encodeURL(path);
        
        // if this is a relative url - we need to guess at the base URL
        // based on the incoming request and the namespaced URL
        if (path.startsWith("/"))
           {
            StringBuffer sb = new StringBuffer( path.length() + 32 ); // 32 base length for host,port,http
            
            sb.append("http");
            if (renderRequest.getHttpServletRequestOrigin().isSecure())
                sb.append('s');
            sb.append("://");
            
            sb.append(renderRequest.getServerName());
            if (renderRequest.getServerPort() != 80)
               {
                sb.append(':');
                sb.append(renderRequest.getServerPort());
               }
            sb.append(path);
            path = sb.toString();
           }
        return getURLComposer().createResourceURL( path, false, 
                renderRequest.getHttpServletRequestOrigin().isSecure(), 
                renderRequest.getRuntimeContext(), 
                renderRequest.getPortletContext(), 
                renderRequest.getUserContext() );       
       }

    public void setTitle(String title) 
       {
        markupContext.setPreferredTitle(title);
       }

    /**
     * Both URL factories flag the markup for URL rewriting before returning a WSRP URL built from
     * the composer and this response's request.
     */
    public PortletURL createActionURL() 
       {
        markupContext.setRequiresUrlRewriting( Boolean.TRUE );
        return new WSRPPortletURL( getURLComposer(), renderRequest, WSRPPortletURL.ACTION_URL_TYPE);
       }

    public PortletURL createRenderURL() 
       {
        markupContext.setRequiresUrlRewriting( Boolean.TRUE );
        return new WSRPPortletURL( getURLComposer(), renderRequest, WSRPPortletURL.RENDER_URL_TYPE);
       }

    public ResourceURL createResourceURL() {
        return null;
       }

    public CacheControl getCacheControl() 
       { return cacheControl; }

    /**
     * Bytes written here land in the same buffer as the writer's output. Text written through the
     * writer reaches that buffer only when getMarkupResponse flushes it.
     */
    public OutputStream getPortletOutputStream() throws IOException 
       { return os;}

    public String getContentType() 
       {
        return "";
       }

    public PrintWriter getWriter() 
       {
        return writer;
       }

   }
