// Stand-in for ice.net.Authentication of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Credentials for a server or, when marked, for a proxy.
package ice.net;

public class Authentication {

    private final String realm;
    private boolean proxyAuth;
    private String userName;
    private String password;

    public Authentication(String realm) {
        this.realm = realm;
    }

    public void setIsProxyAuth(boolean proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
