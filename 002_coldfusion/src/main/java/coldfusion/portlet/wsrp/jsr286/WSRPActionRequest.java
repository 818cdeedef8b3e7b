/*
 * Adapts a WSRP performBlockingInteraction call, together with its HTTP request and target
 * portlet, into a JSR 286 action request. All setup is passed to the WSRPPortletRequest
 * superclass, and the two body-reading methods are overridden.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.PortletImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.portlet.ActionRequest;
import javax.servlet.http.HttpServletRequest;

import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;

public class WSRPActionRequest extends WSRPPortletRequest implements ActionRequest{

    public WSRPActionRequest(
        HttpServletRequest httpRequest,
        PortletImpl portlet,
        PerformBlockingInteraction request
                            ){
        super(httpRequest, portlet, request);
    }
    
    @Override
    public InputStream getPortletInputStream()  throws IOException{
        // Both body accessors throw IllegalStateException on every call, so portlet code cannot
        // read an action body through this request.
        throw new IllegalStateException();
    }

    @Override
    public BufferedReader getReader()  throws IOException, UnsupportedEncodingException{
        throw new IllegalStateException();
    }

}
