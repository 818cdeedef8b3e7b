// Stand-in for flex.compiler.HtmlFragmentOutputHandler (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class HtmlFragmentOutputHandler extends BaseOutputHandler
{
    private final PrintWriter out;

    public HtmlFragmentOutputHandler(Stage stage, String fileName, HttpServletRequest request, PrintWriter out,
            ServletContext servletContext)
    {
        this.out = out;
    }

    /** Flushes what was written to the page. */
    public void output()
    {
        out.flush();
    }
}
