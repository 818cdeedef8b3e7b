/*
 * Base for closures that capture, when constructed, the current variables scope and the local
 * scope of the enclosing function, then run their body through runFunction. The constructor wraps
 * the creating page in a CFClosureDummyComponent that has its own page context. invoke has two
 * paths. Parallel calls run on the context's page context with a fresh clone of the invoke page
 * for each call, and other calls reuse the closure's own page context. Both paths switch the
 * fusion context's page path and page context and push a local scope, plus a super scope when one
 * is set. restoreFusionContext undoes these in a finally block.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.util.Key;

import java.util.Iterator;

public abstract class Closure extends UDFMethod
{
    /**
     * A closure counts as anonymous when its name starts with this prefix.
     */
    private final String ANONYMOUS_CLOSURE_PREFIX = "_CF_ANONYMOUSCLOSURE_";
    /**
     * Closures whose names start with this prefix run against context.parent. They take their
     * arguments from the captured function scope when that scope holds ARGUMENTS.
     */
    static final String ELVIS_CLOSURE_PREFIX = "_CF_ANONYMOUSCLOSURE_ELVIS";

    protected LocalScope functionScope;
    protected VariableScope varScope;
    protected NeoPageContext pageContext;
    protected CFPage invokePage;

    public Closure() {
        FusionContext fusionContext = FusionContext.getCurrent();
        NeoPageContext npg = fusionContext.pageContext;
        this.varScope = npg.getVariableScope();
        // The dummy component is initialised against the top page context and then supplies the
        // page context this closure keeps using.
        this.invokePage = new CFClosureDummyComponent(npg.page);
        this.invokePage.initialize(npg.getTopPageContext(), null);
        this.pageContext = this.invokePage.pageContext;
        this.functionScope = npg.getActiveFunctionLocalScope();
        // The captured variables scope is installed only when the creating context had one.
        if (this.varScope != null) {
            this.pageContext.setVariableScope(this.varScope);
        }
    }

    public boolean isAnonymousClosure()
    {
        return this.getName().startsWith(ANONYMOUS_CLOSURE_PREFIX);
    }

    public void invoke(FusionContext context) throws Throwable
    {
        if (context.isParallelCall()) {
            NeoPageContext threadLocalPageContext = context.pageContext;
            threadLocalPageContext.setFusionContext(context);
            if (this.superScope != null)
                threadLocalPageContext.pushSuperScope(this.superScope);
            String oldPagePath = context.getPagePath();
            context.setPagePath(this.getPagePath());
            NeoPageContext oldPageContext = context.pageContext;
            context.pageContext = threadLocalPageContext;
            LocalScope localScope;
            // A ClosureLocalScope lets the body resolve names in the captured function scope once
            // its own variables and arguments miss.
            if (functionScope != null) {
                localScope = new ClosureLocalScope(functionScope);
                threadLocalPageContext.pushNewFunctionLocalScope(localScope);
            } else {
                localScope = threadLocalPageContext.pushNewFunctionLocalScope();
            }

            CFPage parentPageClone = null;
            try {
                ArgumentCollection args = context.args;
                if (this.getName().startsWith(ELVIS_CLOSURE_PREFIX)) {
                    // This overwrites the invokePage field, so later invocations of this closure
                    // also run against that parent page.
                    this.invokePage = context.parent;
                    if ((this.functionScope != null) && (this.functionScope.containsKey(Key.ARGUMENTS)))
                        args = (ArgumentCollection)functionScope.get(Key.ARGUMENTS);
                }
                // Each parallel invocation gets its own clone carrying the thread's page context,
                // so concurrent calls do not share one page's state.
                parentPageClone = (CFPage) invokePage._clone();
                // set page context clone for each closure invocation during Parallel call
                parentPageClone.pageContext = threadLocalPageContext;
                context.returnValue = runFunction(localScope, context.instance, parentPageClone, args);
            } finally {
                // The context is restored before tags are released, including when runFunction
                // throws.
                this.restoreFusionContext(context, oldPagePath, oldPageContext);
                if (parentPageClone != null) {
                    parentPageClone.releaseTags(true);
                }
            }
        } else {
            this.pageContext.initializeWith(context.pageContext);
            LocalScope localScope;
            // cfthread closures take their local scope from the thread setup instead of pushing a
            // new function scope.
            if (iscfthread) {
                localScope = this.pageContext.setupThreadLocalScope();
            } else if (functionScope != null) {
                localScope = new ClosureLocalScope(functionScope);
                this.pageContext.pushNewFunctionLocalScope(localScope);
            } else {
                localScope = this.pageContext.pushNewFunctionLocalScope();
            }
            this.pageContext.setFusionContext(context);
            if (this.superScope != null)
                this.pageContext.pushSuperScope(this.superScope);
            String oldPagePath = context.getPagePath();
            context.setPagePath(this.getPagePath());
            NeoPageContext oldPageContext = context.pageContext;
            context.pageContext = this.pageContext;
            boolean releaseTags = false;
            try {
                ArgumentCollection args = context.args;
                if (this.getName().startsWith(ELVIS_CLOSURE_PREFIX)) {
                    this.invokePage = context.parent;
                    if ((this.functionScope != null) && (this.functionScope.containsKey(Key.ARGUMENTS)))
                        args = (ArgumentCollection) functionScope.get(Key.ARGUMENTS);
                } else
                    releaseTags = true;
                context.returnValue = runFunction(localScope, context.instance, invokePage, args);
            }
            finally {
                this.restoreFusionContext(context, oldPagePath, oldPageContext);
                if (releaseTags && this.invokePage != null)
                    invokePage.releaseTags(true);
            }
        }
    }

    /**
     * Pops the local scope and the super scope while context.pageContext is still the one they
     * were pushed onto, then switches back to the saved page context. With memory monitoring on,
     * it also drops the THIS and ARGUMENTS variable stats for the request.
     */
    private void restoreFusionContext(FusionContext context, String oldPagePath, NeoPageContext oldPageContext)
    {
        if (Configuration.INSTANCE.isCodeProfilerOn()) {
            if (Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled()) {
                RequestMonitorData rmd = RequestMonitorData.getCurrent();
                if (rmd != null) {
                    rmd.removeVariableStat("THIS", 0);
                    rmd.removeVariableStat("ARGUMENTS", 0);
                }
            }
        }
        context.setPagePath(oldPagePath);
        context.pageContext.popFunctionLocalScope();
        if (this.superScope != null)
            context.pageContext.popSuperScope();
        context.pageContext = oldPageContext;
    }

    private void copyFunctionAgrumentToClosureLocalScope(LocalScope localScope, ArgumentCollection arguments)
    {
        if(arguments == null) {
            return;
        }
        Iterator keys = arguments.keySet().iterator();
        Object key = null;
        while (keys.hasNext()) {
            key = keys.next();
            localScope.put(key, arguments.get(key));
        }
    }
}
