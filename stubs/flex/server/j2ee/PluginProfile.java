// Stand-in for flex.server.j2ee.PluginProfile (Flex server SDK, served by no registry): plain
// stand-in, the Flex server is not present; only the members the project reads.
package flex.server.j2ee;

public class PluginProfile
{
    public String classid;
    public String codebase;
    public String codebaseHttps;
    public String codebaseVersion;
    public String pluginPage;
    public String pluginPageHttps;
}
