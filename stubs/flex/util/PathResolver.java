// Stand-in for flex.util.PathResolver (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.util;

public class PathResolver
{
    private static final ThreadLocal threadLocalPathResolver = new ThreadLocal();

    public static void setThreadLocalPathResolver(PathResolver resolver)
    {
        threadLocalPathResolver.set(resolver);
    }
}
