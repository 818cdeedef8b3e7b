/*
 * Runs a CFML template as a custom tag. The name, template or template path attribute resolves to
 * a file, which sets up the target page, a CFVariablesScopeFilter invocation chain and, for name
 * and template, a public tag name. doStartTag fills the tag's own variables scope with CALLER,
 * THISTAG and ATTRIBUTES and runs the template in start mode. doAfterBody runs it again in end
 * mode with the body captured, and merges any generated content back into the caller's output.
 * exit lets the running template choose whether the body repeats or stops, while release and
 * doFinally clear per-use state and lower the FusionContext module-tag count raised in
 * setTemplate.
 */
package coldfusion.tagext.lang;

import coldfusion.filter.CFVariablesScopeFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoBodyContent;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.PageScope;
import coldfusion.runtime.Struct;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ModuleTag extends IncludeTag implements BodyTag, TryCatchFinally {
    private static final long serialVersionUID = 1L;

    /**
     * Caller-supplied attribute map exposed as ATTRIBUTES; doFinally drops it after each use.
     */
    private Map attributecollection;
    /**
     * True only during the end-tag pass, which is the only time exit with Loop is accepted.
     */
    private boolean inEndTag;
    /**
     * Result handed back from doStartTag and doAfterBody; the template can change it through exit
     * while the invocation chain runs.
     */
    private int returnValue;
    /**
     * Name as given to setName or setTemplate; getTagPublicName turns it into the CF_ form.
     */
    protected String publicName;
    private ThistagScope thistag;
    /**
     * The tag's own variables scope, created once per instance and reused across starts; release
     * may clear or drop it.
     */
    private VariableScope variableScope;
    /**
     * Runs the target template with the variables scope and tag page context; built in setTemplate
     * and cleared in release.
     */
    private FusionFilter invocationChain;

    public ModuleTag() {
        super();
        this.variableScope = new VariableScope();
    }

    public void setName(String name) {
        File moduleFile = null;

        // Under a security manager the lookup runs in a privileged block, so it is checked against
        // this code's permissions rather than the calling page's.
        if (System.getSecurityManager() == null) {
            moduleFile = runtime.resolveTemplateName(name, ".cfm");
        } else {
            moduleFile = (File) AccessController.doPrivileged(new ResolveTemplateNamePrivilege(runtime, pageContext,
                    name, ".cfm"));
        }

        if (moduleFile != null) {
            setTemplate(moduleFile.getPath(), this.variableScope);
            // The public name is the part after the last dot, so "lib.ui.button" gives "button". A
            // name with no dot, or one ending in a dot, is used whole.
            int nSep = name.lastIndexOf(".");
            if (nSep == -1 || nSep + 1 >= name.length())
                publicName = name;
            else
                publicName = name.substring(nSep + 1);
        } else {
            throw new CannotOpenCfmlException(name);
        }
    }

    public static class CannotOpenCfmlException extends NeoException {
        private static final long serialVersionUID = 1L;

        public String tagName;

        CannotOpenCfmlException(String tagName) {
            this.tagName = tagName;
        }
    }

    public void setAttributecollection(Map o) {
        this.attributecollection = o;
    }

    public void setTemplate(String templatePathName) {
        File moduleFile = null;

        if (System.getSecurityManager() == null) {
            // The path is mapped to the file system before it is resolved, using the same
            // privileged variant as setName.
            moduleFile = runtime.resolveTemplatePath(fileSystemPath(templatePathName));
        } else {
            moduleFile = (File) AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime,
                    fileSystemPath(templatePathName)));
        }

        if (moduleFile == null) {
            throw new NoSuchIncludeTemplateException(templatePathName, "CFMODULE");
        }

        if (moduleFile != null) {
            try {
                // A file of the wrong type is reported under the tag name it was called with, or
                // under CFMODULE when that is null.
                checkForType(templatePathName, moduleFile);
            } catch (InvalidIncludeTemplateException e) {
                if (calledName != null)
                    e.setTagName(calledName);
                else
                    e.setTagName("CFMODULE");

                throw e;
            }
        }

        setTemplate(moduleFile.getPath(), this.variableScope);

        // A trailing .cfm in any case is removed only when something precedes it. "tags/foo.CFM"
        // gives "tags/foo", while ".cfm" alone stays as is.
        if (templatePathName.length() > 4
                && templatePathName.toUpperCase().endsWith(".CFM"))
            publicName = templatePathName.substring(0, templatePathName.length() - 4);
        else
            publicName = templatePathName;
    }

    public void setTemplatePath(String resolvedPath) {
        // Takes an already resolved path, so no lookup or type check is done and publicName is
        // left unchanged.
        setTemplate(resolvedPath, this.variableScope);
    }

    /**
     * Release associated resources.
     */
    public void release() {
        super.release();

        // Lowers the count that setTemplate raised through moduleTagStarted.
        FusionContext fctxt = FusionContext.getCurrent();
        fctxt.moduleTagEnded();

        // Without a cached scope, the scope object is dropped and the tag released; with one, the
        // same scope object is kept for the next use.
        if (!isCacheVarScope()) {
        	// Don't clear the scope while spawned threads may still use it.
        	if(fctxt.getSpawnedThreadCount() == 0) {
        		this.variableScope.clear();
        	}
            this.variableScope = null;
            releaseTag(false);
        } else {
            if (this.variableScope != null) {
            	if(fctxt.getSpawnedThreadCount() == 0) {
            		this.variableScope.clear();
            	}
            }
        }

        this.thistag = null;
        this.invocationChain = null;
    }

    /**
     * Process the start tag.
     */
    public int doStartTag() throws JspException {
        onTagStart();

        // Each start begins with an empty scope. It then gets CALLER as a page scope over the
        // calling page, a fresh THISTAG and ATTRIBUTES.
        this.variableScope.clearVariables();
        this.variableScope.putCanonicalKey("CALLER", new PageScope(this.pageContext));
        this.variableScope.putCanonicalKey("THISTAG", this.thistag = new ThistagScope());
        inEndTag = false;

        // A missing attribute map becomes an empty Struct so ATTRIBUTES is never null inside the
        // template.
        if (this.attributecollection == null) {
            this.attributecollection = new Struct();
        }
        this.variableScope.putCanonicalKey("ATTRIBUTES", this.attributecollection);
        
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        // When profiling is on, the three built-in entries are removed from the variable
        // statistics.
        if (rmd != null && rmd.shouldProfile()) {
            rmd.removeVariableStat("CALLER", 3);
            rmd.removeVariableStat("THISTAG", 3);
            rmd.removeVariableStat("ATTRIBUTES", 3);
        }

        // The default result asks for a buffered body; exit can replace it during the invocation
        // below.
        this.returnValue = EVAL_BODY_BUFFERED;

        this.thistag.setExecutionMode("start");
        // THISTAG reports start mode and whether an end tag exists, as YES or NO.
        this.thistag.setHasEndTag(this.hasEndTag ? "YES" : "NO");

        long startTime = 0;
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// Timing starts only when a debugger exists and check(1) passes; the finally block records
		// it against the template location.
		if (debuggingService != null && debuggingService.getDebugger() != null
				&& debuggingService.check(1)) {
			startTime = System.currentTimeMillis();
		}
 
        try {
            intializeWhitespaceManagementSettings();
            // The target page's UDFs are registered while the shared FusionContext points at that
            // page's context. The previous context is restored even if registration fails.
            if (this.targetPage != null) {
                FusionContext context = FusionContext.getCurrent();
                NeoPageContext oldPageContext = context.pageContext;
                try {
                    context.pageContext = this.targetPage.pageContext;
                    this.targetPage.registerUDFs();
                } finally {
                    context.pageContext = oldPageContext;
                }
            }

            if (this.invocationChain != null) {
                this.invocationChain.invoke(fContext);
            }

            return returnValue;
        } catch (JspException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RuntimeWrapper(ex);
        } finally {
        	// This cleanup runs on every exit path and leaves THISTAG inactive between passes.
        	if (debuggingService != null && debuggingService.getDebugger() != null
            		&& debuggingService.check(1)) {
                debuggingService.getDebugger().template(canonicalLocation, startTime, System.currentTimeMillis());            	
            }
            cleanupWhitespaceManagementSettings();
            onTagEnd();
            this.thistag.setExecutionMode("inactive");
        }
    }

    /**
     * Process the end tag.
     */
    public int doAfterBody() throws JspException {
        // Defaults to ending after this pass; only exit with Loop during the template run turns it
        // into EVAL_BODY_AGAIN.
        returnValue = SKIP_BODY;
        this.thistag.setExecutionMode("end");
        inEndTag = true;

        if (bodyContent != null) {
            // The buffered body is handed to THISTAG so the end-mode template can see it.
            this.thistag.setBodyContent(bodyContent);
        }

        // A new body is pushed so everything the template writes in end mode lands in tagOutput,
        // apart from bodyContent.
        JspWriter out = tagPageContext.pushBody();
        BodyContent tagOutput = (BodyContent) out;

        try {
            intializeWhitespaceManagementSettings();
            invocationChain.invoke(fContext);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RuntimeWrapper(ex);
        } finally {
            // Merge the content back into the caller's writer
            try {
                // If the template changed THISTAG content, GENERATEDCONTENT replaces the body:
                // bodyContent is cleared and receives the generated content followed by the
                // end-mode output. Otherwise the end-mode output is appended to bodyContent and
                // the capture buffer is emptied.
                if (this.thistag.isContentChanged()) {
                    // Resolve the generated content
                    String generatedContent = (String) this.thistag.get("GENERATEDCONTENT");
                    if (generatedContent != null) {
                        String endTagContent = tagOutput.getString();

                        // Get around the End Page Processing
                        out = tagOutput.getEnclosingWriter();

                        // The enclosing writer must be the body content
                        if (out != bodyContent) {
                            if (!(out instanceof NeoBodyContent)) {
                                throw new IllegalStateException("Out is not a NeoBodyContent!! Inconceivable!");
                            }

                            throw new IllegalStateException();
                        }

                        // CFOutput writers are marked as top buffer and switched into output mode
                        // for these writes, then switched back.
                        if (out instanceof CFOutput) {
                            // publish the embedded tag content like cfloop to the original writer.
                            ((CFOutput) out).cfoutput(true);
                            ((CFOutput) out).setIsTopBuffer(true);
                        }

                        out.clear();
                        out.print(generatedContent);
                        out.print(endTagContent);

                        if (out instanceof CFOutput) {
                            ((CFOutput) out).cfoutput(false);
                        }
                    }
                } else {
                    tagOutput.writeOut(bodyContent);
                    tagOutput.clear();
                }
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new RuntimeWrapper(ex);
            } finally {
                this.thistag.setExecutionMode("inactive");
                cleanupWhitespaceManagementSettings();
                // Undoes the pushBody above; the writer it returns must be bodyContent again.
                out = tagPageContext.popBody();
                if (out != bodyContent) {
                    // The body stack is out of balance
                    throw new IllegalStateException();
                }

                // The merged bodyContent is written to its own enclosing writer on every pass, and
                // an IOException is wrapped in RuntimeWrapper.
                out = bodyContent.getEnclosingWriter();
                try {
                    bodyContent.writeOut(out);
                } catch (IOException e) {
                    throw new RuntimeWrapper(e);
                }
            }
        }

        return returnValue;
    }

    void exit(String method) throws javax.servlet.jsp.JspException {
        // ExitTemplate keeps the current result, and Loop repeats the body but only from the
        // end-tag pass. Any other method name ends the body with SKIP_BODY.
        if ("ExitTemplate".equalsIgnoreCase(method)) {
            // return value stays unchanged
        } else if ("Loop".equalsIgnoreCase(method)) {
            if (inEndTag == false) {
                throw new JspException("Exit method Loop not allowed from start tag");
            }
            returnValue = EVAL_BODY_AGAIN;
        } else {
            returnValue = SKIP_BODY;
        }
    }

    // TryCatchFinally interface implementation

    /**
     * Process the current exception.
     * 
     * @param throwable the exception being processed
     */
    public void doCatch(Throwable throwable) throws Throwable {
        // Rethrows, so exceptions from the tag reach the surrounding page unchanged.
        throw throwable;
    }

    /**
     * Clears the attribute collection.
     */
    public void doFinally() {
        // With the map dropped, a reused instance falls back to an empty Struct unless a new
        // collection is set.
        this.attributecollection = null;
        super.doFinally();
    }

    /**
     * With an empty body, this method passes no default query scope from the calling page context
     * to the tag's.
     */
    protected void propagateDefaultQueryScope(NeoPageContext tagPageContext, NeoPageContext pageContext) {
    }

    /** The custom tag's own VARIABLES scope, which GetBaseTagData gives to nested tags. */
    public VariableScope getVariableScope() {
        return variableScope;
    }

    public String getTagPublicName() {
        // With no public name, a plain module call is named CFMODULE; ImportedTag subclasses are
        // excluded from that default.
        if (publicName == null && ModuleTag.class.isAssignableFrom(this.getClass())
                && !ImportedTag.class.isAssignableFrom(this.getClass())) {
            return "CFMODULE";
        }

        // The name is upper-cased. A CFA_ name passes unchanged; otherwise any path prefix is cut
        // and CF_ is added if absent. For example, "tags/foo" becomes "TAGS/FOO", then "FOO", then
        // "CF_FOO".
        String result = publicName.toUpperCase();

        if (result.startsWith("CFA_"))
            return result;

        // strip any path prefix.
        int lSep = result.lastIndexOf("/");

        if (lSep != -1 && lSep + 1 < result.length()) {
            result = result.substring(lSep + 1);
        }
        // skip if it already has cf_ prefix.
        return result.startsWith("CF_") ? result : "CF_" + result;
    }

    protected void setTemplate(String inFile, VariableScope vs) {
        // The template is loaded inside a temporary function-local scope on the caller's page
        // context, which finally pops even if loading fails.
        if (this.pageContext instanceof NeoPageContext) {
            ((NeoPageContext) this.pageContext).pushNewFunctionLocalScope();
        }
        FusionContext.getCurrent().moduleTagStarted();
        try {
            super.setTemplate(inFile, vs);
            // Built from the target page and tag page context as they stand after
            // super.setTemplate.
            this.invocationChain = new CFVariablesScopeFilter(this.targetPage, vs, this.tagPageContext);
            this.tagPageContext.resetLocalScopes();
        } finally {
            if (this.pageContext instanceof NeoPageContext) {
                ((NeoPageContext) this.pageContext).popFunctionLocalScope();
            }
        }
    }
}
