// Stand-in for ice.net.proxy.Proxy of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// An HTTP proxy that the renderer connects through.
package ice.net.proxy;

import ice.net.Authentication;

public class Proxy {

    private final String host;
    private final int port;
    private Authentication authentication;

    public Proxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }
}
