/*
 * Returns a stored graph to the client. It reads graphID and graphCache from the request, asks the
 * graphing service for the matching bytes, and writes them unchanged to the response stream. An
 * I/O failure is rethrown as an unchecked exception that carries the requested graphID.
 */
package coldfusion.graph;

import coldfusion.runtime.NeoException;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that writes graph data from the GraphingService
 * to the response.
 */

public class GraphServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  {
    String graphID = null;
    try {

    graphID = request.getParameter("graphID");

    GraphingService graphService = ServiceFactory.getGraphingService();
	
	// If the graphCache parameter is 'wc50', use the newer cache.
	
	boolean useNewCache = false;
	String cache = request.getParameter("graphCache");
	// Only the exact, case-sensitive value "wc50" selects the newer cache. A missing or different
	// value selects the default one.
	if (cache != null && cache.equals("wc50"))
		useNewCache = true;
	
    byte[] data = graphService.getGraphData(graphID, getServletContext(), useNewCache);

	ServletOutputStream out = response.getOutputStream();
	out.write(data);
	out.flush();
	}

	catch (IOException e) 
	{
	  // NeoException is unchecked, which lets doGet throw this without declaring it. graphID may
	  // be null if reading the request failed early.
	  throw new GraphIOException(this, graphID, e);
	}
  }


	public static class GraphIOException extends NeoException {
		public String graphID;
		GraphIOException(GraphServlet s, String id, Throwable th) { super(th); graphID = id;}
	}
}
