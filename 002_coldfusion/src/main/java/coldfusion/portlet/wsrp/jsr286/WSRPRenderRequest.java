/*
 * Render-phase portlet request for a WSRP getMarkup call. Request behaviour comes from
 * WSRPPortletRequest, and the ETag is the current time in milliseconds, so it changes between
 * calls made at different moments.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.PortletImpl;

import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

import oasis.names.tc.wsrp.v1.types.GetMarkup;

public class WSRPRenderRequest extends WSRPPortletRequest implements RenderRequest 
   {
    public String USER_INFO = "javax.portlet.userinfo";
    
    public WSRPRenderRequest( HttpServletRequest httpRequest, PortletImpl portlet, GetMarkup request ) 
       { super(httpRequest, portlet, request); }


    public String getETag() 
       {
        return Long.toString(System.currentTimeMillis());
       }

   }
