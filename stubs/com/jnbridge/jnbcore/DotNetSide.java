// Stand-in for com.jnbridge.jnbcore.DotNetSide of the JNBridge Java/.NET bridge (a host-side proprietary
// runtime that no registry serves). Plain stand-in: it keeps the registered .NET servers and the current
// one; no .NET process is reached.
package com.jnbridge.jnbcore;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DotNetSide {

    private static Properties defaults;
    private static final Map<String, Properties> servers = new HashMap<>();
    private static String current;

    public static synchronized void init(Properties props) {
        defaults = new Properties();
        defaults.putAll(props);
    }

    public static synchronized void addServer(String name, Properties props) {
        Properties p = new Properties();
        p.putAll(props);
        servers.put(name, p);
    }

    /** Makes a registered server the current one; an unknown name is refused. */
    public static synchronized void setServer(String name, boolean option) {
        if (!servers.containsKey(name)) {
            throw new IllegalArgumentException("No .NET side registered as " + name);
        }
        current = name;
    }
}
