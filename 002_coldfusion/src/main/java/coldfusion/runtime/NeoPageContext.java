/*
 * Implements the JSP PageContext for this runtime: it holds the current output writer and
 * response, and a symbol table of scopes that page variable names are read from and written to.
 * Reads of a bare name walk a fixed chain: the running thread's scope container, function locals
 * and arguments, the thread-local scope, the innermost default query, the CFTHREAD scope, the
 * VARIABLES container, built-in scopes, the variable scope, the super scope and then the implicit
 * scopes. A context initialized from another NeoPageContext keeps a weak reference to the top
 * context and hands it output, response, forward and include work. Function-local, query,
 * super-scope and whitespace settings live on stacks that callers must push and pop in pairs.
 * release clears the per-page state so the object can be initialized again.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.compiler.Token;
import coldfusion.compiler.UndottedCFMLLexer;
import coldfusion.compiler.cfml40Constants;
import coldfusion.filter.FusionContext;
import coldfusion.jsp.HttpServletResponseWrapper;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.license.JspLicenseServlet;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.thread.ThreadScope;
import coldfusion.util.IteratorEnumeration;
import coldfusion.util.Key;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

/**
 * Cloneable is served by clone below, which gives the copy its own output buffer and fresh local
 * and query stacks.
 */
public final class NeoPageContext extends PageContext implements Cloneable
{
    /**
     * Current writer: the base NeoJspWriter, or the innermost NeoBodyContent while pushBody calls
     * are outstanding.
     */
    protected CFOutput out;
    /**
     * Innermost body content pushed so far; popBody keeps it after returning to the base writer,
     * so the next pushBody can reset and reuse it.
     */
    protected NeoBodyContent bodyContent;
    /**
     * Gates flushOutput; setFlushOutput writes it on the top context.
     */
    private boolean bFlushOutput;
    protected Object page;
    private HttpServletResponse response;
    protected String errorPage;
    protected TagSet tagSet;
    private int currentLineNo;
    /**
     * Null when this context is itself the top; a cleared referent is also treated as "this is the
     * top" by getTopPageContext.
     */
    private WeakReference<PageContext> topPageContextRef;
    /**
     * Held weakly; getFusionContext refetches the thread's current context when this is null or
     * cleared.
     */
    private WeakReference<FusionContext> fusContextRef;
    /**
     * Set only while memory monitoring is enabled; scope pushes and pops are then reported to its
     * request memory tracker.
     */
    private RequestMonitorData rmd;
    private Scope threadAttributeScope;
    private String debugSessionId;
    /**
     * Stack of super scopes; only the top one is searched, by searchScopes.
     */
    private Stack SymTab_superScopes;
    private VariableScope SymTab_varScope;
    /**
     * LocalScope whose single VARIABLES key is bound to the variable scope, so a bare "VARIABLES"
     * resolves to the scope itself.
     */
    private LocalScope varScopeContainer;
    /**
     * LocalScope whose LOCAL key is bound to the innermost function-local scope, rebound on every
     * push and pop of that stack.
     */
    private LocalScope localScopeContainer;
    public static final String THREADSCOPE_NAME = "CFTHREAD";
    /**
     * Stack of whitespace-suppression settings; its top is mirrored into suppressWhitespace.
     */
    private Stack wsManagementSettings;

    public String getDebugSessionId() {
        return this.debugSessionId;
    }

    public void setDebugSessionId(final String id) {
        this.debugSessionId = id;
    }

    /**
     * Returns the weakly held context, and when none is held, or it has been collected, falls back
     * to the current thread's context and caches a new weak reference to it.
     */
    public FusionContext getFusionContext() {
        FusionContext fusionContext = (this.fusContextRef == null) ? null : this.fusContextRef.get();
        if (fusionContext == null) {
            fusionContext = FusionContext.getCurrent();
            this.fusContextRef = new WeakReference<FusionContext>(fusionContext);
        }
        return fusionContext;
    }
    
    /**
     * Rebinds the built-in scopes to the new context's hidden scope as well, so name lookups
     * follow the new context; a null argument throws NullPointerException on that field read.
     */
    public void setFusionContext(final FusionContext fctxt) {
        this.fusContextRef = new WeakReference<FusionContext>(fctxt);
        this.SymTab_builtinCFScopes = fctxt.hiddenScope;
    }

    /**
     * Copied from the top of the whitespace stack and read by emitWhitespace.
     */
    private boolean suppressWhitespace;
    /**
     * Searched last, in array order, by searchScopes and SymTab_findReadScope; both read its
     * length, so it must be set through setImplicitCFScopes before a lookup reaches that step.
     */
    private Scope[] SymTab_implicitCFScopes;
    /**
     * Map of named built-in scopes, also holding the CFTHREAD entry; taken from the fusion
     * context's hidden scope.
     */
    private Scope SymTab_builtinCFScopes;
    /**
     * Stack of QueryVector entries; only its top is searched for bare names, while
     * checkForQueryTable scans every entry.
     */
    private Stack SymTab_default_query_stack;
    /**
     * Stack of function-local scopes; its top is the active local scope used for both reads and
     * writes.
     */
    private Stack SymTab_functionLocalScopes;
    /**
     * Local scope for a thread body, searched after function scopes unless the fusion context is
     * under a module tag.
     */
    private LocalScope threadLocalScope;
    private Random randGen;
    private SecureRandom srandGen;

    /**
     * The fusion context reference must be stored before SymTab_initializeForPage, which reads the
     * hidden scope through getFusionContext; a null fusContext throws on the application
     * assignment.
     */
    public NeoPageContext(final ServletContext application, final Object page, final VariableScope varScope, final FusionContext fusContext) {
        this.topPageContextRef = null;
        this.fusContextRef = null;
        this.rmd = null;
        this.debugSessionId = null;
        this.suppressWhitespace = false;
        this.localScopeContainer = null;
        this.bFlushOutput = true;
        this.fusContextRef = new WeakReference<FusionContext>(fusContext);
        fusContext.application = application;
        this.page = page;
        // The monitor data is captured only when memory monitoring is on, and scope tracking later
        // checks rmd for null.
        if (RequestMonitorData.isMemoryMonitoringEnabled()) {
            this.rmd = RequestMonitorData.getCurrent();
        }
        this.SymTab_initializeForPage(varScope);
    }
    
    /**
     * The raw response must be stored before initWriter, because a new NeoJspWriter is built
     * around it; the response is then wrapped in a JspWriterIncludeResponse over the writer, so
     * later includes write into this page's buffer.
     */
    public void initialize(final Servlet servlet, final ServletRequest req, final ServletResponse resp, final String errorPageURL, final boolean needsSession, final int buffer, final boolean autoFlush) throws IOException {
        this.response = (HttpServletResponse)resp;
        if (servlet != null) {
            final FusionContext fusContext = this.getFusionContext();
            fusContext.config = servlet.getServletConfig();
            // The servlet config's context fills in the application only when none was set by the
            // constructor.
            if (fusContext.config != null && fusContext.application == null) {
                fusContext.application = fusContext.config.getServletContext();
            }
        }
        this.errorPage = errorPageURL;
        this.initWriter(buffer, autoFlush);
        this.response = new JspWriterIncludeResponse((ServletResponse)this.response, this.out.getWriter());
        this.bFlushOutput = true;
    }
    
    /**
     * Reuses this context for another page that shares the initializer's writer and response;
     * initializeWith runs first so the fusion context and built-ins are set before
     * SymTab_initializeForPage reads the hidden scope.
     */
    public void initializeWith(final Object page, final PageContext initializer, final VariableScope varScope) {
        this.page = page;
        this.errorPage = null;
        this.initializeWith(initializer);
        this.SymTab_initializeForPage(varScope);
    }
    
    /**
     * Same as initializeForPage, except this context becomes the top and takes the current
     * thread's fusion context rather than the initializer's.
     */
    public void initializeForMultiThread(final Object page, final PageContext initializer, final VariableScope varScope) {
        this.page = page;
        this.errorPage = null;
        this.initializeWith(initializer, true);
        this.SymTab_initializeForPage(varScope);
    }
    
    public void initializeWith(final PageContext initializer) {
        this.initializeWith(initializer, false);
    }
    
    /**
     * Shares the initializer's response and writer. The initializer's getOut result must be a
     * CFOutput, else the cast throws ClassCastException. Passing this context itself does nothing.
     */
    public void initializeWith(final PageContext initializer, final boolean makeThisTopPage) {
        if (initializer == this) {
            return;
        }
        this.response = (HttpServletResponse)initializer.getResponse();
        this.out = (CFOutput)initializer.getOut();
        if (this.out instanceof NeoBodyContent) {
            this.bodyContent = (NeoBodyContent)this.out;
        }
        // As top page, any earlier top reference is dropped and the built-ins come from the
        // current thread's fusion context.
        if (makeThisTopPage) {
            this.topPageContextRef = null;
            final FusionContext fusContext = FusionContext.getCurrent();
            this.fusContextRef = new WeakReference<FusionContext>(fusContext);
            this.SymTab_builtinCFScopes = fusContext.hiddenScope;
        }
        else if (initializer instanceof NeoPageContext) {
            this.topPageContextRef = new WeakReference<PageContext>(((NeoPageContext)initializer).getTopPageContext());
            this.randGen = ((NeoPageContext)initializer).getRandomNumberGenerator();
            final FusionContext fusContext = ((NeoPageContext)initializer).getFusionContext();
            this.fusContextRef = new WeakReference<FusionContext>(fusContext);
            this.SymTab_builtinCFScopes = fusContext.hiddenScope;
        }
        else {
            this.topPageContextRef = new WeakReference<PageContext>(initializer);
        }
    }
    
    private PageContext getTopPageContextRef() {
        return (this.topPageContextRef == null) ? null : this.topPageContextRef.get();
    }
    
    public CFOutput getCFOutput() {
        return this.out;
    }
    
    /**
     * With onlyBody, or when the writer is not a NeoJspWriter, the current buffer text is
     * returned; any exception from NeoJspWriter.getOutput is dropped and the buffer text is used
     * instead.
     */
    public String getOutput(final boolean onlyBody) {
        if (onlyBody) {
            return this.getCFOutput().getBuffer().toString();
        }
        if (this.out instanceof NeoJspWriter) {
            try {
                return ((NeoJspWriter)this.out).getOutput();
            }
            catch (Exception ex) {}
        }
        return this.getCFOutput().getBuffer().toString();
    }
    
    /**
     * Never null: returns this when no live top reference is held.
     */
    PageContext getTopPageContext() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext == null) {
            return this;
        }
        return topPageContext;
    }
    
    /**
     * Shares the caller's Stack object itself, so queries pushed or popped through either context
     * are seen by both.
     */
    public void propagateDefaultQueryScope(final NeoPageContext callerContext) {
        this.SymTab_default_query_stack = callerContext.SymTab_default_query_stack;
    }
    
    @Override
    public void setAttribute(final String name, final Object value) {
        this.setAttribute(name, value, true);
    }
    
    /**
     * Validation runs first, so an invalid name throws InvalidVariableNameException before
     * anything is written; checkLocal false makes the write skip function-local targets and, for
     * dotted names, find the stem without searching local scopes.
     */
    public void setAttribute(final String name, final Object value, final boolean checkLocal) {
        this.SymTab_validateName(name);
        this.setValidatedAttribute(name, value, checkLocal);
    }
    
    /**
     * Assigns into a nested list named with one-based brackets. For "a[2][3]", a must already
     * resolve to a List; the first bracket sets index 1, the second descends into element 1 and
     * sets index 2, and value is stored at element 2 of that inner list.
     */
    public void setArrayAttribute(final String name, final Object value) {
        // A name without '[' is handed to setAttribute as an ordinary variable name.
        if (name.indexOf(91) == -1) {
            this.setAttribute(name, value);
            return;
        }
        final UndottedCFMLLexer lex = new UndottedCFMLLexer(name);
        Token currentToken;
        final Token nextToken = currentToken = lex.getNextToken();
        int index = -1;
        // The first token must be a variable name, else InvalidArrayVariableException carries its
        // text.
        if (currentToken.kind != cfml40Constants.Variable) {
            throw new InvalidArrayVariableException(nextToken.image);
        }
        final String varName = nextToken.image;
        // Found through findAttribute, so the stem may come from any scope in the search chain;
        // anything that is not a List throws InvalidArrayTypeException.
        final Object obj = this.findAttribute(varName);
        if (!(obj instanceof List)) {
            throw new InvalidArrayTypeException(varName);
        }
        List stem = (List)obj;
        currentToken = lex.getNextToken();
        // Each pass consumes one "[", an integer and "]", and runs until a token of kind 0 ends
        // the loop.
        while (currentToken.kind != 0) {
            if (currentToken.kind != cfml40Constants.LEFT_BRACKET) {
                throw new InvalidArraySymbolException("[", currentToken.image);
            }
            // The descent uses the index read on the previous pass, so the last index is never
            // descended into and is applied by the set below.
            if (index != -1) {
                try {
                    // When get throws ArrayIndexOutOfBoundsException a new child list is stored at
                    // that index: a Vector stem is first grown to index + 1.
                    stem = (List)stem.get(index);
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    if (stem instanceof Vector) {
                        ((Vector)stem).setSize(index + 1);
                    }
                    // An Array child gets one dimension fewer than its parent; a parent with fewer
                    // than 2 dimensions cannot hold one and throws InvalidArrayDimensionException.
                    if (stem instanceof Array) {
                        final int dims = ((Array)stem).getDimension();
                        if (dims < 2) {
                            throw new InvalidArrayDimensionException(dims);
                        }
                        final Array a = new Array(dims - 1);
                        stem.set(index, a);
                        stem = a;
                    }
                    else {
                        final Vector v = new Vector();
                        stem.set(index, v);
                        stem = v;
                    }
                }
            }
            final Token nextToken2 = currentToken = lex.getNextToken();
            if (currentToken.kind != cfml40Constants.INTEGER) {
                throw new InvalidArrayIndexException(nextToken2.image);
            }
            // Indices are one-based in the name and zero-based in the list, so "[1]" becomes index
            // 0.
            index = Integer.parseInt(nextToken2.image) - 1;
            final Token nextToken3 = currentToken = lex.getNextToken();
            if (currentToken.kind != cfml40Constants.RIGHT_BRACKET) {
                throw new InvalidArraySymbolException("]", nextToken3.image);
            }
            currentToken = lex.getNextToken();
        }
        // Only a Vector is grown to fit the final index; other List types receive the set call at
        // whatever size they have.
        if (stem.size() < index + 1 && stem instanceof Vector) {
            final Vector vStem = (Vector)stem;
            vStem.setSize(index + 1);
        }
        stem.set(index, value);
    }
    
    private void setValidatedAttribute(final String name, final Object value) {
        this.setValidatedAttribute(name, value, true);
    }
    
    /**
     * An IllegalAccessException raised while writing is dropped, so the caller gets no signal that
     * the value was not stored.
     */
    private void setValidatedAttribute(final String name, final Object value, final boolean checkLocal) {
        try {
            this.SymTab_setValidatedDottedName(name, value, checkLocal);
        }
        catch (IllegalAccessException ex) {}
    }
    
    /**
     * The scope numbers are the JSP constants: 1 page writes through the symbol table, 2 request,
     * 3 session (created if absent), 4 application; any other value writes nothing, though the
     * name is still validated.
     */
    @Override
    public void setAttribute(final String name, final Object o, final int scope) {
        this.SymTab_validateName(name);
        switch (scope) {
            case 1: {
                this.setValidatedAttribute(name, o);
                break;
            }
            case 2: {
                this.getFusionContext().getRequest().setAttribute(name, o);
                break;
            }
            case 3: {
                this.getSessionScope().setAttribute(name, o);
                break;
            }
            case 4: {
                this.getFusionContext().getServletContext().setAttribute(name, o);
                break;
            }
        }
    }
    
    @Override
    public Object findAttribute(final String name) {
        return this.findAttribute(name, false);
    }
    
    /**
     * An empty name yields null. A bare name is upper-cased and searched through the scope chain,
     * with notLocScope skipping function-local scopes; a dotted name goes to
     * SymTab_resolveDottedName, which ignores notLocScope.
     */
    public Object findAttribute(final String name, final boolean notLocScope) {
        if (name.length() == 0) {
            return null;
        }
        if (name.indexOf(".") == -1) {
            final ScopeSearchResult searcher = new ScopeSearchResult(name.toUpperCase());
            if (this.searchScopes(searcher, notLocScope)) {
                return searcher.get();
            }
            return null;
        }
        else {
            return this.SymTab_resolveDottedName(name);
        }
    }
    
    /** The Variable bound to an unqualified name in the scopes searched for it, or null. */
    public Object findAttributeVar(final String name, final boolean notLocScope) {
        // Unlike findAttribute there is no empty or dotted check: the whole name is one
        // upper-cased key, and the Variable holder is returned instead of its value.
        final ScopeSearchResult searcher = new ScopeSearchResult(name.toUpperCase());
        if (this.searchScopes(searcher, notLocScope)) {
            return searcher.getVariable();
        }
        return null;
    }

    public boolean searchScopes(final ScopeSearchResult searcher) {
        return this.searchScopes(searcher, false);
    }
    
    /**
     * Tries scopes in a fixed order and stops at the first hit, so an earlier scope hides a later
     * one. For example, a name held both in the active local scope and in the variable scope
     * returns the local value. Returns whether the searcher found the name.
     */
    public boolean searchScopes(final ScopeSearchResult searcher, final boolean notLocScope) {
        // The running thread's scope container is checked before any function scope.
        final Scope currentThreadScope = ThreadScope.getCurrentScopeContainer();
        if (currentThreadScope != null) {
            currentThreadScope.search(searcher);
        }
        if (searcher.found()) {
            return true;
        }
        // With notLocScope true, the local, LOCAL, thread-attribute and argument steps are all
        // skipped.
        if (!notLocScope) {
            final Scope localScope = this.getActiveFunctionLocalScope();
            if (localScope != null) {
                // The LOCAL container is checked first, so a bare "LOCAL" finds the active local
                // scope; pushNewFunctionLocalScope always creates this container before a local
                // scope can be active.
                this.localScopeContainer.search(searcher);
                if (searcher.found()) {
                    return true;
                }
                localScope.search(searcher);
                // Thread attributes are tried only after the local scope misses, and only when the
                // current thread carries a user thread name.
                if (!searcher.found() && this.isUnderCFThread() && this.threadAttributeScope != null) {
                    this.threadAttributeScope.search(searcher);
                }
                if (searcher.found()) {
                    return true;
                }
                // Arguments come last among function-level scopes, read from the ARGUMENTS entry
                // of the local scope.
                final Object args = localScope.get(Key.ARGUMENTS);
                if (args != null && args instanceof ArgumentCollection) {
                    searcher.search((ArgumentCollection)args, true);
                }
            }
            if (searcher.found()) {
                return true;
            }
        }
        // The thread-local scope is not searched while the fusion context is under a module tag.
        if (!this.getFusionContext().isUnderModuleTag()) {
            if (this.threadLocalScope != null) {
                this.threadLocalScope.search(searcher);
            }
            if (searcher.found()) {
                return true;
            }
        }
        // Only the innermost query on the default-query stack is searched.
        if (this.SymTab_default_query_stack != null && !this.SymTab_default_query_stack.empty()) {
            searcher.search((Map)this.SymTab_default_query_stack.peek(), false);
        }
        if (searcher.found()) {
            return true;
        }
        // The CFTHREAD entry of the built-ins is searched before the VARIABLES container and the
        // other built-in scopes.
        final Scope threadScope = (Scope)this.SymTab_builtinCFScopes.get("CFTHREAD");
        if (threadScope != null) {
            threadScope.search(searcher);
            if (searcher.found()) {
                return true;
            }
        }
        if (this.varScopeContainer != null) {
            this.varScopeContainer.search(searcher);
        }
        if (searcher.found()) {
            return true;
        }
        this.SymTab_builtinCFScopes.search(searcher);
        if (searcher.found()) {
            return true;
        }
        // A hit in the variable scope is marked through setScope(1) on the searcher before
        // returning.
        this.SymTab_varScope.search(searcher);
        if (searcher.found()) {
            searcher.setScope(1);
            return true;
        }
        final Scope superScope = this.getSuperScope();
        if (superScope != null) {
            superScope.search(searcher);
        }
        if (searcher.found()) {
            return true;
        }
        // Implicit scopes are tried in array order until one finds the name.
        for (int i = 0; !searcher.found() && i < this.SymTab_implicitCFScopes.length; ++i) {
            final Scope implicitScope = this.SymTab_implicitCFScopes[i];
            implicitScope.search(searcher);
        }
        return searcher.found();
    }
    
    /**
     * Page scope (1) reads the variable scope directly, not the full search chain; unknown scope
     * numbers return null.
     */
    public Object getAttribute(final String name, final int scope) {
        switch (scope) {
            case 1: {
                return this.getAttribute(name);
            }
            case 2: {
                return this.getFusionContext().getRequest().getAttribute(name);
            }
            case 3: {
                return this.getSessionScope().getAttribute(name);
            }
            case 4: {
                return this.getFusionContext().getServletContext().getAttribute(name);
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public Object getAttribute(final String name) {
        // A dotted name (character 46 is '.') is resolved through DotResolver starting from the
        // variable scope; neither branch looks at function locals or other scopes.
        final int dot = name.indexOf(46);
        if (dot != -1) {
            return DotResolver.resolve(this.SymTab_varScope, name);
        }
        return this.SymTab_varScope.get(name);
    }
    
    @Override
    public Enumeration getAttributeNamesInScope(final int scope) {
        // Page scope lists the variable scope's names; request, session and application delegate
        // to the servlet objects, and other values return null.
        if (scope == 1) {
            return new IteratorEnumeration(this.SymTab_varScope.getNames());
        }
        switch (scope) {
            case 2: {
                return this.getFusionContext().getRequest().getAttributeNames();
            }
            case 3: {
                return this.getSessionScope().getAttributeNames();
            }
            case 4: {
                return this.getFusionContext().getServletContext().getAttributeNames();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Checks page, request, session and application in that order and returns the first scope
     * holding the name, or 0 when none does; the session is only checked if one already exists, so
     * none is created here.
     */
    public int getAttributesScope(final String name) {
        if (this.SymTab_varScope.containsName(name)) {
            return 1;
        }
        final FusionContext fusContext = this.getFusionContext();
        if (fusContext.getRequest().getAttribute(name) != null) {
            return 2;
        }
        if (this.getSession() != null && this.getSession().getAttribute(name) != null) {
            return 3;
        }
        if (fusContext.getServletContext().getAttribute(name) != null) {
            return 4;
        }
        return 0;
    }
    
    @Override
    public void removeAttribute(final String name) {
        // Removes only from the variable scope, whichever scope the name would be found in.
        this.SymTab_varScope.remove(name);
    }
    
    /**
     * Unknown scope numbers remove nothing.
     */
    public void removeAttribute(final String name, final int scope) {
        if (scope == 1) {
            this.removeAttribute(name);
            return;
        }
        switch (scope) {
            case 2: {
                this.getFusionContext().getRequest().removeAttribute(name);
                break;
            }
            case 3: {
                this.getSessionScope().removeAttribute(name);
                break;
            }
            case 4: {
                this.getFusionContext().getServletContext().removeAttribute(name);
                break;
            }
        }
    }
    
    /**
     * Prefers the fusion context's session; otherwise HttpServletRequest.getSession() creates one
     * when none exists.
     */
    private HttpSession getSessionScope() {
        if (this.getSession() != null) {
            return this.getSession();
        }
        return this.getFusionContext().getRequest().getSession();
    }
    
    /**
     * Drops the whole function-local stack at once, without pops, so the LOCAL container keeps
     * whatever binding it last had.
     */
    public void resetLocalScopes() {
        this.SymTab_functionLocalScopes = null;
    }
    
    /**
     * An empty LocalScope stands in when the fusion context has no hidden scope, so later lookups
     * on the built-ins never meet null.
     */
    private void SymTab_initializeForPage(final VariableScope varScope) {
        this.setVariableScope(varScope);
        this.SymTab_builtinCFScopes = this.getFusionContext().hiddenScope;
        if (this.SymTab_builtinCFScopes == null) {
            this.SymTab_builtinCFScopes = new LocalScope();
        }
    }
    
    // A scope found for a name, and whether the name's first part was the scope name itself
    private static class SymTab_ScopeInArray
    {
        /**
         * True when names[0] was the scope's own name, such as "VARIABLES" in "VARIABLES.X", so
         * resolution must start at the second part.
         */
        public boolean isFirstArrayElement;
        public Map foundScope;
        
        public SymTab_ScopeInArray(final Map scope_param, final boolean isFirstArrayElement_param) {
            this.foundScope = scope_param;
            this.isFirstArrayElement = isFirstArrayElement_param;
        }
    }
    
    public Object SymTab_resolveDottedName(final String dottedName) {
        return this.SymTab_resolveSplitName(DotResolver.split(dottedName));
    }
    
    /**
     * Resolves from the scope SymTab_findReadScope picks; for ["VARIABLES","A","B"] the variable
     * scope is chosen with startIndex 1, so A and then B are looked up in it.
     */
    public Object SymTab_resolveSplitName(final String[] splitName) {
        int startIndex = 0;
        final SymTab_ScopeInArray foundScope = this.SymTab_findReadScope(splitName);
        if (foundScope.isFirstArrayElement) {
            startIndex = 1;
        }
        final Object value = DotResolver.resolve(foundScope.foundScope, splitName, startIndex);
        return value;
    }
    
    public Object SymTab_findSimpleName(final String simpleName) {
        return this.SymTab_findSimpleName(simpleName, true);
    }
    
    /**
     * checkLocal is passed inverted as searchScopes' notLocScope flag.
     */
    public Object SymTab_findSimpleName(final String simpleName, final boolean checkLocal) {
        final ScopeSearchResult result = new ScopeSearchResult(simpleName.toUpperCase());
        if (this.searchScopes(result, !checkLocal)) {
            return result.get();
        }
        return null;
    }
    
    /**
     * Chooses the map a dotted read resolves from, using a partial-existence test rather than a
     * full lookup. The order differs from searchScopes: LOCAL prefix, local scope, arguments,
     * thread-local, thread scope container, default query, VARIABLES prefix, built-in scope names,
     * CFTHREAD, variable scope, implicit scopes, and finally the variable scope as fallback.
     */
    private SymTab_ScopeInArray SymTab_findReadScope(final String[] names) {
        final Map localScope = this.getActiveFunctionLocalScope();
        if (localScope != null) {
            // "LOCAL" alone selects the container, so the local scope itself is the value;
            // "LOCAL.X" selects the local scope and skips the first part.
            if (names[0].equalsIgnoreCase("LOCAL")) {
                Map foundScope = null;
                boolean scopeIsFirstName = false;
                if (names.length == 1) {
                    foundScope = this.localScopeContainer;
                }
                else {
                    foundScope = localScope;
                    scopeIsFirstName = true;
                }
                return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
            }
            // A scope counts as the owner as soon as the leading part of the name exists in it,
            // even if deeper parts are missing.
            if (this.SymTab_symbolPartiallyExists(localScope, names)) {
                return new SymTab_ScopeInArray(localScope, false);
            }
            final Object args = localScope.get(Key.ARGUMENTS);
            if (args != null && args instanceof ArgumentCollection && this.SymTab_symbolPartiallyExists((ArgumentCollection)args, names)) {
                return new SymTab_ScopeInArray((ArgumentCollection)args, false);
            }
        }
        if (!this.getFusionContext().isUnderModuleTag() && this.threadLocalScope != null && this.SymTab_symbolPartiallyExists(this.threadLocalScope, names)) {
            return new SymTab_ScopeInArray(this.threadLocalScope, false);
        }
        final Scope currentThreadScope = ThreadScope.getCurrentScopeContainer();
        if (currentThreadScope != null && this.SymTab_symbolPartiallyExists(currentThreadScope, names)) {
            return new SymTab_ScopeInArray(currentThreadScope, false);
        }
        if (this.SymTab_default_query_stack != null && !this.SymTab_default_query_stack.empty()) {
            final Map default_query = (Map)this.SymTab_default_query_stack.peek();
            if (this.SymTab_symbolPartiallyExists(default_query, names)) {
                return new SymTab_ScopeInArray(default_query, false);
            }
        }
        boolean scopeIsFirstName = false;
        // "VARIABLES" is matched case-insensitively, and only once the local, thread and query
        // checks have all missed.
        if (names[0].equalsIgnoreCase("VARIABLES")) {
            Map foundScope;
            if (names.length == 1) {
                foundScope = this.varScopeContainer;
            }
            else {
                foundScope = this.SymTab_varScope;
                scopeIsFirstName = true;
            }
            return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
        }
        // A first part naming a built-in scope selects that scope and skips the first part; used
        // alone, the built-ins map is selected so the scope is returned as an entry of it.
        Map foundScope = this.SymTab_findBuiltinScope(names[0]);
        if (foundScope != null) {
            if (names.length == 1) {
                foundScope = this.SymTab_builtinCFScopes;
            }
            else {
                scopeIsFirstName = true;
            }
        }
        if (foundScope == null) {
            final Scope threadScope = (Scope)this.SymTab_builtinCFScopes.get("CFTHREAD");
            if (threadScope != null && this.SymTab_symbolPartiallyExists(threadScope, names)) {
                foundScope = threadScope;
            }
            else if (this.SymTab_symbolPartiallyExists(this.SymTab_varScope, names)) {
                foundScope = this.SymTab_varScope;
            }
            if (foundScope == null) {
                final int size = this.SymTab_implicitCFScopes.length;
                for (int i = 0; i < size; ++i) {
                    final Map implicitScope = this.SymTab_implicitCFScopes[i];
                    // A CGI scope is matched on the whole joined name, so ["A","B"] tests the key
                    // "A.B"; it is returned with the first-part flag false, so resolution walks
                    // all the parts.
                    if (implicitScope instanceof CgiScope) {
                        final StringBuffer sb = new StringBuffer(names[0]);
                        for (int q = 1; q < names.length; ++q) {
                            sb.append('.').append(names[q]);
                        }
                        if (implicitScope.containsKey(sb.toString())) {
                            foundScope = implicitScope;
                            break;
                        }
                        continue;
                    }
                    else {
                        if (this.SymTab_symbolPartiallyExists(implicitScope, names)) {
                            foundScope = implicitScope;
                            break;
                        }
                        continue;
                    }
                }
                // When nothing matched, reads resolve from the variable scope.
                if (foundScope == null) {
                    foundScope = this.SymTab_varScope;
                }
            }
        }
        return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);
    }
    
    /**
     * Looks up names as given, without upper-casing; an entry that is not a Map is converted with
     * Cast._Map instead of failing the cast.
     */
    public Map SymTab_findBuiltinScope(final String name) {
        Object foundScope = null;
        Map resultMap;
        try {
            foundScope = this.SymTab_builtinCFScopes.get(name);
            resultMap = (Map)foundScope;
        }
        catch (ClassCastException ex) {
            resultMap = Cast._Map(foundScope);
        }
        return resultMap;
    }
    
    /**
     * A DotResolver.containsKey result of 1 or 2 counts as present; revertKeys is called on the
     * array afterwards, since the same array goes on to later checks and to the resolver.
     */
    private boolean SymTab_symbolPartiallyExists(final Map Scope, final String[] splitName) {
        final int found = DotResolver.containsKey(Scope, splitName);
        final boolean result = found == 2 || found == 1;
        DotResolver.revertKeys(splitName, 0);
        return result;
    }
    
    Map SymTab_getMapFromSimpleValidName(final String stemName) {
        return this.SymTab_getMapFromSimpleValidName(stemName, true);
    }
    
    /**
     * Finds the stem with or without local scopes, then creates it when missing.
     */
    Map SymTab_getMapFromSimpleValidName(final String stemName, final boolean checkLocal) {
        return this.SymTab_setValidSimpleNameIfNonexistent(stemName, this.SymTab_findSimpleName(stemName, checkLocal));
    }
    
    /**
     * A missing container becomes a new Struct stored under the name, so setting "A.B" with no A
     * defined creates A as a structure holding B.
     */
    Map SymTab_setValidSimpleNameIfNonexistent(final String name, Object container) {
        if (container == null) {
            this.SymTab_setValidatedSimpleName(name, container = new Struct());
        }
        return Cast._Map(container);
    }
    
    public void SymTab_setDottedName(final String dottedName, final Object value) throws IllegalAccessException {
        this.SymTab_validateName(dottedName);
        this.SymTab_setValidatedDottedName(dottedName, value);
    }
    
    public void SymTab_setValidatedSplitNameInString(final String containerName, final Object[] keys, final Object value) throws IllegalAccessException {
        this.SymTab_setValidatedSplitNameInString(containerName, keys, value, true);
    }
    
    public void SymTab_setValidatedSplitNameInString(final String containerName, final Object[] keys, final Object value, final boolean checkLocal) throws IllegalAccessException {
        this.SymTab_setSplitNameInMap(this.SymTab_getMapFromSimpleValidName(containerName, checkLocal), keys, value);
    }
    
    /**
     * A FlatScope takes the whole index array in one binding call. Otherwise every index but the
     * last is walked from the container with LhsResolve, and the last one is stored by _arrayset:
     * for indices ["B","C"], C is set inside the value found at B, while a single index is set on
     * the container itself. The leading indices must be Strings, or the cast throws
     * ClassCastException.
     */
    public void SymTab_setSplitNameInMap(final Map container, final Object[] indices, final Object value) throws IllegalAccessException {
        if (!(container instanceof FlatScope)) {
            Object stem = container;
            if (indices.length > 1) {
                final String[] keys = new String[indices.length - 1];
                for (int i = 0; i < keys.length; ++i) {
                    keys[i] = (String)indices[i];
                }
                stem = DotResolver.LhsResolve(container, keys, 0, false);
            }
            CfJspPage._arrayset(stem, indices[indices.length - 1], value, false);
        }
        else {
            ((FlatScope)container).bindAsScaler(indices, value);
        }
    }
    
    private void SymTab_setValidatedDottedName(final String dottedName, final Object value) throws IllegalAccessException {
        this.SymTab_setValidatedDottedName(dottedName, value, true);
    }
    
    /**
     * The name is cut at its first '.' (46): "A.B.C" gives root "A" and keys split from "B.C", so
     * the root is found or created as a map before the keys are applied.
     */
    private void SymTab_setValidatedDottedName(final String dottedName, final Object value, final boolean checkLocal) throws IllegalAccessException {
        final int firstDot = dottedName.indexOf(46);
        if (firstDot == -1) {
            this.SymTab_setValidatedSimpleName(dottedName, value, checkLocal);
        }
        else {
            final String rootName = dottedName.substring(0, firstDot);
            final String[] keys = DotResolver.splitStartingAt(dottedName, firstDot + 1);
            this.SymTab_setValidatedSplitNameInString(rootName, keys, value, checkLocal);
        }
    }
    
    private void SymTab_setValidatedSimpleName(final String Name, final Object value) {
        this.SymTab_setValidatedSimpleName(Name, value, true);
    }
    
    /**
     * With checkValue true the function-local targets are tried first, and the variable scope
     * receives the value only when none of them took it.
     */
    private void SymTab_setValidatedSimpleName(final String Name, final Object value, final boolean checkValue) {
        if (!checkValue || !this.SymTab_setValidSimpleFunctionLocalVariable(Name, value)) {
            this.SymTab_varScope.putInternal(Name, value);
        }
    }
    
    public void SymTab_setSimpleName(final String Name, final Object Value) {
        this.SymTab_validateName(Name);
        this.SymTab_setValidatedSimpleName(Name, Value);
    }
    
    private void SymTab_validateName(final String Name) {
        if (!CFVariableLexer.isValidVariableName(Name)) {
            throw new InvalidVariableNameException(Name);
        }
    }
    
    public VariableScope getVariableScope() {
        return this.SymTab_varScope;
    }
    
    /**
     * The VARIABLES container is created once and rebound to each new variable scope. A null scope
     * is bound as is, and the type and tracking steps are skipped.
     */
    public void setVariableScope(final VariableScope newVS) {
        this.SymTab_varScope = newVS;
        if (this.varScopeContainer == null) {
            this.varScopeContainer = new LocalScope();
        }
        this.varScopeContainer.bindInternal(Key.VARIABLES, newVS);
        if (this.SymTab_varScope != null) {
            this.SymTab_varScope.setScopeType(3);
            if (this.rmd != null) {
                final MemoryTrackerProxy requestScopeMTProxy = this.rmd.getRequestMTProxy();
                if (requestScopeMTProxy != null) {
                    requestScopeMTProxy.onAddObject(this.SymTab_varScope);
                }
            }
        }
    }
    
    /**
     * Each column name and CURRENTROW, RECORDCOUNT and COLUMNLIST are bound in the variable scope
     * with inScope set to false while this query is on the stack; popQueryScope sets inScope back
     * to true.
     */
    public void pushQueryScope(final QueryTable table) {
        Variable v;
        if (this.SymTab_default_query_stack == null) {
            this.SymTab_default_query_stack = new Stack();
        }
        final QueryVector qv = new QueryVector("", table);
        this.SymTab_default_query_stack.push(qv);
        for (final String col : qv.getColumns()) {
            v = this.SymTab_varScope.bind(col);
            v.inScope = false;
        }
        v = this.SymTab_varScope.bind("CURRENTROW");
        v.inScope = false;
        v = this.SymTab_varScope.bind("RECORDCOUNT");
        v.inScope = false;
        v = this.SymTab_varScope.bind("COLUMNLIST");
        v.inScope = false;
    }
    
    /**
     * Must follow a matching pushQueryScope: a null stack throws NullPointerException and an empty
     * one throws EmptyStackException.
     */
    public void popQueryScope() {
        Variable v;
        final QueryVector qv = (QueryVector)this.SymTab_default_query_stack.pop();
        for (final String col : qv.getColumns()) {
            v = this.SymTab_varScope.bind(col);
            v.inScope = true;
        }
        v = this.SymTab_varScope.bind("currentrow");
        v.inScope = true;
        v = this.SymTab_varScope.bind("recordcount");
        v.inScope = true;
        v = this.SymTab_varScope.bind("columnlist");
        v.inScope = true;
    }
    
    /**
     * Scans from the top of the stack downwards and returns the first query that
     * equalsForAutoScalarise the argument, or null; with three queries it checks indices 2, 1 and
     * 0.
     */
    public QueryTable checkForQueryTable(final QueryTable queryTable) {
        QueryTable resTable = null;
        if (this.SymTab_default_query_stack != null) {
            int size = this.SymTab_default_query_stack.size();
            for (int x = --size; x >= 0; --x) {
                final QueryVector qVector = (QueryVector)this.SymTab_default_query_stack.get(x);
                final QueryTable qTable = qVector.getQuery();
                if (qTable.equalsForAutoScalarise(queryTable)) {
                    resTable = qTable;
                    return resTable;
                }
            }
        }
        return resTable;
    }
    
    public Scope[] getCFScopes() {
        return this.SymTab_implicitCFScopes;
    }
    
    public void setImplicitCFScopes(final Scope[] scopes) {
        this.SymTab_implicitCFScopes = scopes;
    }
    
    /**
     * The stack is created on first push; popSuperScope needs an earlier push.
     */
    public void pushSuperScope(final Scope scope) {
        if (this.SymTab_superScopes == null) {
            this.SymTab_superScopes = new Stack();
        }
        this.SymTab_superScopes.push(scope);
    }
    
    public void popSuperScope() {
        this.SymTab_superScopes.pop();
    }
    
    public LocalScope getSuperScope() {
        LocalScope result = null;
        if (this.SymTab_superScopes != null && !this.SymTab_superScopes.empty()) {
            result = (LocalScope)this.SymTab_superScopes.peek();
        }
        return result;
    }
    
    public LocalScope pushNewFunctionLocalScope() {
        final LocalScope newScope = new LocalScope();
        this.pushNewFunctionLocalScope(newScope);
        return newScope;
    }
    
    /**
     * The new thread-local scope gets the thread attribute scope under ATTRIBUTE when one is set,
     * and is also pushed as the active function-local scope, so it is searched both as a local
     * scope and as the thread-local scope.
     */
    public LocalScope setupThreadLocalScope() {
        this.threadLocalScope = new LocalScope();
        if (this.threadAttributeScope != null) {
            this.threadLocalScope.bindInternal(Key.ATTRIBUTE, this.threadAttributeScope);
        }
        this.pushNewFunctionLocalScope(this.threadLocalScope);
        return this.threadLocalScope;
    }
    
    public void setThreadLocalScope(final LocalScope scope) {
        this.threadLocalScope = scope;
    }
    
    public LocalScope getThreadLocalScope() {
        return this.threadLocalScope;
    }
    
    /**
     * Sets the scope type, pushes the scope, rebinds LOCAL to this newest scope and reports it to
     * the memory tracker when monitoring is on.
     */
    public void pushNewFunctionLocalScope(final LocalScope scope) {
        scope.setScopeType(0);
        if (this.SymTab_functionLocalScopes == null) {
            this.SymTab_functionLocalScopes = new Stack();
        }
        this.SymTab_functionLocalScopes.push(scope);
        if (this.localScopeContainer == null) {
            this.localScopeContainer = new LocalScope();
        }
        this.localScopeContainer.bindInternal(Key.LOCAL, scope);
        if (this.rmd != null) {
            final MemoryTrackerProxy requestScopeMTProxy = this.rmd.getRequestMTProxy();
            if (requestScopeMTProxy != null) {
                requestScopeMTProxy.onAddObject(scope);
            }
        }
    }
    
    /**
     * Rebinds LOCAL to the new top, or to null once the stack is empty; a pop without a matching
     * push throws.
     */
    public void popFunctionLocalScope() {
        final Scope poppedScope = (Scope)this.SymTab_functionLocalScopes.pop();
        if (this.SymTab_functionLocalScopes.size() == 0) {
            this.localScopeContainer.bindInternal(Key.LOCAL, null);
        }
        else {
            this.localScopeContainer.bindInternal(Key.LOCAL, this.SymTab_functionLocalScopes.peek());
        }
        if (this.rmd != null) {
            final MemoryTrackerProxy requestScopeMTProxy = this.rmd.getRequestMTProxy();
            if (requestScopeMTProxy != null) {
                requestScopeMTProxy.onRemoveObject(poppedScope);
            }
        }
    }
    
    public LocalScope getActiveFunctionLocalScope() {
        LocalScope result = null;
        if (this.SymTab_functionLocalScopes != null && !this.SymTab_functionLocalScopes.empty()) {
            result = (LocalScope)this.SymTab_functionLocalScopes.peek();
        }
        return result;
    }
    
    /**
     * Tries the write targets in order: a key already declared in the local scope, then an
     * existing argument, then the thread-local scope inside a user thread outside module tags.
     * Returns false when no active local scope exists or none of them applies, so the caller
     * writes to the variable scope.
     */
    private boolean SymTab_setValidSimpleFunctionLocalVariable(final String simpleName, final Object value) {
        boolean result = false;
        final LocalScope localScope = this.getActiveFunctionLocalScope();
        if (localScope != null) {
            final Object args = localScope.get(Key.ARGUMENTS);
            if (localScope.isDeclaredKey(simpleName)) {
                localScope.put(simpleName, value);
                result = true;
            }
            // an argument of the function takes the value next, as the lookup finds it there
            else if (args instanceof ArgumentCollection && ((ArgumentCollection) args).get(simpleName) != null) {
                ((ArgumentCollection) args).put(simpleName, value);
                result = true;
            }
            else if (this.isUnderCFThread() && this.threadLocalScope != null && !this.getFusionContext().isUnderModuleTag()) {
                this.threadLocalScope.put(simpleName, value);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Judged from the current thread's fusion context, not from this context's own reference.
     */
    private boolean isUnderCFThread() {
        final FusionContext fusContext = FusionContext.getCurrent();
        if (fusContext == null) {
            return false;
        }
        return fusContext.getCurrentUserThreadName() != null;
    }
    
    /**
     * An existing NeoJspWriter is reinitialized for the new response; any other current writer,
     * such as pending body content, is left as it is.
     */
    protected void initWriter(final int buffer, final boolean autoFlush) {
        if (this.out == null) {
            this.out = new NeoJspWriter(this.response, buffer, autoFlush);
        }
        else if (this.out instanceof NeoJspWriter) {
            ((NeoJspWriter)this.out).init(this.response, buffer, autoFlush);
        }
    }
    
    /**
     * Delegates to the top context when there is one. Otherwise the first push wraps the current
     * writer in new body content; a body content that is held but not current is reset over the
     * current writer; when body content is already current, a nested one is pushed on it. The
     * response is wrapped so includes write into the new body.
     */
    @Override
    public BodyContent pushBody() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            return topPageContext.pushBody();
        }
        // Only the innermost buffer is flagged as top, so the outgoing writer is unflagged before
        // the new one is flagged.
        this.out.setIsTopBuffer(false);
        if (this.out != this.bodyContent) {
            if (this.bodyContent == null) {
                this.out = (this.bodyContent = new NeoBodyContent(this.out.getWriter()));
            }
            else {
                this.bodyContent.reset(this.out);
                this.out = this.bodyContent;
            }
        }
        else {
            this.out = (this.bodyContent = this.bodyContent.pushBody());
        }
        this.out.setIsTopBuffer(true);
        this.response = new JspWriterIncludeResponse(this.response, (JspWriter)this.bodyContent);
        return this.bodyContent;
    }
    
    @Override
    public JspWriter popBody() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            return topPageContext.popBody();
        }
        // Removes the one response wrapper added by the matching pushBody.
        if (this.response instanceof JspWriterIncludeResponse) {
            this.response = (HttpServletResponse)((HttpServletResponseWrapper)this.response).getResponse();
        }
        this.bodyContent.setIsTopBuffer(false);
        // The enclosing writer becomes current; bodyContent moves to it only if it is itself body
        // content.
        this.out = (CFOutput)this.bodyContent.getEnclosingWriter();
        if (this.out instanceof NeoBodyContent) {
            this.bodyContent = (NeoBodyContent)this.out;
        }
        this.out.setIsTopBuffer(true);
        return this.out.getWriter();
    }
    
    // the page encoding a template declares with cfprocessingdirective, set when its page runs
    private String pageEncoding;

    public void setPageEncoding(String pageEncoding) {
        this.pageEncoding = pageEncoding;
    }

    public String getPageEncoding() {
        return pageEncoding;
    }

    /**
     * Nested contexts return the top context's writer, so all output goes to one stack.
     */
    @Override
    public JspWriter getOut() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            return topPageContext.getOut();
        }
        return this.out.getWriter();
    }
    
    protected void resetWriter() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            ((NeoPageContext)topPageContext).resetWriter();
        }
        else {
            // Pops until the base writer is current, discarding nothing but the body stack.
            while (this.out instanceof NeoBodyContent && this.bodyContent != null) {
                this.popBody();
            }
        }
    }
    
    public void flushOutput() throws IOException {
        if (this.bFlushOutput) {
            // Only the base writer is flushed; while body content is pending nothing is flushed,
            // and an enabled debugging service records an IllegalStateException.
            if (this.out instanceof NeoJspWriter) {
                ((NeoJspWriter)this.out).flush();
            }
            else if (ServiceFactory.getDebuggingService().isEnabled()) {
                ServiceFactory.getDebuggingService().getDebugger().unexpected(new IllegalStateException("Unable to flush output.  There are still multiple buffers on the output stack."));
            }
        }
    }
    
    public void emitWhitespace(final Writer out, final String ws) throws IOException {
        // While suppression is on, a CFOutput is told that a whitespace run ended and any other
        // writer gets a single space; otherwise the whitespace is written as given.
        if (this.suppressWhitespace) {
            if (out instanceof CFOutput) {
                ((CFOutput)out).whitespaceTerminated();
            }
            else {
                out.write(" ");
            }
        }
        else {
            out.write(ws);
        }
    }
    
    public void pushWSManagementSetting(final Boolean newSetting) {
        if (this.wsManagementSettings == null) {
            this.wsManagementSettings = new Stack();
        }
        this.wsManagementSettings.push(newSetting);
        // The Boolean is unboxed, so a null setting throws NullPointerException.
        this.suppressWhitespace = (boolean)newSetting;
    }
    
    public void popWSManagementSetting() {
        // Popping an empty or absent stack does nothing; popping the last setting turns
        // suppression off.
        if (this.wsManagementSettings != null && this.wsManagementSettings.size() > 0) {
            this.wsManagementSettings.pop();
            if (this.wsManagementSettings.size() > 0) {
                this.suppressWhitespace = (Boolean)this.wsManagementSettings.peek();
            }
            else {
                this.suppressWhitespace = false;
            }
        }
    }
    
    public void setFlushOutput(final boolean b) {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            ((NeoPageContext)topPageContext).setFlushOutput(b);
        }
        else {
            this.bFlushOutput = b;
        }
    }
    
    /**
     * Created on first use with the current time as seed; nested contexts initialized from this
     * one share the same instance.
     */
    public Random getRandomNumberGenerator() {
        if (this.randGen == null) {
            this.randGen = new Random(System.currentTimeMillis());
        }
        return this.randGen;
    }
    
    /**
     * The algorithm takes effect only on the first call; later calls return that same generator
     * whatever algorithm they pass. An unknown algorithm throws
     * Encryptor.InvalidAlgorithmException.
     */
    public SecureRandom getRandomNumberGenerator(final String algorithm) {
        if (this.srandGen == null) {
            try {
                this.srandGen = SecureRandom.getInstance(algorithm);
                return this.srandGen;
            }
            catch (NoSuchAlgorithmException nsae) {
                throw new Encryptor.InvalidAlgorithmException(algorithm);
            }
        }
        return this.srandGen;
    }
    
    /**
     * Tags are released first and the writer is reset before topPageContextRef is cleared, because
     * resetWriter uses that reference to reach the top context; out, response and errorPage are
     * left in place.
     */
    public void release() {
        if (this.tagSet != null) {
            this.tagSet.release();
        }
        this.tagSet = null;
        this.resetWriter();
        this.rmd = null;
        this.SymTab_implicitCFScopes = null;
        this.bodyContent = null;
        this.fusContextRef = null;
        this.page = null;
        this.SymTab_default_query_stack = null;
        this.SymTab_builtinCFScopes = null;
        this.SymTab_functionLocalScopes = null;
        this.SymTab_superScopes = null;
        this.SymTab_varScope = null;
        this.threadAttributeScope = null;
        this.threadLocalScope = null;
        this.varScopeContainer = null;
        this.topPageContextRef = null;
    }
    
    /**
     * Nested contexts return the top context's response.
     */
    @Override
    public ServletResponse getResponse() {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            return topPageContext.getResponse();
        }
        return this.response;
    }
    
    /**
     * Turns a relative URI into a context-relative one based on the current page's directory. With
     * context root "/srv/web/", page "/srv/web/app/p.x" and uri "q.x", baseDir is "/srv/web/app/",
     * fullpath "app/q.x" and the result "/app/q.x". Backslashes become '/'. A URI starting with
     * '/', or a page outside the context root, is returned unchanged.
     */
    private String getCanonicalPath(String uri) {
        if (!uri.startsWith("/")) {
            String baseDir = null;
            final FusionContext fusContext = this.getFusionContext();
            final String pagePath = fusContext.getPagePath();
            final int lastslash = pagePath.lastIndexOf(File.separator);
            if (lastslash > 0) {
                baseDir = pagePath.substring(0, lastslash + 1);
            }
            final String contextpath = fusContext.getServletContext().getRealPath("/");
            if (baseDir != null && baseDir.startsWith(contextpath)) {
                final String fullpath = baseDir.substring(contextpath.length(), baseDir.length()) + uri;
                final StringBuffer fullpathbuffer = new StringBuffer();
                fullpathbuffer.append('/');
                fullpathbuffer.append(fullpath.replace('\\', '/'));
                uri = fullpathbuffer.toString();
            }
        }
        return uri;
    }
    
    @Override
    public void forward(String uri) throws ServletException, IOException {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            topPageContext.forward(uri);
        }
        else {
            // The top context resolves the path itself, relative to its own fusion context's page
            // path.
            uri = this.getCanonicalPath(uri);
            final FusionContext fusContext = this.getFusionContext();
            final RequestDispatcher rd = fusContext.getRequest().getRequestDispatcher(uri);
            if (rd == null) {
                throw new TemplateNotFoundException(uri);
            }
            // Every include wrapper is peeled off so the forward goes to the underlying servlet
            // response, and the request is marked with a "_forwardedRequest" attribute first.
            while (this.response instanceof JspWriterIncludeResponse) {
                this.response = (HttpServletResponse)((HttpServletResponseWrapper)this.response).getResponse();
            }
            fusContext.getRequest().setAttribute("_forwardedRequest", true);
            rd.forward(fusContext.getRequest(), (ServletResponse)this.response);
        }
    }
    
    @Override
    public void include(String uri, boolean flush) throws ServletException, IOException {
        // Flushes the writer from getOut, which is the top context's when there is one, before
        // including.
        if (flush) {
            getOut().flush();
        }
        include(uri);
    }

    // Pages do not use the JSP expression language; its evaluator and resolver are not offered.
    @Override
    public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() {
        throw new UnsupportedOperationException("JSP expression language");
    }

    @Override
    public javax.servlet.jsp.el.VariableResolver getVariableResolver() {
        throw new UnsupportedOperationException("JSP expression language");
    }

    /**
     * Makes sure a session exists and flushes the base writer before including; the canonical path
     * is computed here, before any delegation, so the top context receives an absolute path that
     * its own getCanonicalPath leaves unchanged.
     */
    public void include(String uri) throws ServletException, IOException {
        final FusionContext fusContext = this.getFusionContext();
        fusContext.getRequest().getSession(true);
        if (this.out != null && this.out instanceof NeoJspWriter) {
            ((NeoJspWriter)this.out).flush();
        }
        JspLicenseServlet.inInclude(Boolean.TRUE);
        uri = this.getCanonicalPath(uri);
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            topPageContext.include(uri);
        }
        else {
            HttpServletResponse origResponse = this.response;
            // Only for app server types 3 and 10 are the include wrappers removed; otherwise the
            // wrapped response is passed, so included output lands in this page's writer.
            if (AppServerUtils.getAppServerType() == 3 || AppServerUtils.getAppServerType() == 10) {
                while (true) {
                    if (!(origResponse instanceof JspWriterIncludeResponse)) {
                        break;
                    }
                    origResponse = (HttpServletResponse)((HttpServletResponseWrapper)origResponse).getResponse();
                }
            }
            final RequestDispatcher rd = fusContext.getRequest().getRequestDispatcher(uri);
            if (rd == null) {
                throw new TemplateNotFoundException(uri);
            }
            rd.include(fusContext.getRequest(), (ServletResponse)origResponse);
        }
    }
    
    @Override
    public Object getPage() {
        return this.page;
    }

    public void setPage(Object page) {
        this.page = page;
    }
    
    /**
     * Request, config, servlet context and session all come from the fusion context, so they
     * follow whatever getFusionContext currently resolves to.
     */
    @Override
    public ServletRequest getRequest() {
        return this.getFusionContext().getRequest();
    }
    
    @Override
    public ServletConfig getServletConfig() {
        return this.getFusionContext().config;
    }
    
    @Override
    public ServletContext getServletContext() {
        return this.getFusionContext().getServletContext();
    }
    
    @Override
    public HttpSession getSession() {
        return this.getFusionContext().getSession();
    }
    
    /**
     * Nested contexts reset the top context's writer and hand the exception to it. At the top, the
     * exception is stored under the JSP exception request attribute, the response is unwrapped,
     * and the error page is included if the response is already committed, or forwarded to
     * otherwise.
     */
    public void handlePageException(final Exception e) throws ServletException, IOException {
        final PageContext topPageContext = this.getTopPageContextRef();
        if (topPageContext != null) {
            ((NeoPageContext)topPageContext).resetWriter();
            ((NeoPageContext)topPageContext).handlePageException(e);
        }
        else {
            this.getFusionContext().getRequest().setAttribute("javax.servlet.jsp.jspException", (Object)e);
            while (this.response instanceof JspWriterIncludeResponse) {
                this.response = (HttpServletResponse)((HttpServletResponseWrapper)this.response).getResponse();
            }
            if (this.response.isCommitted()) {
                this.include(this.errorPage);
            }
            else {
                this.forward(this.errorPage);
            }
        }
    }
    
    public Exception getException() {
        return null;
    }
    
    @Override
    public void handlePageException(final Throwable ex) {
    }
    
    /**
     * The TagSet is created on first use and released, with its tags, in release.
     */
    public Object getTagHandlerInstance(final Class type) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
        if (this.tagSet == null) {
            this.tagSet = new TagSet();
        }
        return this.tagSet.getTagHandlerInstance(type);
    }
    
    public Object getTagHandlerInstance(final Class type, final int slot) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
        if (this.tagSet == null) {
            this.tagSet = new TagSet();
        }
        return this.tagSet.getTagHandlerInstance(type, slot);
    }
    
    public int getCurrentLineNo() {
        return this.currentLineNo;
    }
    
    public void setCurrentLineNo(final int lineNo) {
        this.currentLineNo = lineNo;
    }
    
    /**
     * Leaves the function-local stack untouched; a thread-local scope pushed by
     * setupThreadLocalScope stays there until it is popped.
     */
    public void cleanupForCFThread() {
        this.threadLocalScope = null;
        this.threadAttributeScope = null;
    }
    
    public void setThreadAttributeScope(final Scope threadAttrs) {
        this.threadAttributeScope = threadAttrs;
    }
    
    public Scope getThreadAttributeScope() {
        return this.threadAttributeScope;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy starts as a shallow copy sharing this context's scopes; it becomes its own top,
        // gets empty local and query stacks, and writes into its own body content over a
        // NoResponseJspWriter with a 4096 buffer. The super-scope stack and variable scope stay
        // shared.
        final NeoPageContext ctx = (NeoPageContext)super.clone();
        ctx.topPageContextRef = null;
        ctx.SymTab_functionLocalScopes = null;
        ctx.SymTab_default_query_stack = null;
        ctx.bodyContent = new NeoBodyContent(new NoResponseJspWriter(4096));
        ctx.out = ctx.bodyContent;
        return ctx;
    }
    
    /**
     * Pool of tag handler instances by slot; a set bit in used marks a slot handed out since the
     * last release.
     */
    protected static class TagSet
    {
        private Vector tags;
        private BitSet used;
        
        public TagSet() {
            this.tags = new Vector();
            this.used = new BitSet();
        }
        
        /**
         * Picks the first slot whose bit is clear, or the next new slot; with three tags and slots
         * 0 and 1 used it returns slot 2, and with all three used it appends slot 3.
         */
        Object getTagHandlerInstance(final Class type) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
            final int size = this.tags.size();
            int slot;
            for (slot = 0; slot < size && this.used.get(slot); ++slot) {}
            return this.getTagHandlerInstance(type, slot);
        }
        
        /**
         * Grows the vector with nulls to reach the slot, reuses the instance there only if its
         * class is exactly the requested type, otherwise creates a new one with newInstance, and
         * marks the slot used.
         */
        Object getTagHandlerInstance(final Class type, final int slot) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
            Tag tag = null;
            if (slot >= this.tags.size()) {
                this.tags.setSize(slot + 1);
            }
            tag = (Tag)this.tags.elementAt(slot);
            if (tag == null || !type.equals(tag.getClass())) {
                this.tags.setElementAt(tag = (Tag)type.newInstance(), slot);
            }
            this.used.set(slot);
            return tag;
        }
        
        /**
         * Only tags whose slot is marked used are released, and their bits are cleared; the vector
         * is then dropped, so this TagSet is not used again.
         */
        void release() {
            for (int count = this.tags.size(), i = 0; i < count; ++i) {
                final Tag tag = (Tag)this.tags.elementAt(i);
                if (tag != null && this.used.get(i)) {
                    tag.release();
                    this.used.clear(i);
                }
            }
            this.tags = null;
        }
    }
    
    /**
     * Thrown when a name fails CFVariableLexer.isValidVariableName; carries the rejected name.
     */
    public static class InvalidVariableNameException extends ExpressionException
    {
        private String varName;
        
        public InvalidVariableNameException(final String varName) {
            this.varName = varName;
        }
        
        public String getVarName() {
            return this.varName;
        }
    }
    
    /**
     * Reports a bracket expected by setArrayAttribute, "[" or "]", together with the token text
     * found instead.
     */
    public static class InvalidArraySymbolException extends ExpressionException
    {
        public String expected;
        public String encountered;
        
        public InvalidArraySymbolException(final String expected, final String encountered) {
            this.encountered = encountered;
            this.expected = expected;
        }
    }
    
    /**
     * Carries the variable name whose value was not a List in setArrayAttribute.
     */
    public static class InvalidArrayTypeException extends ExpressionException
    {
        public String encountered;
        
        public InvalidArrayTypeException(final String encountered) {
            this.encountered = encountered;
        }
    }
    
    /**
     * Carries the token text that appeared where setArrayAttribute expected an integer index.
     */
    public static class InvalidArrayIndexException extends ExpressionException
    {
        public String encountered;
        
        public InvalidArrayIndexException(final String encountered) {
            this.encountered = encountered;
        }
    }
    
    /**
     * Carries the text of the first token when it is not a variable name.
     */
    public static class InvalidArrayVariableException extends ExpressionException
    {
        public String encountered;
        
        public InvalidArrayVariableException(final String encountered) {
            this.encountered = encountered;
        }
    }
    
    /**
     * Carries the dimension count of an Array too shallow, below 2, to hold a nested array.
     */
    public static class InvalidArrayDimensionException extends ExpressionException
    {
        public int dims;
        
        public InvalidArrayDimensionException(final int dims) {
            this.dims = dims;
        }
    }
}
