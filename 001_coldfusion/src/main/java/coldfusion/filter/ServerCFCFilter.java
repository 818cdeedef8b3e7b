/*
 * Runs the component's OnServerStart method on a worker thread and waits for it for a bounded
 * time. invoke makes the given context current and turns mappings on, then resolves the component
 * through getOnSSTemplate. It resolves the method, reads its timeout through getTimeout and hands
 * off to runOnSS. runOnSS starts an OnSSLaunchThread, joins it, stops it if it overruns and
 * rethrows any error the thread captured. The finally block of invoke restores the mappings flag
 * and the previous context and releases the resolved component, whether or not the call succeeded.
 */
package coldfusion.filter;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.RB;

import java.io.File;

public class ServerCFCFilter extends FusionFilter {

    /**
     * Either a file path ending in ".cfc", which must exist on disk, or a component name resolved
     * by name; getOnSSTemplate chooses by that suffix.
     */
    private String cfcPath;

    private static final String TIMEOUT = "timeout";

    public ServerCFCFilter(String cfcPath) {
        // No next filter is given, and invoke never calls one, so this filter ends its chain.
        super(null);
        this.cfcPath = cfcPath;
    }

    public void invoke(FusionContext fusionContext) throws Throwable {
        // setCurrent returns the context it replaces, which the finally block puts back.
        FusionContext oldContext = FusionContext.setCurrent(fusionContext);
        boolean useMap = true;
        TemplateProxy template = null;
        try {
            // The previous mappings setting is saved so the finally block can restore it; if this
            // call throws, the initial true is what gets restored.
            useMap = fusionContext.setUseMappings(true);
            String methodName = "OnServerStart";
            template = getOnSSTemplate(fusionContext, template); // extract template
            if (template.page != null && template.page.getPagePath() != null) {
                // Skipped when the resolved page or its path is null.
                fusionContext.pageContext.getRequest().setAttribute("javax.servlet.include.servlet_path", template.page.getPagePath());
            }
            UDFMethod method = template.resolveMethod(methodName, false);

            long timeout = getTimeout(method);
            runOnSS(template, methodName, fusionContext, timeout);
        }

        finally {
            fusionContext.setUseMappings(useMap);
            FusionContext.setCurrent(oldContext);
            // template is still null if resolution threw before assigning it, so there is nothing
            // to release.
            if (template != null) {
                template.release();
                template = null;
            }
        }
    }

    /* To run the call to onServerStart using a separate thread */
    private void runOnSS(TemplateProxy template, String methodName, FusionContext fusionContext, long timeout) throws Throwable {
        OnSSLaunchThread onSSThread = new OnSSLaunchThread(template, methodName, fusionContext);
        onSSThread.start();

        // a timeout of 0 waits until the thread finishes
        onSSThread.join(timeout);

        // A thread still running after the join has overrun; it is stopped and the error message
        // reports the limit in seconds, e.g. 30000 / 1000 = 30.
        if (onSSThread.isAlive()) {
            onSSThread.stop();
            throw new Exception(RB.getString(this, "ServerCFCFilter.stop", Long.valueOf(timeout / 1000)));
        }

        // Errors raised on the worker thread surface here, on the calling thread, as the original
        // throwable.
        if (onSSThread.getThrowable() != null) {
            throw onSSThread.getThrowable();
        }
    }

    /**
     * Reads the method's "timeout" metadata as seconds and converts it to milliseconds; absent
     * metadata yields 0, which runOnSS treats as an unlimited wait, and a value such as "abc"
     * raises an exception quoting it.
     */
    private long getTimeout(UDFMethod method) throws Exception {
        long timeout = 0;

        AttributeCollection metadata = (AttributeCollection) method.getMetadata();

        String to = (String) metadata.get(TIMEOUT);

        if (to != null) {
            try {
                timeout = 1000 * Long.parseLong(to);
            } catch (NumberFormatException e) {
                throw new Exception(RB.getString(this, "ServerCFCFilter.timeout", to));
            }
        }

        return timeout;
    }

    /* Runs the call to onServerStart() in a separate thread */
    private static class OnSSLaunchThread extends Thread {
        /**
         * The constructor sets the first three fields; run writes throwable, and runOnSS reads it
         * only after join, which makes the write visible to the joining thread.
         */
        private TemplateProxy template;
        private String methodName;
        private FusionContext fusionContext;
        private Throwable throwable;

        OnSSLaunchThread(TemplateProxy template, String methodName, FusionContext fusionContext) {
            this.template = template;
            this.methodName = methodName;
            this.fusionContext = fusionContext;
        }

        public void run() {
            try {
                /* We cannot assume that the underlying JVM would have initialized the 
                 FusionContext value correctly for a new thread */
                FusionContext.setCurrent(fusionContext);
                // OnServerStart is invoked with no arguments.
                final Object[] args = {};
                template.invoke(methodName, args, null, template.page, fusionContext);
            } catch (Throwable t) {
                // Catching Throwable keeps every failure, including errors, for getThrowable
                // instead of letting it end the thread unseen.
                throwable = t;
            }
        }

        Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * The incoming template argument is overwritten; the returned proxy is the one the caller must
     * use and release.
     */
    private TemplateProxy getOnSSTemplate(FusionContext fusionContext, TemplateProxy template) throws Throwable {
        if (cfcPath.endsWith(".cfc")) {
            File cfc = new File(cfcPath);
            if (cfc.exists() == false) {
                throw new Exception(RB.getString(this, "ServerCFCFilter.onserverstart", cfcPath));
            }
            template = TemplateProxyFactory.resolveFile(fusionContext.pageContext, cfc);
        } else {
            template = TemplateProxyFactory.resolveName(cfcPath, fusionContext.pageContext);
        }
        // The page is replaced by the one setupScopesForInvoke returns, built from the page's own
        // pageContext, before invoke reads template.page.
        template.page = template.setupScopesForInvoke(template.page.pageContext, fusionContext);
        return template;
    }
}
