// Stand-in for flex.server.j2ee.cache.DependencyChecker (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.server.j2ee.cache;

public class DependencyChecker
{
    private static final DependencyChecker checker = new DependencyChecker();

    public static DependencyChecker getChecker()
    {
        return checker;
    }
}
