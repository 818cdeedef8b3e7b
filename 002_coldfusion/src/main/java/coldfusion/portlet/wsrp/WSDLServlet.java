/*
 * Writes a WSDL document that points consumers at the producer's three SOAP endpoints, all built
 * on one base URL taken from the incoming request. service assembles that URL from scheme, host,
 * port, context path and servlet path, and escapes it for use in an XML attribute. It then prints
 * one port per binding, appending a fixed service name to the base for each. The binding
 * definitions are not written here; they come from the imported bindings document.
 */
package coldfusion.portlet.wsrp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Servlet is responsible for generating and returning the WSDL required by the 3 web services (Registration, 
 * Service Description and the base WSRP). The method "doFilter" of ProviderImpl forwards
 * the request to this class when a request for the WSDL is present. Change printed out values below to alter the
 * information in the WSDL that is returned.
 *  
 */
public class WSDLServlet extends HttpServlet {

    private static final long serialVersionUID = -5589747073332800616L;

    public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
        // determine service description endpoint
        StringBuffer sb = new StringBuffer(128);
        sb.append("http");
        if (request.isSecure()) {
            sb.append('s');
        }
        sb.append("://");
        // The Host header is preferred over the server name, and any port in it is dropped because
        // getServerPort supplies the port below; host h:8500 on port 8500 thus yields h:8500, not
        // h:8500:8500.
        String host = request.getHeader("host");
        if (host == null) {
            sb.append(request.getServerName());
        } else {
            int colin = host.indexOf(':');
            if (colin != -1) {
                host = host.substring(0, colin);
            }
            sb.append(host);
        }
        // Any port other than 80 is written out, so port 8500 adds :8500.
        if (request.getServerPort() != 80) {
            sb.append(':');
            sb.append(request.getServerPort());
        }
        if (!request.getContextPath().equals("/")) {
            sb.append(request.getContextPath());
        }

        sb.append(request.getServletPath());

        // Escaped because the URL is printed inside double-quoted location attributes, where a
        // quote or ampersand from the Host header would break the XML.
        String serviceBaseURL = escapeXmlAttribute(sb.toString());

        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<wsdl:definitions targetNamespace=\"urn:oasis:names:tc:wsrp:v1:wsdl\" "
                + "xmlns:bind=\"urn:oasis:names:tc:wsrp:v1:bind\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" "
                + "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">");
        out
                .println("\t<import namespace=\"urn:oasis:names:tc:wsrp:v1:bind\" location=\"http://www.oasis-open.org/committees/wsrp/specifications/version1/wsrp_v1_bindings.wsdl\"/>");
        out.println("\t<wsdl:service name=\"WSRPService\">");
        out
                .println("\t\t<wsdl:port binding=\"bind:WSRP_v1_Markup_Binding_SOAP\" name=\"WSRPBaseService\">");
        out
                .print("\t\t\t<soap:address location=\"");
        out.print(serviceBaseURL);
        out.println("/WSRPBaseService\" />");
        out.println("\t\t</wsdl:port>");
        out
                .println("\t\t<wsdl:port binding=\"bind:WSRP_v1_ServiceDescription_Binding_SOAP\" name=\"WSRPServiceDescriptionService\">");
        out
                .print("\t\t\t<soap:address location=\"");
        out.print(serviceBaseURL);
        out.println("/WSRPServiceDescriptionService\" />");
        out.println("\t\t</wsdl:port>");
        out
                .println("\t\t<wsdl:port binding=\"bind:WSRP_v1_Registration_Binding_SOAP\" name=\"WSRPRegistrationService\">");
        out
                .print("\t\t\t<soap:address location=\"");
        out.print(serviceBaseURL);
        out.println("/WSRPRegistrationService\" />");
        out.println("\t\t</wsdl:port>");
        out.println("\t</wsdl:service>");
        out.println("</wsdl:definitions>");

        response.setContentType("text/xml");
        response.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Replaces the five XML special characters with entity references and copies all other
     * characters unchanged; a&b"c becomes a&amp;b&quot;c.
     */
    private static String escapeXmlAttribute(String value) {
        StringBuffer escaped = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&apos;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
