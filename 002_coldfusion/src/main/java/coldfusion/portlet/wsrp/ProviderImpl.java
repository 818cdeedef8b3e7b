package coldfusion.portlet.wsrp;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.driver.WSRPEngine;
import org.apache.wsrp4j.commons.producer.provider.driver.URLComposerImpl;
import org.apache.wsrp4j.commons.producer.provider.interfaces.DescriptionHandler;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletInvoker;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletPool;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletRegistrationFilter;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletRegistrationFilterWriter;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletStateManager;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;
import org.apache.wsrp4j.commons.producer.provider.interfaces.URLComposer;

/**
 * The ProviderImpl class is the central logic for the WSRP Producer. All the various components of the
 * WSRP provider are reached through this class.
 * 
 * This class also provides a filter that returns the WSDL XML when WSDL is requested.
 *  
 */
public class ProviderImpl implements Provider, javax.servlet.Filter {

    private URLComposer urlComposer = null;

    private PortletRegistrationFilter regFilter = null;

    private PortletRegistrationFilterWriter regFilterWriter = null;

    private PortletPool pool = null;

    private DescriptionHandler descHandler = null;

    private PortletInvoker invoker = null;

    private PortletStateManagerImpl stateManager = null;

    // Registry maintained in memory
    private ConsumerRegistryImpl consumerRegistry = null;

    // Flag that indicates whether registration is required for PRODUCER
    private boolean regRequired = true;

    /**
     * Static, so the filter config stored by the last init call is seen by every ProviderImpl
     * instance.
     */
    private static FilterConfig filterConf = null;

    /**
     * Static flag: once any instance has initialized, later instances skip initializeWSRPEngine
     * and keep consumerRegistry null.
     */
    private static boolean initalized = false;

    /**
     * Every component getter passes this shared instance rather than this, so they all see the
     * first initialized provider.
     */
    private static ProviderImpl provider = null;

    private static Log LOG = LogFactory.getLog(ProviderImpl.class);

    /**
     * Saves ProviderImpl to static field so it can be referenced for all components
     */
    public void ProverderImpl() {
        // Only the first instance to call this is kept; later instances leave provider unchanged.
        if (provider == null) {
            provider = this;
        }
    }

    public static ProviderImpl getInstance() {
        return provider;
    }

    /**
     * DescriptionHandler that returns descriptions about Portlets (including templated descriptions), as well as
     * service descriptions, etc.
     *  
     */
    public DescriptionHandler getDescriptionHandler() {
        // Uses the static provider, which is null before initialization has run.
        return DescriptionHandlerImpl.getInstance(provider);
    }

    /**
     * PortletInvoker that invokes the portlet (or pool)
     *  
     */
    public PortletInvoker getPortletInvoker() {
        return PortletInvokerImpl.getInstance(provider);
    }

    /**
     * PortletPool holding the portlets of this provider
     *  
     */
    public PortletPool getPortletPool() {
        return PortletPoolImpl.getInstance(provider);
    }

    /**
     * The portlet registration filter decides which portlets are available to a registered consumer
     */
    public PortletRegistrationFilter getPortletRegistrationFilter() {
        return PortletRegistrationFilterImpl.getInstance(provider);
    }

    /**
     * The portlet registration filter writer changes which portlets are available to a registered consumer
     */
    public PortletRegistrationFilterWriter getPortletRegistrationFilterWriter() {
        return PortletRegistrationFilterImpl.getInstance(provider);
    }

    /**
     * The PortletStateManager is responsible for portlet states
     */
    public PortletStateManager getPortletStateManager() throws WSRPException {
        return PortletStateManagerImpl.getInstance(provider);
    }

    /**
     * The URLComposer is responsible for build the URLs returned to the consumer that point back to the provider
     */
    public URLComposer getURLComposer() {
        return URLComposerImpl.getInstance(provider);
    }

    /**
     * The ConsumerRegistry is responsible for holding the list of registered consumers
     */
    public ConsumerRegistryImpl getConsumerRegistry() {
        // Null until initializeWSRPEngine has run on this same instance.
        return this.consumerRegistry;
    }

    /**
     * @return Returns the regRequired.
     */
    public boolean isRegistrationRequired() {
        return regRequired;
    }

    /**
     * @param regRequired
     *            The regRequired to set.
     */
    public void setIsRegistrationRequired(boolean regRequired) {
        this.regRequired = regRequired;
    }

    /**
     * When the provider/servlet is destroyed, all the portlets are destroyed
     */
    public void destroy() {
        // The cast relies on getPortletPool returning a PortletPoolImpl.
        PortletPoolImpl pool = (PortletPoolImpl) getPortletPool();
        pool.destroyAll();
    }

    /**
     * Checks the request, and if it requests the WSDL, returns the WSDL. Otherwise, initializes the WSRP engine if
     * necessary and passes along the call
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
            throws java.io.IOException, javax.servlet.ServletException {
        try {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            // A request without a query string makes isWSDLRequest throw, and the catch below lets
            // it continue as an ordinary request.
            if (isWSDLRequest(httpRequest)) {
                WSDLServlet servlet = new WSDLServlet();
                servlet.service(httpRequest, httpResponse);
                // Flushing commits the WSDL response before returning without calling the rest of
                // the filter chain.
                httpResponse.flushBuffer();
                return;
            }
        } catch (Exception e) {
            // requests without a query string make isWSDLRequest throw; they are handled as ordinary requests
        }

        // If not WSDL, initialize the web service and forward to all the filters
        try {
            // Engine setup is repeated here on each request; the initialized flag makes every call
            // after the first a no-op.
            initializeWSRPEngine();
        } catch (Exception e) {
            // Wrapped so the servlet container sees a ServletException instead of a checked
            // Exception of any type.
            throw new ServletException(e);
        }
        filterChain.doFilter(request, response);

    }

    /**
     * Stores filterConfig for later use and initializes the WSRP engine.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // Stored before initializeWSRPEngine so components built during init can reach
        // getServletContext.
        filterConf = filterConfig;
        try {
            initializeWSRPEngine();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    public FilterConfig getFilterConfig() {
        return filterConf;
    }

    public ServletContext getServletContext() {
        if (getFilterConfig() == null) {
            return null;
        } else {
            return getFilterConfig().getServletContext();
        }
    }

    private void initializeWSRPEngine() throws Exception {
        // Locks this instance only; two different instances could both pass the flag check at
        // once.
        synchronized (this) {
            if (!initalized) {
                // Set before building the registry and engine so they can reach the provider
                // through getInstance.
                provider = this;
                consumerRegistry = new ConsumerRegistryImpl(this);
                new WSRPEngine(this, consumerRegistry);
                initalized = true;
            }
        }
    }

    private boolean isWSDLRequest(HttpServletRequest httpRequest) {
        // check for ?WSDL or the producer path
        if (httpRequest.getQueryString().toUpperCase().equals("WSDL")) {
            return true;
        }

        StringBuffer sb = new StringBuffer(32);
        sb.append(httpRequest.getContextPath());
        // No slash is added, so a context path "/app" is compared against "/appWSRPProducer".
        sb.append("WSRPProducer");
        if (httpRequest.getRequestURI().equals(sb.toString())) {
            return true;
        }
        return false;
    }

}
