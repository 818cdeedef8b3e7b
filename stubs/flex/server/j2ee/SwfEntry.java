// Stand-in for flex.server.j2ee.SwfEntry (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.server.j2ee;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SwfEntry
{
    private final String swfUri;
    private int width;
    private int height;
    private String widthPercent;
    private String heightPercent;
    private final Map flashVars = new LinkedHashMap();

    public SwfEntry(String swfUri)
    {
        this.swfUri = swfUri;
    }

    public void setDimensions(int width, int height, String widthPercent, String heightPercent)
    {
        this.width = width;
        this.height = height;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public void setFlashVar(String name, Object value)
    {
        flashVars.put(name, value);
    }

    /** Writes an embed element for the movie with its size and Flash variables. */
    public void sendPluginFragment(HttpServletRequest request, PrintWriter out, boolean firstOnPage)
    {
        StringBuffer vars = new StringBuffer();
        for (Iterator it = flashVars.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if (vars.length() > 0)
                vars.append('&');
            vars.append(e.getKey()).append('=').append(e.getValue());
        }
        out.print("<embed src='" + swfUri + "' width='" + (widthPercent != null ? widthPercent : String.valueOf(width))
                + "' height='" + (heightPercent != null ? heightPercent : String.valueOf(height))
                + "' flashVars='" + macromedia.util.URLHelper.encode(flashVars) + "'></embed>");
    }
}
