package coldfusion.document.spi;

/**
 * Settings of the URL connections a document or presentation loads content through: the proxy
 * and its credentials, the credentials of the content's server and the user agent sent. A tag
 * that changes them for one section or slide works on a clone.
 */
public class URLConnectionSettings implements Cloneable {

    private String proxyHost;
    /**
     * 0 until set; used only when proxyHost is set.
     */
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String authUserName;
    private String authPassword;
    /**
     * When null, no User-Agent header is set, so the connection's own default is sent.
     */
    private String userAgent;

    /**
     * Everything is null, so connections go direct, with no credentials.
     */
    public URLConnectionSettings() {
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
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

    public String getAuthUserName() {
        return authUserName;
    }

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Object clone() {
        try {
            // A shallow copy is enough: the fields are Strings and an int, so changing the clone
            // never affects the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
