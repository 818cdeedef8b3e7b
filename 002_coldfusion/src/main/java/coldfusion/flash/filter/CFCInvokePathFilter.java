/*
 * Maps the logical component path in the FusionContext to a physical path before passing control
 * on, caching each resolution in one static table shared by all instances.
 */
package coldfusion.flash.filter;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;
import java.util.Hashtable;

/**
 * This filter takes the passed in cfc path (which is logical) and maps it to a physical path
 */

public class CFCInvokePathFilter extends FusionFilter {
    private static Hashtable pathCache = new Hashtable();


    public CFCInvokePathFilter(FusionFilter next) {
        super(next);

    }

    public void invoke(FusionContext context) throws Throwable {
        // The server name is appended when present, so one logical path resolves separately per
        // host.
        String key = context.getPagePath();
        String serverName = context.getRequest().getServerName();
        String pagePath;
        if (serverName != null)
            key = key + serverName;

        pagePath = (String) pathCache.get(key);
        if (pagePath != null)
            context.setPagePath(pagePath);
        else {
            File cfc = TemplateProxyFactory.getResolvedFile(context.getPagePath(), context.pageContext);
            // Only successful resolutions are cached; an unresolved path stays as given and is
            // looked up again next time.
            if (cfc != null) {
                pathCache.put(key, cfc.getPath());
                context.setPagePath(cfc.getPath());
            }
        }
        try {
            context.setCfcPath(context.getPagePath()); // resolved path
            next.invoke(context);
        } finally {
            // Cleared even on failure, so the path does not carry over on this context.
            context.setCfcPath(null); // reset the component path
        }

    }
}
