/*
 * Terminal filter that hands the request to the Axis GET or POST handler of a CFCServlet. For the
 * duration of the call it makes this context current and turns mappings on, then restores both in
 * finally. Any failure comes back wrapped in WebServiceInvocationException.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.xml.rpc.CFCServlet;

public class AxisFilter extends FusionFilter
{  
  private CFCServlet servlet;
  /**
   * GET (1) selects doAxisGet; any other value, POST included, goes to doAxisPost.
   */
  private int method;

  public static final int GET = 1;
  public static final int POST = 2;

  public AxisFilter(CFCServlet servlet, int method){
	// There is no next filter, because this one produces the response itself.
	super(null);
	this.servlet = servlet;
	this.method = method;
  }

  public void invoke(FusionContext context)throws Throwable{
	FusionContext oldContext = FusionContext.setCurrent(context);
	boolean oldMaps = context.setUseMappings(true);
	try{
	  // Exposes the page context to the servlet-side code under this request attribute name.
	  context.request.setAttribute("coldfusion.runtime.NeoPageContext",context.pageContext);
	  if(method == GET)servlet.doAxisGet(context.request, context.response);
	  else servlet.doAxisPost(context.request, context.response);
	}catch(final Throwable t){
	  throw new WebServiceInvocationException(t);
	}finally{
	  context.setUseMappings(oldMaps);
	  FusionContext.setCurrent(oldContext);
	}
  }

  static public class WebServiceInvocationException extends ApplicationException{
	  WebServiceInvocationException(Throwable t){ super(t); }
  }
}
