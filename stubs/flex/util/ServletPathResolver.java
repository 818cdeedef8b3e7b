// Stand-in for flex.util.ServletPathResolver (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.util;

import javax.servlet.ServletContext;

public class ServletPathResolver extends PathResolver
{
    private final ServletContext servletContext;

    public ServletPathResolver(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }
}
