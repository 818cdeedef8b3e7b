/*
 * Wraps the rest of the filter chain for a Flash request. Before the chain runs, it resets
 * debugging, puts a FLASH scope built from the FlashContext arguments into hiddenScope, and
 * applies any credentials. After the chain, it copies paging settings, the session-formatted
 * request URL and debugging data back onto the FlashContext. setupFlashScope turns positional args
 * into a list and pairs them with the named args when those are present.
 */
package coldfusion.filter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashScope;
import coldfusion.runtime.CfJspPage;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.PageContext;

public class FlashFilter extends FusionFilter {
  private FlashContext flashContext;

  public FlashFilter(FusionFilter next, FlashContext context) {
    super(next);
    this.flashContext = context;
  }

  public void invoke(FusionContext fusionContext) throws Throwable{
    // Get an instance of DebuggingService and reset it.
    DebuggingService ds = ServiceFactory.getDebuggingService();
    // The start time is taken before the chain runs, so the recorded execution time covers the
    // whole page.
    long startTime = System.currentTimeMillis();
    ds.reset(2);

    Map flashScoped = setupFlashScope();
    if (fusionContext.hiddenScope != null)
      fusionContext.hiddenScope.put("FLASH", flashScoped);
   
    if (flashContext.username != null)
      fusionContext.setSecureCredentials(flashContext.username, flashContext.password);        
    next.invoke(fusionContext);
    
    HttpServletRequest request = fusionContext.getRequest();
    PageContext pageContext = fusionContext.pageContext;
    
    // The value is parsed through Double, so "10.7" gives a page size of 10 via intValue. An
    // unparsable value turns paging off and leaves pageSize unchanged.
    Object pageSize = pageContext.findAttribute("flash.pagesize");
    if ( pageSize != null ){
    	try { // pagesize attribute was explicitly specified	
    		flashContext.pageSize = new Double (pageSize.toString()).intValue();
    		flashContext.makePageable = true;    				
    	} catch ( NumberFormatException ex ) {
    			flashContext.makePageable = false;    			
    	}			
    }
    
    flashContext.url = CfJspPage.urlSessionFormat(HttpUtils.getRequestURL(request).toString(), pageContext);

    // Called after the page, get the debugData
    if(ds.isEnabled() && ds.isValidIP(request.getRemoteAddr())){
      ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
      flashContext.debugData = ds.getDebugger().getData();
    }
  }
  
  private Map setupFlashScope(){
    Map flashScoped = null;
    // Without array args, an empty FlashScope is used.
    if (flashContext.args != null && flashContext.args.getClass().isArray()){
      ArrayList arrayArgs = new ArrayList(flashContext.args.length);
      for(int i = 0; i < flashContext.args.length; i++)
        arrayArgs.add(flashContext.args[i]);
      if( flashContext.mappedArgs != null)
        flashScoped = new FlashScope(arrayArgs, flashContext.mappedArgs);
      else
        flashScoped = new FlashScope(arrayArgs);
    }else
      flashScoped = new FlashScope();
    return flashScoped;
  }
}
