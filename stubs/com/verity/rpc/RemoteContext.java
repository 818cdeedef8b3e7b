// Stand-in for com.verity.rpc.RemoteContext of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// Where the K2 server runs.
package com.verity.rpc;

public class RemoteContext {

    private String host;
    private int port;

    public RemoteContext() {
    }

    public void setServerSpec(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
