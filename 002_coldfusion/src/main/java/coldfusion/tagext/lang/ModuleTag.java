/*
 * Runs a custom-tag template as a nested page and shares data through a private VariableScope. A
 * setter resolves the template, and the protected setTemplate binds it to that scope through a
 * CFVariablesScopeFilter chain. doStartTag fills the scope with CALLER, THISTAG and ATTRIBUTES and
 * runs the template in "start" mode. doAfterBody runs it again in "end" mode and merges its output
 * with the buffered body. exit lets the template choose the next return value, and FusionContext
 * is told when a module starts (setTemplate) and ends (release).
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

public class ModuleTag
    extends IncludeTag
    implements BodyTag, TryCatchFinally
{
    /**
     * Map supplied by the caller. doStartTag replaces a null value with an empty Struct, and
     * doFinally clears it after each use.
     */
    private Map attributecollection;
    /**
     * True only while the end-mode run is in progress; exit("Loop") depends on it.
     */
    private boolean inEndTag;
    /**
     * Value returned from doStartTag and doAfterBody; exit() can overwrite it while the template
     * runs.
     */
    private int returnValue;

    /** Name of the custom tag, taken from the name or template attribute. */
    protected String publicName;

    private ThistagScope thistag;

    /**
     * One scope per tag instance, handed to setTemplate and cleared on release.
     */
    private VariableScope variableScope = new VariableScope();

    /**
     * Built by setTemplate. doStartTag skips invocation while it is null, but doAfterBody invokes
     * it unconditionally, so a template must be set before the end tag runs.
     */
    private FusionFilter invocationChain;

    /**
     * Resolves the name to a ".cfm" template, doing the lookup as a privileged action when a
     * security manager is installed. publicName is the text after the last dot, e.g.
     * "tags.util.box" gives "box"; a trailing dot such as "box." keeps the whole string because
     * nothing follows it.
     */
    public void setName(String name)
    {
        File moduleFile = null;
        if (System.getSecurityManager() == null)
            moduleFile = runtime.resolveTemplateName(name,  ".cfm");
        else moduleFile = (File)AccessController.doPrivileged(new ResolveTemplateNamePrivilege(runtime, pageContext, name, ".cfm"));
        if (moduleFile != null)
        {
            setTemplate(moduleFile.getPath(), variableScope);
            int nSep = name.lastIndexOf(".");
            if (nSep != -1 && nSep+1 < name.length())
                this.publicName = name.substring(nSep+1);
            else
                this.publicName = name;
        }
        else
        {
            throw new CannotOpenCfmlException(name);
        }
    }

    /**
     * Carries the unresolved custom tag name in tagName.
     */
    public static class CannotOpenCfmlException extends NeoException
    {
        public String tagName;
        CannotOpenCfmlException(String tagName)
        {
            this.tagName = tagName;
        }
    }

    public void setAttributecollection(Map attributes)
    {
        this.attributecollection = attributes;
    }

    /**
     * Overrides setTemplate in IncludeTag to determine publicName.
     */
    public void setTemplate(String templatePathName)
    {

        // Resolves a file-system path for the template; a null result means no such template
        // exists.
        File moduleFile = null;
        if (System.getSecurityManager() == null)
            moduleFile = runtime.resolveTemplatePath(fileSystemPath(templatePathName));
        else  moduleFile = (File)AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, fileSystemPath(templatePathName)));
        
        if (moduleFile == null) {
            throw new NoSuchIncludeTemplateException(templatePathName, "CFMODULE");
        }

        setTemplate(moduleFile.getPath(), variableScope);
        // Determine publicName from templatePathName
        if ( templatePathName.length() > 4
                && templatePathName.toUpperCase().endsWith(".CFM") ) {
            // Strips a ".cfm" extension of any case, e.g. "tags/Box.CFM" becomes "tags/Box"; a
            // value of exactly four characters such as ".cfm" is kept as is.
            publicName = templatePathName.substring(0, templatePathName.length()-4);
        } else {
            publicName = templatePathName;
        }
    }

    /**
     * Takes an already resolved path, so no lookup or publicName change happens here.
     */
    public void setTemplatePath(String resolvedPath)
    {
        setTemplate(resolvedPath, variableScope);
    }

    /**
     * moduleTagEnded balances the moduleTagStarted call made when the template was set.
     */
    public void release()
    {
        super.release();
        FusionContext.getCurrent().moduleTagEnded();
        variableScope.clear();
    }

    protected void propagateDefaultQueryScope(NeoPageContext tagPageContext, NeoPageContext pageContext) {
        // Modules do not inherit the default query scope.
    }

    public int doStartTag()
        throws JspException
    {
        onTagStart();

        // Clears the scope first so variables from an earlier invocation of this instance do not
        // leak into this one.
        variableScope.clearVariables();
        variableScope.putCanonicalKey("CALLER",new PageScope(pageContext));
        variableScope.putCanonicalKey("THISTAG",thistag = new ThistagScope());

        inEndTag = false;
        if (attributecollection == null)
            attributecollection = new Struct();
        variableScope.putCanonicalKey("ATTRIBUTES",attributecollection);

        // With memory profiling enabled, the three injected entries are removed from the request's
        // variable statistics.
        if(RequestMonitorData.isProfilingEnabled() && RequestMonitorData.isMemoryMonitoringEnabled())
        {
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            if(rmd != null)
            {
                rmd.removeVariableStat("CALLER", 3);
                rmd.removeVariableStat("THISTAG", 3);
                rmd.removeVariableStat("ATTRIBUTES", 3);
            }
        }


        // Defaults to buffering the body so doAfterBody runs; the template can change this through
        // exit() during invocation.
        returnValue = EVAL_BODY_BUFFERED;
        thistag.setExecutionMode("start");
        thistag.setHasEndTag(hasEndTag ? "YES" : "NO");

        // startTime stays 0 unless a debugger is present and check(1) passes; the finally block
        // applies the same checks before it reports timing.
        long startTime = 0;
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        if (debuggingService.getDebugger() != null) {
            if (debuggingService.check(1))
                startTime = System.currentTimeMillis();
        }
        try
        {
            intializeWhitespaceManagementSettings();
            // Registers the template's functions before it runs so they can be called from inside
            // it.
            if ( targetPage != null ) targetPage.registerUDFs();
            if (invocationChain != null)
                invocationChain.invoke(fContext);
            // Read after invocation so the result reflects any exit() the template called.
            return returnValue;
        }
        catch (JspException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Error ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            // Checked throwables are wrapped so they can leave a method declared to throw only
            // JspException.
            throw new RuntimeWrapper(ex);
        }
        finally
        {
            if (debuggingService != null) {
                if (debuggingService.getDebugger() != null) {
                    if (debuggingService.check(1)){
                         debuggingService.getDebugger().template(canonicalLocation, startTime, System.currentTimeMillis());
                    }
                }

            }
            
            // Runs even on failure, so whitespace settings are restored and THISTAG is reset to
            // inactive.
            cleanupWhitespaceManagementSettings();
            onTagEnd();
            thistag.setExecutionMode("inactive");
        }
    }

    /**
     * The end-mode run. returnValue starts at SKIP_BODY, so the body repeats only if the template
     * calls exit("Loop"), which sets EVAL_BODY_AGAIN.
     */
    public int doAfterBody()
        throws JspException
    {
        returnValue = SKIP_BODY;
        thistag.setExecutionMode("end");
        this.inEndTag = true;
        // Gives the template access to the buffered body through THISTAG.
        if (bodyContent != null)
            thistag.setBodyContent(bodyContent);

        // The template's end-mode output is captured in its own buffer instead of going straight
        // into the body.
        BodyContent tagOutput = (BodyContent)tagPageContext.pushBody();
        try
        {
            intializeWhitespaceManagementSettings();
            invocationChain.invoke(fContext);
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Error ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new RuntimeWrapper(ex);
        }
        finally
        {
            try
            {
                // If the template changed the generated content, the enclosing body buffer is
                // cleared and rewritten as that content followed by the end-mode output. Otherwise
                // the end-mode output is appended to the body buffer.
                if (thistag.isContentChanged())
                {
                    String generatedContent = (String)thistag.get("GENERATEDCONTENT");
                    if (generatedContent != null)
                    {
                            String endTagContent = tagOutput.getString();
                            JspWriter out = tagOutput.getEnclosingWriter();

                            // The pushed buffer must sit directly on this tag's body content; any
                            // other writer is an invalid state.
                            if (out != this.bodyContent) {
                                if (!(out instanceof NeoBodyContent))
                                    throw new IllegalStateException("Out is not a NeoBodyContent!! Inconceivable!");
                                throw new IllegalStateException();
                            }
                            // Switches CFOutput into output mode and marks it as the top buffer
                            // while writing, then turns output mode off again.
                            if (out instanceof CFOutput) {
                                ( (CFOutput)out).cfoutput(true);
                                // Mark this as the top buffer
                                ((CFOutput) out).setIsTopBuffer(true);
                            }
                            out.clear();
                            out.print(generatedContent);
                            out.print(endTagContent);
                            // Reset the cfoutput flag
                            if (out instanceof CFOutput)
                                ((CFOutput)out).cfoutput(false);
                    }
                } else
                {
                        tagOutput.writeOut(bodyContent);
                        tagOutput.clear();
                }
            }catch (RuntimeException ex)
            {
                throw ex;
            }
            catch (Error ex)
            {
                throw ex;
            }
            catch (Throwable ex)
            {
                throw new RuntimeWrapper(ex);
            }
            finally
            {
                // Always pops the buffer pushed above; the popped writer must be bodyContent. The
                // body buffer is then copied to its enclosing writer.
                thistag.setExecutionMode("inactive");
                cleanupWhitespaceManagementSettings();
                JspWriter out = tagPageContext.popBody();
                if (out != bodyContent)
                    throw new IllegalStateException();
                // Unlike IncludeTag, output must be moved to the parent body content
                out = bodyContent.getEnclosingWriter();
                try
                {
                    bodyContent.writeOut(out);
                }
                catch (IOException e)
                {
                    throw new RuntimeWrapper(e);
                }
            }
        }
        return returnValue;
    }

    /**
     * "ExitTemplate" leaves returnValue unchanged. "Loop" is allowed only during the end-mode run
     * and sets EVAL_BODY_AGAIN. Any other method ends the tag with SKIP_BODY.
     */
    void exit(String method)
        throws JspException
    {
        // ExitTemplate keeps the current return value
        if (!"ExitTemplate".equalsIgnoreCase(method))
        {
            if ("Loop".equalsIgnoreCase(method))
            {
                if (!inEndTag)
                    throw new JspException("Exit method Loop not allowed from start tag");
                returnValue = EVAL_BODY_AGAIN;
            } else
            {
                returnValue = SKIP_BODY;
            }
        }
    }

    /**
     * Rethrows unchanged, so errors propagate while doFinally still runs its cleanup.
     */
    public void doCatch(Throwable throwable)
        throws Throwable
    {
        throw throwable;
    }

    /**
     * Clears the attribute collection once the tag has finished.
     */
    public void doFinally()
    {
        attributecollection = null;
    }

    /**
     * Returns "CFMODULE" for a plain module without a public name; otherwise the
     * upper-cased public name without its path, prefixed with "CF_" unless it
     * already starts with "CFA_" or "CF_".
     */
    public String getTagPublicName() {
        // Example: publicName "tags/Box" becomes "TAGS/BOX", then "BOX" after the last slash, then
        // "CF_BOX"; "CFA_tags/x" is returned whole as "CFA_TAGS/X".
        if (publicName == null &&  ModuleTag.class.isAssignableFrom(this.getClass()) &&
                        ! ImportedTag.class.isAssignableFrom(this.getClass())) {
            return "CFMODULE";
        }
        String result = publicName.toUpperCase();
        if (! result.startsWith("CFA_")) {
        	int lSep = result.lastIndexOf("/");
        	if (lSep != -1 && lSep+1 < result.length())  {
        		result = result.substring(lSep + 1);
        	}
        	if (! result.startsWith("CF_")) {
        		result = "CF_" + result;
        	}
        }
        return result;
    }

    /**
     * A function-local scope is pushed on the caller's page context while the superclass loads the
     * target page. The invocation chain is then built over the given scope, and the nested page's
     * local scopes are reset. The finally block pops the function-local scope even if loading
     * fails.
     */
    protected void setTemplate(String inFile, VariableScope vs)
    {
        if( pageContext instanceof NeoPageContext )
            ((NeoPageContext)pageContext).pushNewFunctionLocalScope();

        FusionContext.getCurrent().moduleTagStarted();
        try
        {
            super.setTemplate(inFile,vs);
            invocationChain = new CFVariablesScopeFilter(targetPage,vs, tagPageContext);
            tagPageContext.resetLocalScopes();
        }
        finally
        {
            if( pageContext instanceof NeoPageContext )
                ((NeoPageContext)pageContext).popFunctionLocalScope();
        }
    }
}
