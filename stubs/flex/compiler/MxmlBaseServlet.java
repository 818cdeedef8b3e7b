// Stand-in for flex.compiler.MxmlBaseServlet (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

import javax.servlet.http.HttpServletRequest;

public class MxmlBaseServlet
{
    /** No request options are read without a compiler. */
    public static void handleAnytimeOptions(HttpServletRequest request, Stage stage)
    {
    }

    /** No request options are read without a compiler. */
    public static void handleRestrictedOptions(HttpServletRequest request, Stage stage)
    {
    }
}
