/*
 * Extends the renderer's ContentLoader so that HTTP fetches made while loading HTML can go through
 * a proxy or carry credentials. Every constructor stores the proxy and connection settings through
 * init, and openConnection uses them to choose a connection class. The useIce system property
 * picks between two implementations.
 */
package coldfusion.document;

import coldfusion.document.spi.URLConnectionSettings;

import ice.net.HttpURLConnection;
import ice.net.proxy.Proxy;
import ice.storm.ContentLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *  Class to provide authentication credentials and proxy info in HTML loading.
 */

public class CFContentLoader extends ContentLoader {
    private Proxy proxy;
    private URLConnectionSettings connSettings;
    /**
     * Read once when the class loads. Boolean.getBoolean is true only when the property's value is
     * "true", ignoring case.
     */
    private static boolean useIce = Boolean.getBoolean("coldfusion.document.useIceHttpConnection");

    public CFContentLoader(URL url, String contentType, Proxy proxy, URLConnectionSettings connSettings) {
        super(url, contentType);
        init(proxy, connSettings);
    }

    private void init(Proxy proxy, URLConnectionSettings connSettings) {
        this.proxy = proxy;
        this.connSettings = connSettings;
    }

    public CFContentLoader(String url, String contentType, Proxy proxy, URLConnectionSettings connSettings) {
        super(url, contentType);
        init(proxy, connSettings);
    }

    public CFContentLoader(URL base, String loc, String contentType, Proxy proxy, URLConnectionSettings connSettings) {
        super(base, loc, contentType);
        init(proxy, connSettings);
    }

    public CFContentLoader(URLConnection urlc, String contentType, Proxy proxy, URLConnectionSettings connSettings) {
        super(urlc, contentType);
        init(proxy, connSettings);
    }

    public CFContentLoader(URL base, InputStream in, String contentType, Proxy proxy, URLConnectionSettings connSettings) {
        super(base, in, contentType);
        init(proxy, connSettings);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Only plain http takes the custom path, and only when a proxy or an auth user name is
        // set; https and other schemes fall back to super. When proxy is null, connSettings must
        // not be null or the check throws.
        if (url.getProtocol().equalsIgnoreCase("http") && (proxy != null || connSettings.getAuthUserName() != null)) {
            if (useIce) {
                // This branch applies only the proxy. The connection settings, including
                // credentials, are not passed to it.
                HttpURLConnection httpURLConnection = new HttpURLConnection(url);
                if (proxy != null) {
                    httpURLConnection.setProxy(proxy);
                }
                return httpURLConnection;
            } else {
                // The settings reach the spi connection class through a static call made before
                // the connection is constructed, not through its constructor.
                coldfusion.document.spi.HttpURLConnection.setCurrentConnectionSettings(connSettings);
                return new coldfusion.document.spi.HttpURLConnection(url);
            }
        }
        return super.openConnection(url);
    }
}
