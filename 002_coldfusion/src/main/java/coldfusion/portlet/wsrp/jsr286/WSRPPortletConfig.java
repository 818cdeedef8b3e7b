/*
 * Supplies a JSR 286 PortletConfig built from a PortletImpl. The portlet name, init parameters and
 * supported locales are read from the portlet on each call. The portlet context wraps the servlet
 * context given to the constructor. Container options, default namespace, event names and public
 * render parameter names are fixed empty values.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.PortletImpl;
import coldfusion.portlet.wsrp.util.ArrayEnumeration;
import coldfusion.portlet.wsrp.util.EmptyEnumeration;
import coldfusion.portlet.wsrp.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.servlet.ServletContext;

public class WSRPPortletConfig implements PortletConfig {

    private PortletImpl portlet;
    private WSRPPortletContext portletContext;
    
    public WSRPPortletConfig(PortletImpl portlet, ServletContext servletContext) {
        this.portlet = portlet;
        // The context wrapper is created once here, so getPortletContext returns the same instance
        // every time.
        portletContext = new WSRPPortletContext(servletContext);
    }

    public Map getContainerRuntimeOptions() {
        return new HashMap();
    }

    public String getDefaultNamespace() {
        return ""; //$NON-NLS-1$
    }

    public String getInitParameter(String name) {
        // A null init-parameter map yields null for any name, as does a missing key. Values are
        // cast to String.
        if (portlet.getInitParams() != null)
            return (String)portlet.getInitParams().get(name);
        return null;
    }

    public Enumeration getInitParameterNames() {
        if (portlet.getInitParams() == null)
            return new EmptyEnumeration();
        // Returns an empty enumeration when the portlet has no init-parameter map; otherwise it
        // returns the map's keys.
        return new IteratorEnumeration(portlet.getInitParams().keySet().iterator());
    }

    public PortletContext getPortletContext() {
        return portletContext;
    }

    public String getPortletName() {
        return portlet.getPortletName();
    }

    public Enumeration getProcessingEventQNames() {
        return new EmptyEnumeration();
    }

    public Enumeration getPublicRenderParameterNames() {
        return new EmptyEnumeration();
    }

    public Enumeration getPublishingEventQNames() {
        return new EmptyEnumeration();
    }

    public ResourceBundle getResourceBundle(Locale locale) {
        return null;
    }

    public Enumeration getSupportedLocales() {
        // Locales are enumerated directly from the portlet's supported-locale array.
        return new ArrayEnumeration(portlet.getSupportedLocale());
    }
}
