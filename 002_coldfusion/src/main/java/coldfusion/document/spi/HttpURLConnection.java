package coldfusion.document.spi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The http connection the content loader of a document or presentation opens when a proxy or
 * server credentials are set: it connects through the proxy of the settings and sends the
 * credentials and the user agent with the request. The settings are handed over through
 * setCurrentConnectionSettings on the creating thread right before construction.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {

    /**
     * The connection is created inside URL.openConnection, where no settings can be passed, so
     * they travel per thread. Set them on the constructing thread; they stay set until replaced.
     */
    private static final ThreadLocal currentSettings = new ThreadLocal();

    private final URLConnectionSettings settings;
    private java.net.HttpURLConnection connection;

    public static void setCurrentConnectionSettings(URLConnectionSettings settings) {
        currentSettings.set(settings);
    }

    public HttpURLConnection(URL url) {
        super(url);
        URLConnectionSettings s = (URLConnectionSettings) currentSettings.get();
        // With nothing set, the default settings apply: no proxy, no credentials, no user agent.
        settings = (s == null) ? new URLConnectionSettings() : s;
    }

    private static String basic(String user, String password) {
        // A null password counts as empty: user "u" with no password gives "u:", sent as "Basic
        // dTo=".
        String pair = user + ":" + (password == null ? "" : password);
        // Characters outside ISO-8859-1 are encoded as '?'.
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void connect() throws IOException {
        // Repeated calls reuse the first connection; every getter below calls connect.
        if (connected) {
            return;
        }
        Proxy proxy = Proxy.NO_PROXY;
        if (settings.getProxyHost() != null) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getProxyHost(), settings.getProxyPort()));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection(proxy);
        // The state set on this wrapper before connect is copied to the real connection, because
        // request properties cannot be changed once it connects.
        c.setRequestMethod(getRequestMethod());
        c.setInstanceFollowRedirects(getInstanceFollowRedirects());
        c.setConnectTimeout(getConnectTimeout());
        c.setReadTimeout(getReadTimeout());
        c.setUseCaches(getUseCaches());
        c.setDoOutput(getDoOutput());
        c.setIfModifiedSince(getIfModifiedSince());
        for (Map.Entry<String, List<String>> e : getRequestProperties().entrySet()) {
            for (String v : e.getValue()) {
                c.addRequestProperty(e.getKey(), v);
            }
        }
        // setRequestProperty replaces any Authorization header the caller added.
        if (settings.getAuthUserName() != null) {
            c.setRequestProperty("Authorization", basic(settings.getAuthUserName(), settings.getAuthPassword()));
        }
        // Proxy credentials are sent only when a proxy is used.
        if (settings.getProxyHost() != null && settings.getProxyUser() != null) {
            c.setRequestProperty("Proxy-Authorization", basic(settings.getProxyUser(), settings.getProxyPassword()));
        }
        if (settings.getUserAgent() != null) {
            c.setRequestProperty("User-Agent", settings.getUserAgent());
        }
        c.connect();
        // connection is set before connected, so the getters never see connected without a
        // connection.
        connection = c;
        connected = true;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean usingProxy() {
        return settings.getProxyHost() != null;
    }

    public InputStream getInputStream() throws IOException {
        connect();
        return connection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        connect();
        return connection.getOutputStream();
    }

    public InputStream getErrorStream() {
        // Returns null before connecting, instead of opening a connection.
        return connection == null ? null : connection.getErrorStream();
    }

    public int getResponseCode() throws IOException {
        connect();
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        connect();
        return connection.getResponseMessage();
    }

    public String getHeaderField(String name) {
        try {
            connect();
        } catch (IOException e) {
            return null;
        }
        return connection.getHeaderField(name);
    }

    public String getHeaderField(int n) {
        try {
            connect();
        } catch (IOException e) {
            return null;
        }
        return connection.getHeaderField(n);
    }

    public String getHeaderFieldKey(int n) {
        try {
            connect();
        } catch (IOException e) {
            return null;
        }
        return connection.getHeaderFieldKey(n);
    }

    public Map<String, List<String>> getHeaderFields() {
        try {
            connect();
        } catch (IOException e) {
            return java.util.Collections.emptyMap();
        }
        return connection.getHeaderFields();
    }
}
