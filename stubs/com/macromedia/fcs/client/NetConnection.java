// Stand-in for com.macromedia.fcs.client.NetConnection (the media server's Java client, served by
// no registry). There is no media server here: a connection names the in-process shared object
// space of its URI (see SharedObject), so gateways of this server that use the same URI share
// their objects.
package com.macromedia.fcs.client;

public class NetConnection {

    private String uri;
    private boolean connected;

    public void connect(String uri) {
        if (uri == null || uri.length() == 0)
            throw new IllegalArgumentException("no server URI");
        this.uri = uri;
        this.connected = true;
    }

    public String getURI() {
        return uri;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
    }
}
