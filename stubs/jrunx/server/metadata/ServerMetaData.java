// Stand-in for jrunx.server.metadata.ServerMetaData of the maker's app server, served by no
// registry: one server of the install. Only the members the program calls.
package jrunx.server.metadata;

public class ServerMetaData {

    private final String name;
    private final String directory;

    public ServerMetaData(String name, String directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    /** The server's directory as written, ${...} variables unexpanded. */
    public String getDirectory() {
        return directory;
    }
}
