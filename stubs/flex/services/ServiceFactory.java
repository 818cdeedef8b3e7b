// Stand-in for flex.services.ServiceFactory (Flex server SDK, served by no registry): plain
// stand-in, the Flex server is not present; only the members the project calls.
package flex.services;

import flex.services.config.Configurator;

public class ServiceFactory
{
    private static final Configurator configurator = new Configurator();

    public static Configurator getConfigurator()
    {
        return configurator;
    }
}
