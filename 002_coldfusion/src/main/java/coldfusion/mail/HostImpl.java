/*
 * Holds the connection settings of one mail server and turns them into a JavaMail Session.
 * Instances come from parseServer, which splits a comma-separated server list and applies the
 * default port, credentials, timeout and TLS/SSL settings before each entry's own values override
 * them. getSession writes these settings as mail.protocol keys into a copy of the system
 * properties and builds the session only once. Setter calls made after the first getSession
 * therefore do not change the session it returns.
 */
package coldfusion.mail;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Session;

/**
 * This stores all the variables that are associated with a mail host (host,
 * port, protocol, username, password)
 *  
 */
public class HostImpl {

    public HostImpl() {
    }

    public HostImpl(String protocol) {
        this.protocol = protocol;
    }

    protected String host = null;

    /**
     * -1 means no port was given, but getSession still writes it as the port property.
     */
    protected int port = -1;

    /**
     * The timeout is in seconds; -1 leaves the timeout keys unset.
     */
    protected int timeout = -1;

    protected String username = null;

    protected String password = null;

    /**
     * The protocol is the property-key prefix, and setUseSSL switches it between smtp and smtps.
     */
    protected String protocol = "smtp";

    protected boolean useTLS = false;

    protected boolean useSSL = false;

    private final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
    
    /**
     * A private copy of the system properties, so keys set by getSession stay on this host and do
     * not reach the JVM-wide properties.
     */
    protected Properties props = (Properties) System.getProperties().clone();

    /**
     * The session is cached here after the first getSession call.
     */
    protected Session s;

    public void setTimeout(int t) {
        timeout = t;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setProtocol(String p) {
        protocol = p;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // Null or empty user names are ignored, so an empty value does not clear a default set
        // earlier.
        if (username != null && username.length() > 0)
            this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Null or empty passwords are ignored, so an empty value does not clear a default set
        // earlier.
        if (password != null && password.length() > 0)
            this.password = password;
    }

    public void setUseTLS(boolean useTLS) {
        this.useTLS = useTLS;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
        // This also resets protocol, replacing any value set earlier through setProtocol.
        if (useSSL) {
            protocol = "smtps";
        }
        else {
            protocol = "smtp";
        }
    }
    
    public Session getSession() throws Exception {
        if (s == null) {
            // A JVM-wide mail.host system property wins over this host for the generic mail.host
            // key, but the protocol-specific host key always gets this host.
            String mailHost = System.getProperty("mail.host", null);
            if (mailHost == null)
                mailHost = host;
            props.put("mail.host", mailHost);

            if (protocol != null) {
                props.put("mail." + protocol + ".host", host);
            }

            if (timeout != -1 && protocol != null) {
                // Seconds become milliseconds, so 30 gives 30000, and the value is used as both
                // the read and the connect timeout for the protocol.
                int miliseconds = timeout * 1000;
                props.put("mail." + protocol + ".timeout", Integer.toString(miliseconds));
                props.put("mail." + protocol + ".connectiontimeout", Integer.toString(miliseconds));
            } else if (timeout != -1) {
                // Without a protocol, the timeouts go to the keys that carry no protocol prefix.
                int miliseconds = timeout * 1000;
                props.put("mail.timeout", Integer.toString(miliseconds));
                props.put("mail.connectiontimeout", Integer.toString(miliseconds));
            }

            // Authentication is switched on only when both a user name and a password are known.
            if (username != null && password != null) {
                props.put("mail." + protocol + ".auth", "true");
            }

            if (useTLS) {
                // STARTTLS is always set under the smtp prefix, whatever the protocol is.
                props.put("mail.smtp.starttls.enable", "true");
            }

            if (useSSL) {
                props.put("mail.transport.protocol", "smtps");
                // SSL uses the JDK's standard SSL socket factory on the configured port.
                props.put("mail." + protocol + ".socketFactory.class", SSL_FACTORY);
                props.put("mail." + protocol + ".socketFactory.port", port);
            }

            // The port is written even when it is -1.
            props.setProperty("mail." + protocol + ".port", "" + port);

            // Under a security manager the session is created inside doPrivileged, so permission
            // checks stop at this code's own permissions rather than the caller's.
            if (System.getSecurityManager() == null)
                s = Session.getInstance(props, null);
            else
                s = (Session) AccessController.doPrivileged(new PrivilegedExceptionAction() {

                    public Object run() throws Exception {
                        return Session.getInstance(props, null);
                    }
                });

        }
        return s;
    }

    public String toString() {
        // Renders host, or host:port when a port is set; a null host prints as null.
        String s = "";
        s += host;
        if (port != -1)
            s += ":" + port;
        return s;
    }

    public static HostImpl[] parseServer(String input) {
        // No defaults are applied: the port is -1, there are no credentials or timeout, and TLS
        // and SSL are left unset.
        return parseServer(input, -1, null, null, -1, null, null);
    }

    /**
     * parse a comma-separated list of hosts of the form: [username[:password]@]host[:port]
     */
    public static HostImpl[] parseServer(String input, int defaultPort, String defaultUser, String defaultPassword, int timeout, Boolean useTLS, Boolean useSSL) {
        // Empty entries, such as the middle one in a,,b, are skipped.
        StringTokenizer tok = new StringTokenizer(input, ",");
        int size = tok.countTokens();
        ArrayList hosts = new ArrayList(size);
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken().trim();
            if (token.length() == 0)
                continue;
            HostImpl himpl = new HostImpl();
            // Defaults are applied first so that values inside the entry override them.
            himpl.setPort(defaultPort);
            himpl.setUsername(defaultUser);
            himpl.setPassword(defaultPassword);
            himpl.setTimeout(timeout);
            if(useTLS != null)
                himpl.setUseTLS(useTLS.booleanValue());
            if(useSSL != null)
                himpl.setUseSSL(useSSL.booleanValue());

            // The last @ splits credentials from the host, so a user name may contain @. The first
            // colon splits user from password, so u:p:q@h:25 gives user u, password p:q, host h
            // and port 25.
            int at = token.lastIndexOf('@');
            if (at != -1) {
                String auth = token.substring(0, at);
                token = token.substring(at + 1);
                int colon = auth.indexOf(':');
                if (colon != -1) {
                    himpl.setUsername(auth.substring(0, colon));
                    himpl.setPassword(auth.substring(colon + 1));
                } else
                    himpl.setUsername(auth);
            }
            int colon = token.indexOf(':');
            if (colon != -1) {
                // A non-numeric port throws NumberFormatException out of parseServer.
                int port = Integer.parseInt(token.substring(colon + 1));
                String host = token.substring(0, colon);
                himpl.setHost(host);
                himpl.setPort(port);
            } else {
                himpl.setHost(token);
            }
            hosts.add(himpl);
        }
        HostImpl[] hArray = new HostImpl[hosts.size()];
        hosts.toArray(hArray);
        return hArray;
    }
}
