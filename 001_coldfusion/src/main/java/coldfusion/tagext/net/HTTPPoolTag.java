/*
 * Implements the cfhttppool tag, which creates, closes and reports on pooled Apache HttpClient
 * instances kept as page attributes under the tag's name. doStartTag dispatches on the action
 * attribute: create builds a client through createPool and stores the wrapper, close shuts a
 * stored wrapper, and stats and stats-system write a struct of pool counts to the attribute named
 * by result. createPool turns the attribute fields into a pooling connection manager, a request
 * config, default headers and a custom redirect strategy, then hands the finished wrapper to a
 * static monitor thread shared by every pool. That thread is started once when the class loads and
 * is shut down by a JVM shutdown hook.
 */
package coldfusion.tagext.net;

import coldfusion.log.Logger;
import coldfusion.runtime.StructUtils;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.pool.PoolStats;
import org.apache.http.protocol.HttpContext;

public final class HTTPPoolTag extends GenericTag {
    /**
     * All-zero counts reported by stats-system when HttpTag has no default pool, so the result
     * struct still has every key.
     */
    private static final PoolStats DEFAULT_SYSTEM_POOL_STATS = new PoolStats(0, 0, 0, 0);

    /**
     * Connection limits applied in createPool; the defaults pass its check because 20 per route
     * does not exceed 200 in total.
     */
    public static final int DEFAULT_MAX_TOTAL = 200;
    public static final int DEFAULT_MAX_PER_ROUTE = 20;

    public static final long serialVersionUID = 1L;

    /**
     * Proxy port used when a proxy server is named without a port.
     */
    public static final int DEF_PORT = 80;

    /**
     * Milliseconds; one value feeds the connect, socket and connection-request timeouts alike.
     */
    public static final int DEFAULT_TIMEOUT = 60000;

    public static final int DEFAULT_POOL_TIMEOUT = -1;

    /**
     * Idle timeout given to each pool wrapper and to the shared monitor thread.
     */
    public static final int DEFAULT_IDLE_TIMEOUT = 30000;

    private static final String USER_AGENT = "User-Agent";

    private static final String PROXY_AUTHORIZATION = "Proxy-Authorization";

    /**
     * Evaluated once at class load; when true, createPool considers a Proxy-Authorization header
     * even with no proxy server attribute.
     */
    private static boolean systemProxyIsSet = Utils.checkSystemHTTPProxyIsSet();

    private static Logger httpTagLog = ServiceFactory.getLoggingService().getLogger("coldfusion.http");

    private static final GenericTagPermission tp = new GenericTagPermission("cfhttppool");

    // entries are lower case, as they are matched against the lower-cased attribute value
    private static final List<String> POSSIBLE_COOKIE_SPEC_VALUES = Arrays
            .asList(new String[] { "ignorecookies", "default", "standard", "standard-strict" });

    @Override
    protected Permission getPermission() {
        return tp;
    }

    /**
     * Page attribute key: create stores the wrapper under it, and close and stats look it up.
     */
    private String name;

    private int maxTotal = DEFAULT_MAX_TOTAL;

    private int maxPerRoute = DEFAULT_MAX_PER_ROUTE;

    /**
     * Per-host limits; each key is parsed with HttpHost.create, so it may carry a scheme and port
     * besides the host.
     */
    private Map<String, Integer> hostMaxPerRoute;

    private Map<String, SocketConfig> hostsSocketConfig;

    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Passed to each wrapper's constructor; the monitor thread itself is built with the default.
     */
    private int idleTimeout = DEFAULT_IDLE_TIMEOUT;

    private String proxyServer;

    private int proxyPort = DEF_PORT;

    private String proxyUser;

    private String proxyPassword;

    private String userAgent = null;

    private String clientCert;

    private String clientCertPassword;

    /**
     * When true, the client builder also takes its settings from JVM system properties.
     */
    private boolean useSystemProperties = true;

    /**
     * Matched case-insensitively against create, close, stats and stats-system; any other value
     * does nothing.
     */
    private String action;

    /**
     * Page attribute that receives the stats struct.
     */
    private String result;

    /**
     * The default value both disables cookie management and is passed as the cookie spec name.
     */
    private String cookieSpec = "ignoreCookies";

    /**
     * One thread for the whole JVM, shared by every pool any tag instance creates.
     */
    private static final HTTPPoolIdleConnectionMonitorThread poolMonitor = new HTTPPoolIdleConnectionMonitorThread(
            DEFAULT_IDLE_TIMEOUT);

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    public int getMaxPerRoute() {
        return maxPerRoute;
    }

    public void setMaxPerRoute(int maxPerRoute) {
        this.maxPerRoute = maxPerRoute;
    }

    public void setHostMaxPerRoute(Map<String, Integer> hostMaxPerRoute) {
        this.hostMaxPerRoute = hostMaxPerRoute;
    }

    Map<String, SocketConfig> getHostsSocketConfig() {
        return hostsSocketConfig;
    }

    public void setHostsSocketConfig(Map<String, SocketConfig> hostsSocketConfig) {
        this.hostsSocketConfig = hostsSocketConfig;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getClientCert() {
        return clientCert;
    }

    public void setClientCert(String clientCert) {
        this.clientCert = clientCert;
    }

    public String getClientCertPassword() {
        return clientCertPassword;
    }

    public void setClientCertPassword(String clientCertPassword) {
        this.clientCertPassword = clientCertPassword;
    }

    public boolean isUseSystemProperties() {
        return useSystemProperties;
    }

    public void setUseSystemProperties(boolean useSystemProperties) {
        this.useSystemProperties = useSystemProperties;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCookieSpec() {
        return cookieSpec;
    }

    public void setCookieSpec(String cookieSpec) {
    	// The value is lower-cased before the lookup, so "Standard-Strict" passes, but the
    	// original casing is what gets stored.
    	if (!POSSIBLE_COOKIE_SPEC_VALUES.contains(cookieSpec.toLowerCase())) {
    		throw new IllegalAttributeValueException("CFHTTPPOOL", "COOKIESPEC", RB.getString(HTTPPoolTag.class, "HTTPPoolTag.IllegalCookieSpecValue"));
    	}
        this.cookieSpec = cookieSpec;
    }

    @Override
    public void release() {
        // Every field goes back to its declared default so a reused tag instance carries no
        // attributes into its next use.
        name = null;
        maxTotal = DEFAULT_MAX_TOTAL;
        maxPerRoute = DEFAULT_MAX_PER_ROUTE;
        hostMaxPerRoute = null;
        hostsSocketConfig = null;
        timeout = DEFAULT_TIMEOUT;
        idleTimeout = DEFAULT_IDLE_TIMEOUT;
        proxyServer = null;
        proxyPort = DEF_PORT;
        proxyUser = null;
        proxyPassword = null;
        userAgent = null;
        clientCert = null;
        clientCertPassword = null;
        useSystemProperties = true;
        action = null;
        result = null;
        cookieSpec = "ignoreCookies";
    }

    @Override
    public int doStartTag() {
        onTagStart();
        if (action.equalsIgnoreCase("create")) {
            CFHTTPClientWrapper poolWrapper = createPool();
            // A later close or stats tag on the same page finds this wrapper by the same name.
            pageContext.setAttribute(name, poolWrapper);
        } else if (action.equalsIgnoreCase("close")) {
            CFHTTPClientWrapper poolWrapper = (CFHTTPClientWrapper) pageContext.getAttribute(name);
            // An unknown name or an already closed wrapper is ignored; an IOException from close
            // is logged, not thrown.
            if (poolWrapper != null && !poolWrapper.isClosed()) {
                try {
                    poolWrapper.close();
                } catch (IOException e) {
                    httpTagLog.error(e);
                }
            }
        } else if (action.equalsIgnoreCase("stats")) {
            CFHTTPClientWrapper poolWrapper = (CFHTTPClientWrapper) pageContext.getAttribute(name);
            // With no wrapper under the name, the result attribute is left unset.
            if (poolWrapper != null) {
                PoolingHttpClientConnectionManager connManager = poolWrapper.getConnMgr();
                pageContext.setAttribute(result,
                        getPoolStats(connManager.getTotalStats(), poolWrapper.isClosed()));
            }
        } else if (action.equalsIgnoreCase("stats-system")) {
            CFHTTPClientWrapper poolWrapper = HttpTag.getDefaultPool();
            // Without a default pool, zeros are reported and closed is reported as false.
            PoolStats stats = poolWrapper != null ? poolWrapper.getConnMgr().getTotalStats() : DEFAULT_SYSTEM_POOL_STATS;
            pageContext.setAttribute(result, getPoolStats(stats,
                    poolWrapper != null ? poolWrapper.isClosed() : false));
        }
        return SKIP_BODY;
    }

    CFHTTPClientWrapper createPool() {
        // Rejected before anything is built; for example maxTotal 10 with maxPerRoute 20 throws
        // here.
        if (maxPerRoute > maxTotal) {
            throw new IllegalAttributeValueException("CFHTTPPOOL", "MAXPERROUTE",
                    RB.getString(HTTPPoolTag.class, "HTTPPoolTag.maxPerRouteBiggerThanMaxTotal"));
        }
        // Maps URL schemes to socket factories; https goes through getSSLFactory, so the client
        // certificate choice is made here.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                .<ConnectionSocketFactory> create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", getSSLFactory()).build();
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
                socketFactoryRegistry);
        connManager.setMaxTotal(maxTotal);
        connManager.setDefaultMaxPerRoute(maxPerRoute);
        // Applied after the default, so each listed host's route gets its own limit in place of
        // maxPerRoute.
        if (hostMaxPerRoute != null && hostMaxPerRoute.size() > 0) {
            for (Map.Entry<String, Integer> entry : hostMaxPerRoute.entrySet()) {
                HttpHost host = HttpHost.create(entry.getKey());
                connManager.setMaxPerRoute(new HttpRoute(host), entry.getValue());
            }
        }
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom().setConnectTimeout(timeout)
                .setSocketTimeout(timeout).setConnectionRequestTimeout(timeout);
        // A blank or whitespace-only proxy server sets no proxy route.
        if (proxyServer != null && proxyServer.trim().length() != 0) {
            HttpHost proxy = new HttpHost(proxyServer, proxyPort);
            requestConfigBuilder.setProxy(proxy);
        }
        Collection<Header> defaultHeaders = new ArrayList<Header>();
        // For user "u" with password "p" the header is "Basic " plus the Base64 of "u:p"; with no
        // password only the user is encoded, and no header is added when the user is null too.
        if (proxyServer != null || HTTPPoolTag.systemProxyIsSet || proxyUser != null) {
            String auth = proxyPassword == null ? proxyUser : proxyUser + ":"
                    + proxyPassword;
            if (auth != null) {
                defaultHeaders.add(new BasicHeader(PROXY_AUTHORIZATION, "Basic "
                        + Base64Encoder.encode(auth.getBytes())));
            }
        }
        if (userAgent != null) {
            defaultHeaders.add(new BasicHeader(USER_AGENT, userAgent));
        }
        HttpClientBuilder clientBuilder = HttpClients.custom().setConnectionManager(connManager);
        // Default headers are set only when a proxy auth or user agent header was built.
        if (defaultHeaders.size() > 0) {
            clientBuilder = clientBuilder.setDefaultHeaders(defaultHeaders);
        }
        if (useSystemProperties) {
            clientBuilder = clientBuilder.useSystemProperties();
        }
        // "ignoreCookies" in any case turns off cookie handling; any other value already passed
        // setCookieSpec's check and is used as the spec name.
        if (cookieSpec.equalsIgnoreCase("ignoreCookies")) {
        	clientBuilder = clientBuilder.disableCookieManagement();
        	requestConfigBuilder = requestConfigBuilder.setCookieSpec("ignoreCookies");
        } else {
        	requestConfigBuilder = requestConfigBuilder.setCookieSpec(cookieSpec);
        }
        // The nested strategy follows redirects only when the request context carries a "redirect"
        // attribute.
        clientBuilder = clientBuilder.setDefaultRequestConfig(
                requestConfigBuilder.build()).setRedirectStrategy(
                new RedirectStrategy());
        // The wrapper holds the client, its connection manager and the idle timeout, and is handed
        // to the shared monitor before it is returned.
        CFHTTPClientWrapper poolWrapper = new CFHTTPClientWrapper(clientBuilder.build(), connManager, idleTimeout);
        poolMonitor.addPool(poolWrapper);
        return poolWrapper;
    }

    private SSLConnectionSocketFactory getSSLFactory() {
        // With a certificate path, the file and its password go to the SSL factory; otherwise it
        // is built with no client certificate.
        if (clientCert != null) {
            return new HTTPContextSSLFactoryDelegate(
                    new File(clientCert), clientCertPassword);
        } else {
            return new HTTPContextSSLFactoryDelegate();
        }
    }

    /**
     * An ordered struct keeps the keys in insertion order; the closed flag comes from the wrapper,
     * not from the stats.
     */
    private Map getPoolStats(PoolStats poolStats, boolean isClosed) {
        Map stats = StructUtils.StructNewOrdered();
        stats.put("available ", poolStats.getAvailable());
        stats.put("leased", poolStats.getLeased());
        stats.put("max", poolStats.getMax());
        stats.put("pending", poolStats.getPending());
        stats.put("closed", isClosed);
        return stats;
    }

    static {
        // Runs once per class load: the monitor starts here, and the hook stops it when the JVM
        // exits.
        poolMonitor.start();
        // add a shutdown hook for the polling thread
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                poolMonitor.shutdown();
            }
        });
    }

    /**
     * Decides per response whether HttpClient follows a redirect, using attributes the caller puts
     * on the request context.
     */
    private static class RedirectStrategy extends DefaultRedirectStrategy {
        @Override
        public boolean isRedirected(final HttpRequest request,
                final HttpResponse response, final HttpContext context)
                throws ProtocolException {
            // A context with no "redirect" attribute never follows any redirect.
            if (context.getAttribute("redirect") == null) {
                return false;
            }

            // With an "ntlm" attribute the library's default rules decide instead of the cases
            // below.
            if (context.getAttribute("ntlm") != null) {
                return super.isRedirected(request, response, context);
            }

            final int statusCode = response.getStatusLine().getStatusCode();
            final String method = request.getRequestLine().getMethod();
            switch (statusCode) {
            // A 302 is followed only for methods listed in HttpTag.redirectMethods and only when a
            // Location header is present.
            case HttpStatus.SC_MOVED_TEMPORARILY:
                final Header locationHeader = response.getFirstHeader("location");
                return isRedirectable(method) && (locationHeader != null);
            // A 301 or 307 is followed only for GET and HEAD, so for example a POST is not re-sent
            // to the new location.
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_TEMPORARY_REDIRECT:
                return method.equalsIgnoreCase("GET")
                        || method.equalsIgnoreCase("HEAD");
            // A 303 is always followed, whatever the method.
            case HttpStatus.SC_SEE_OTHER:
                return true;
            default:
                return false;
            }
        }

        /**
         * The method is upper-cased before the lookup, so "get" and "GET" give the same answer.
         */
        protected boolean isRedirectable(final String method) {
            return HttpTag.redirectMethods.contains(method.toUpperCase());
        }
    }

}
