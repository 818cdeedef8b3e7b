// Stand-in for jrunx.server.metadata.ServersMetaData of the maker's app server, served by no
// registry: the servers of the install. Only the members the program calls.
package jrunx.server.metadata;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServersMetaData {

    private final Map<String, ServerMetaData> servers = new LinkedHashMap<String, ServerMetaData>();

    public void addServer(ServerMetaData server) {
        servers.put(server.getName(), server);
    }

    public Iterator getServers() {
        return servers.values().iterator();
    }

    /** The server of that name, or null. */
    public ServerMetaData getServer(String name) {
        return servers.get(name);
    }
}
