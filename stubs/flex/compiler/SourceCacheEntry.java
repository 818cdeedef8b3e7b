// Stand-in for flex.compiler.SourceCacheEntry (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

import flex.server.j2ee.PluginProfile;

public class SourceCacheEntry
{
    public String source;
    public Object client;
    public String swfUri;
    public String appName;
    public String fileName;
    public String key;
    public String dependencyKey;
    public String widthPercent;
    public String heightPercent;
    public PluginProfile pluginProfile = new PluginProfile();

    public SourceCacheEntry(String source, Object client, String swfUri, String appName, String fileName,
            String key, String dependencyKey)
    {
        this.source = source;
        this.client = client;
        this.swfUri = swfUri;
        this.appName = appName;
        this.fileName = fileName;
        this.key = key;
        this.dependencyKey = dependencyKey;
    }
}
