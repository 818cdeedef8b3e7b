/*
 * Runs a request for a FlashContext and uses that context both to pass inputs in and to carry
 * results back out. Before the downstream chain runs, it resets debugging, builds a FLASH scope
 * from the context's arguments and applies any credentials. After the chain returns, it reads the
 * page's optional flash.pagesize attribute and records the request URL and debug data on the same
 * FlashContext. Paging is decided only after the page has run, so the page can set it.
 */
package coldfusion.filter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashScope;
import coldfusion.runtime.CfJspPage;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.PageContext;

public class FlashFilter extends FusionFilter {

    private FlashContext flashContext;

    public FlashFilter(FusionFilter next, FlashContext context) {
        super(next);
        flashContext = context;
    }

    public void invoke(FusionContext fusionContext) throws Throwable {
        DebuggingService ds = ServiceFactory.getDebuggingService();
        // The start time is taken before the downstream chain runs, so the execution time reported
        // to the debugger covers the whole chain.
        long startTime = System.currentTimeMillis();
        ds.reset(2);
        Map flashScope = setupFlashScope();
        // FLASH is published only when a hidden scope already exists at the time this filter runs.
        if(fusionContext.hiddenScope != null)
            fusionContext.hiddenScope.put("FLASH", flashScope);
        if(flashContext.username != null)
            fusionContext.setSecureCredentials(flashContext.username, flashContext.password);
        next.invoke(fusionContext);
        HttpServletRequest request = fusionContext.getRequest();
        PageContext pageContext = fusionContext.pageContext;
        Object pageSize = pageContext.findAttribute("flash.pagesize");
        if(pageSize != null)
            try {
                // The value is parsed through Double, so "25.0" or "25.7" both become 25. A
                // non-numeric value turns paging off instead of failing the request.
                flashContext.pageSize = (new Double(pageSize.toString())).intValue();
                flashContext.makePageable = true;
            }
            catch(NumberFormatException ex) {
                flashContext.makePageable = false;
            }
        // Stores the full request URL after passing it through urlSessionFormat with this page
        // context.
        flashContext.url = CfJspPage.urlSessionFormat(HttpUtils.getRequestURL(request).toString(), pageContext);
        // Debug data is copied only when debugging is enabled and the caller's remote address
        // passes the debugging service's IP check.
        if(ds.isEnabled() && ds.isValidIP(((ServletRequest) request).getRemoteAddr())) {
            ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
            flashContext.debugData = ds.getDebugger().getData();
        }
    }

    private Map setupFlashScope() {
        Object flash;
        // Positional arguments are copied into a list, and named arguments are added only when
        // mappedArgs is present. With no argument array, the FLASH scope starts empty.
        if(flashContext.args != null && flashContext.args.getClass().isArray()) {
            ArrayList arrayArgs = new ArrayList(flashContext.args.length);
            for(int i = 0; i < flashContext.args.length; i++)
                arrayArgs.add(flashContext.args[i]);

            if(flashContext.mappedArgs != null)
                flash = new FlashScope(arrayArgs, flashContext.mappedArgs);
            else
                flash = new FlashScope(arrayArgs);
        } else
        {
            flash = new FlashScope();
        }
        return (Map)flash;
    }
}
