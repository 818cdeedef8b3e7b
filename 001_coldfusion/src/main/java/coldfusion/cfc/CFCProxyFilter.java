/*
 * Runs one named method of a TemplateProxy with stored arguments and puts the result in the
 * FusionContext's returnValue. It is built with no next filter, so it is the innermost step of a
 * filter chain. Both paths turn component mappings on and rebuild the template's scopes with
 * setupScopesForInvoke. Each then swaps a page context for the length of the call and restores it
 * in finally blocks, so the caller's state comes back even when the method throws. The app-event
 * path also builds a fresh NeoPageContext and holds the page's monitor while it is swapped in.
 */
package coldfusion.cfc;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

public class CFCProxyFilter extends FusionFilter {
    private String method;
    private Object[] args;
    private TemplateProxy template;
    /**
     * Package-private and false by default. When it is set through setAppEvenInvoker, invoke takes
     * the invokeAppEvent path instead.
     */
    boolean appEvenInvoker = false;

    public CFCProxyFilter(String method, Object[] args,
                          TemplateProxy template) throws Throwable {
        // A null next filter means nothing runs after this one in the chain.
        super(null);
        this.method = method;
        this.args = args;
        this.template = template;
    }

    public void invoke(FusionContext fusionContext) throws Throwable {
        if (isAppEvenInvoker()) {
            invokeAppEvent(fusionContext);
            return;
        }
        // The value returned here is passed back in the outer finally, so the caller's mapping
        // setting is restored whatever happens inside.
        boolean oldMaps = fusionContext.setUseMappings(true);
        try {       
            // set up the scopes of the page we wish to invoke
            template.page = template.setupScopesForInvoke(template.page.pageContext, fusionContext);
            NeoPageContext oldPageContext = fusionContext.pageContext;
            // Use the template's pageContext for the duration of the invoke
            fusionContext.pageContext = template.page.pageContext;
            try {           	
                fusionContext.returnValue =
                        template.invoke(method, args, null, template.page, fusionContext);
            } finally {
                // The caller's page context is put back even if the invoked method throws.
                fusionContext.pageContext = oldPageContext;
            }
        } finally {
            fusionContext.setUseMappings(oldMaps);
        }
    }

    private void invokeAppEvent(FusionContext fusionContext) throws Throwable {
        boolean oldMaps = fusionContext.setUseMappings(true);
        try {       
            // Invoke with a fresh page context built from the current one
            template.page = template.setupScopesForInvoke(template.page.pageContext, fusionContext);

            // Reduce the chance that another thread will use template.page
            // while the page context is swapped
            synchronized (template.page) {
                NeoPageContext oldTemplatePageContext = template.page.pageContext;
                // The new context shares the template's variable scope and page. It is then
                // initialised from the caller's page context and keeps the template's implicit CF
                // scopes.
                NeoPageContext newPageCtx = new NeoPageContext(fusionContext.getServletContext(),
                        template.page, template.page.pageContext.getVariableScope(),
                        fusionContext);
                newPageCtx.initializeWith(fusionContext.pageContext);
                newPageCtx.setImplicitCFScopes(template.page.pageContext.getCFScopes());
                template.page.pageContext = newPageCtx;
                try {
                    fusionContext.returnValue = 
                            template.invoke(method, args, null, template.page, fusionContext);
                } finally {
                    // restore the original page context
                    template.page.pageContext = oldTemplatePageContext;
                }
            }
        } finally {
            fusionContext.setUseMappings(oldMaps);
        }
    }

    public boolean isAppEvenInvoker() {
        return appEvenInvoker;
    }

    public void setAppEvenInvoker(boolean appEvenInvoker) {
        this.appEvenInvoker = appEvenInvoker;
    }
}
