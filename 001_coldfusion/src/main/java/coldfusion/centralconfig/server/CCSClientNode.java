package coldfusion.centralconfig.server;

/**
 * Holds what the central config server tracks about one client node: address, port, JEE context,
 * cluster, environment, key, version and status flags. Equality and hashing use only the
 * getServerWithPort string, so nodes with the same server, port and context match in hash-based
 * collections even when their other fields differ.
 */
public class CCSClientNode {
    private String server;
    private int port;
    private int currentVersion;
    /**
     * New nodes start as running, with CCS disabled and all strings empty rather than null.
     */
    private boolean running = true;
    private boolean isCCSEnabled = false;
    private String environment = "";
    private String secretKey = "";
    private String cluster = "";
    private String jeeContext = "";

    public String getJeeContext() {
        return this.jeeContext;
    }

    public void setJeeContext(String jeeContext) {
        this.jeeContext = jeeContext;
    }

    public String getCluster() {
        return this.cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    private boolean isKeyValid = true;

    public boolean isKeyValid() {
        return this.isKeyValid;
    }

    public void setKeyValid(boolean isKeyValid) {
        this.isKeyValid = isKeyValid;
    }

    /**
     * Compares only the server/port/context string; version, cluster, key and flags are ignored,
     * and hashCode uses the same string to stay consistent.
     */
    public boolean equals(Object obj) {
        CCSClientNode node = (CCSClientNode)obj;
        return this.getServerWithPort().equals(node.getServerWithPort());
    }

    public int hashCode() {
        return this.getServerWithPort().hashCode();
    }

    public String getServer() {
        return this.server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Port 0 is left out. Example: server "host", port 8500, empty context gives "host:8500/", and
     * the single trailing slash is trimmed to "host:8500". With port 0 and context "app" the
     * result is "host/app".
     */
    public String getServerWithPort() {
        String fullserver = this.server;
        if (this.port == 0) {
            fullserver = fullserver + "/" + this.jeeContext;
        } else {
            fullserver = fullserver + ":" + this.port + "/" + this.jeeContext;
        }

        if (fullserver.endsWith("/")) {
            fullserver = fullserver.substring(0, fullserver.length() - 1);
        }

        return fullserver;
    }

    /**
     * The cluster suffix is added only when the port is non-zero, and no slash is trimmed. Server
     * "host", port 8500, empty context and cluster "c1" give "host:8500/(c1)". With port 0 the
     * result is "host/" with no cluster.
     */
    public String getServerWithPortCluster() {
        String fullserver = this.server;
        return this.port == 0 ? fullserver + "/" + this.jeeContext : fullserver + ":" + this.port + "/" + this.jeeContext + "(" + this.cluster + ")";
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getCurrentVersion() {
        return this.currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isCCSEnabled() {
        return this.isCCSEnabled;
    }

    public void setCCSEnabled(boolean isCCSEnabled) {
        this.isCCSEnabled = isCCSEnabled;
    }

    public String getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
