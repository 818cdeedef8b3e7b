// Stand-in for org.apache.wsrp4j.commons.producer.util.ServletAccess of Apache WSRP4J, served by no
// registry: the servlet request and servlet context of the SOAP call being served, read from Axis's
// current message context. Outside a call (no current context) both are null.
package org.apache.wsrp4j.commons.producer.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

public class ServletAccess {

    public static HttpServletRequest getServletRequest() {
        MessageContext mc = MessageContext.getCurrentContext();
        return mc == null ? null : (HttpServletRequest) mc.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
    }

    public static ServletContext getServletContext() {
        MessageContext mc = MessageContext.getCurrentContext();
        if (mc == null) {
            return null;
        }
        HttpServlet servlet = (HttpServlet) mc.getProperty(HTTPConstants.MC_HTTP_SERVLET);
        return servlet == null ? null : servlet.getServletContext();
    }
}
