// Stand-in for ice.net.HttpURLConnection of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The HTTP connection of the renderer, which goes through an ice proxy; it belongs to the renderer, which is not installed.
package ice.net;

import ice.net.proxy.Proxy;
import ice.storm.Renderer;

import java.io.IOException;
import java.net.URL;

public class HttpURLConnection extends java.net.HttpURLConnection {

    private Proxy proxy;

    public HttpURLConnection(URL url) {
        super(url);
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void connect() throws IOException {
        // Always fails here, unlike a real connection.
        throw new IOException(Renderer.notAvailable("connect to " + url).getMessage());
    }

    public void disconnect() {
    }

    public boolean usingProxy() {
        return proxy != null;
    }
}
