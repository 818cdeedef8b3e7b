// Stand-in for flex.compiler.J2eeMxmlCompiler (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

import com.opensymphony.oscache.base.Cache;

import flex.server.j2ee.cache.DependencyChecker;

import java.io.IOException;

public class J2eeMxmlCompiler extends MxmlCompiler
{
    /** There is no MXML compiler behind this stand-in: every compile fails. */
    public Object compileSourceEntry(SourceCacheEntry entry, Stage stage, HtmlFragmentOutputHandler handler,
            DependencyChecker dependencyChecker, Cache contentCache) throws IOException
    {
        throw new IOException("The Flex MXML compiler is not available");
    }
}
