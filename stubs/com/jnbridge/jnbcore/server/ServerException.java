// Stand-in for com.jnbridge.jnbcore.server.ServerException of the JNBridge Java/.NET bridge (a host-side
// proprietary runtime that no registry serves). Only the members the program calls.
package com.jnbridge.jnbcore.server;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
