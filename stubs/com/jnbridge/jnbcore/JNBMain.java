// Stand-in for com.jnbridge.jnbcore.JNBMain of the JNBridge Java/.NET bridge (a host-side proprietary
// runtime that no registry serves). Plain stand-in: it keeps the Java side's settings and running state so
// that the program's .NET service can start and stop; no .NET process is reached.
package com.jnbridge.jnbcore;

import com.jnbridge.jnbcore.server.ServerException;

import java.util.Properties;

public class JNBMain {

    private static Properties settings;

    /** Starts the Java side with the given javaSide.* settings; a second start without a stop fails. */
    public static synchronized void start(Properties props) throws ServerException {
        if (settings != null) {
            throw new ServerException("The Java side is already running.");
        }
        settings = new Properties();
        settings.putAll(props);
    }

    public static synchronized void stop() throws ServerException {
        if (settings == null) {
            throw new ServerException("The Java side is not running.");
        }
        settings = null;
    }
}
