// Stand-in for flashgateway.Gateway of the maker's Flash Remoting gateway, served by no registry.
// The gateway an adapter belongs to: its logger and the name of the server platform it runs on.
// Only the members the program calls.
package flashgateway;

import flashgateway.log.Logger;

public class Gateway {

    private final Logger logger;
    private final String serverPlatform;

    public Gateway(Logger logger, String serverPlatform) {
        this.logger = logger;
        this.serverPlatform = serverPlatform;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getServerPlatform() {
        return serverPlatform;
    }
}
