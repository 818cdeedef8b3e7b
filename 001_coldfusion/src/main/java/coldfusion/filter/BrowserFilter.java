/*
 * Sets the response to HTML in the runtime's default charset, runs the next filter, and flushes
 * the page output buffer even when that filter throws.
 */
package coldfusion.filter;

import coldfusion.runtime.RuntimeServiceImpl;

public 
class BrowserFilter extends FusionFilter {

    public 
    BrowserFilter(FusionFilter next) { 
	super(next); 
    }
  
    public void 
    invoke(FusionContext context)
	throws Throwable {
		
	try {	
		context.getResponse().setContentType("text/html; charset="+RuntimeServiceImpl.getDefaultCharset());
		this.next.invoke(context);
	}
	finally {
		context.pageContext.flushOutput();	// flush the buffer
	}
    }
}
