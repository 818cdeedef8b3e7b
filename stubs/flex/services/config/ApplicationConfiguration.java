// Stand-in for flex.services.config.ApplicationConfiguration (Flex server SDK, served by no
// registry): plain stand-in, the Flex server is not present; only the members the project calls.
package flex.services.config;

public class ApplicationConfiguration
{
    private boolean productionMode = true;

    public boolean isProductionMode()
    {
        return productionMode;
    }
}
