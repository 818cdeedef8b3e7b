// Stand-in for flex.services.config.MxmlCompilerConfiguration (Flex server SDK, served by no
// registry): plain stand-in, the Flex server is not present; only the members the project calls.
package flex.services.config;

public class MxmlCompilerConfiguration
{
    private String[] actionscriptClasspath = new String[0];

    public String[] getActionscriptClasspath()
    {
        return actionscriptClasspath;
    }
}
