// Stand-in for flex.services.config.Configurator (Flex server SDK, served by no registry): plain
// stand-in, the Flex server is not present; only the members the project calls.
package flex.services.config;

public class Configurator
{
    private final MxmlCompilerConfiguration mxmlCompilerConfiguration = new MxmlCompilerConfiguration();
    private final ApplicationConfiguration applicationConfiguration = new ApplicationConfiguration();

    public MxmlCompilerConfiguration getMxmlCompilerConfiguration()
    {
        return mxmlCompilerConfiguration;
    }

    public ApplicationConfiguration getApplicationConfiguration()
    {
        return applicationConfiguration;
    }
}
