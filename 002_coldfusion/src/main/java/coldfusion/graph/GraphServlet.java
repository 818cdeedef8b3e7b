/*
 * Serves chart images that were generated earlier, looked up by id. doGet reads the graphID and
 * optional graphCache parameters and fetches the bytes from the graphing service. It then writes
 * them to the response with a content type looked up from the id's extension and an explicit
 * content length.
 */
package coldfusion.graph;

import coldfusion.runtime.NeoException;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GraphServlet extends HttpServlet
{
	/**
	 * Maps a lower-cased extension, dot included, to the content type sent with the image; an id
	 * whose extension is not listed is sent without a content-type header.
	 */
	static HashMap hdrs = new HashMap();
	static
	{
		hdrs.put(".swf",  "application/x-shockwave-flash");
		hdrs.put(".svg",  "image/svg-xml");
		hdrs.put(".png",  "image/png");
		hdrs.put(".jpg",  "image/jpeg");
		hdrs.put(".jpeg", "image/jpeg");
		hdrs.put(".wbmp",  "image/vnd.wap.wbmp");
	}
	
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        String graphID = null;
        try {            
            graphID = request.getParameter("graphID");
            GraphingService graphService = ServiceFactory.getGraphingService();
                        
            boolean useNewCache = false;
            String cache = request.getParameter("graphCache"); // Webcharts 5.0 cache
            // Only the exact value "wc50" selects the newer engine's cache; any other value, or
            // none, reads from the older engine.
            if(cache != null){
                if(cache.equals("wc50"))
                    useNewCache = true;
            }
            
            byte[] data = graphService.getGraphData(graphID, getServletContext(), useNewCache);
            // The extension runs from the first dot to the end, so "abc.png" gives ".png" while
            // "abc.x.png" gives ".x.png", which has no entry in the table.
            String ext = graphID.substring(graphID.indexOf('.')).toLowerCase();
            String hdr = (String)hdrs.get(ext);
            if (hdr != null)
                response.setHeader("Content-type", hdr);
            response.setHeader("Content-length", String.valueOf(data.length));
            ServletOutputStream out = response.getOutputStream();
            out.write(data);
            out.flush();
        } catch(IOException e) {
        	// I/O failures while writing are rethrown unchecked, with the requested id kept on the
        	// exception.
        	throw new GraphIOException(graphID, e);
        }
    }

    public class GraphIOException extends NeoException
	{
        public String graphID;
        GraphIOException(String id, Throwable th)
		{ 
        	super(th);
        	graphID = id;
        }
    }
}
