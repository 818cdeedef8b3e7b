/*
 * Resolves a template path, loads the compiled page for it and runs that page inside a child page
 * context that shares the caller's variable, function-local, thread and query scopes. The public
 * setTemplate(String) converts separators and resolves the canonical file, running the lookup
 * privileged when a security manager is installed. It then calls the protected setTemplate, which
 * checks execute permission when sandbox security is on, loads the page and initializes the child
 * context. doStartTag relies on that order: it uses targetPage and tagPageContext without null
 * checks on targetPage. It pushes a whitespace setting and the super scope around the invoke and
 * pops both in finally blocks, and releaseTag releases the loaded page.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.MissingIncludeException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFilePermission;

import java.io.File;
import java.io.FilePermission;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class IncludeTag extends GenericTag
{

	/**
	 * Set only by the protected setTemplate; doStartTag calls it directly, so a template must be
	 * set before the tag starts.
	 */
	CfJspPage targetPage;
	/**
	 * Child context returned by targetPage.initialize; the whitespace helpers do nothing while it
	 * is null.
	 */
	NeoPageContext tagPageContext;
	RuntimeService runtime = ServiceFactory.getRuntimeService();
	/**
	 * Recorded before any permission check or load, so it holds the path even when loading then
	 * fails; doStartTag reports it to the debugger.
	 */
	String canonicalLocation;

	public String getCanonicalLocation() {
		return canonicalLocation;
	}

	/**
	 * Thrown by the public setTemplate when the runtime cannot resolve the path; tagName is the
	 * tag's called name, or "CFINCLUDE" when that is null.
	 */
	public static class NoSuchIncludeTemplateException extends MissingIncludeException
        {
		String tagName;
		public NoSuchIncludeTemplateException(String missingFileName, String tagName)
		{
			this.missingFileName = missingFileName;
			this.tagName = tagName;
		}

		public String getTagName()
		{
			return tagName;
		}
	}

	/**
	 * Skips separator conversion and resolution, so the caller must pass an already canonical
	 * path; it uses the page's current variable scope.
	 */
	public void setTemplatePath(String canonicalPath) throws Throwable {
		setTemplate(canonicalPath, ((NeoPageContext) pageContext).getVariableScope());
	}

	protected void setTemplate(String canonicalPath, VariableScope vs)
	{
		canonicalLocation = canonicalPath;
		NeoPageContext neoContext = (NeoPageContext) pageContext;
		LocalScope locscope = neoContext.getActiveFunctionLocalScope();
		try {
            // Permission checks run only when both sandbox and JVM security are enabled; otherwise
            // the page is loaded directly.
            if (ServiceFactory.getSecurityService().isSandboxSecurityEnabled() && ServiceFactory.getSecurityService().isJvmSecurityEnabled() ) {
                boolean access_override = false;
                // Any configured custom-tag directory that contains the target exempts it from the
                // permission check; each value is evaluated first and, on Windows, gets backslash
                // separators.
                Iterator ctiterator = runtime.getCustomtags().values().iterator();
                while (ctiterator.hasNext()) {
                    String value = ctiterator.next().toString();
                    value = ((RuntimeServiceImpl)runtime).evaluate(value);
                    if (SystemInfo.isWindows())
                        value = value.replace("/", "\\");
                    // The prefix must end on a directory boundary: with value "C:\tags",
                    // "C:\tags\a.cfm" matches because the next character is a separator, but
                    // "C:\tagsX\a.cfm" does not.
                    if (canonicalPath.startsWith(value)
                            && (value.endsWith(File.separator)
                                    || canonicalPath.length() == value.length()
                                    || canonicalPath.charAt(value.length()) == File.separatorChar))
                        access_override = true;
                }

                // Provide carve-outs for exception, cftags and debug directories
                String webinf = pageContext.getServletContext().getRealPath("/WEB-INF");
                // The trailing separator keeps the prefix tests from matching a sibling such as
                // "WEB-INFX".
                if (!webinf.endsWith(File.separator))
                    webinf += File.separator;

                if (!access_override && canonicalPath.startsWith(webinf)) {
                    if (canonicalPath.startsWith(webinf + "exception") ||
                        canonicalPath.startsWith(webinf + "cftags") ||
                        canonicalPath.startsWith(webinf + "debug"))
                        access_override = true;
                }
                // With no exemption, execute permission is demanded on the path, as a
                // VFilePermission for virtual-file paths and a FilePermission otherwise; a denial
                // surfaces as a runtime exception and is rethrown unchanged.
                if (!access_override)
                {
                    if (VFSFileFactory.checkIfVFile(canonicalPath))
                        AccessController.checkPermission(new VFilePermission(canonicalPath, "execute"));
                    else
                        AccessController.checkPermission(new FilePermission(canonicalPath, "execute"));
                }
                // Loading runs privileged with this code's own permissions; a checked exception
                // from the action arrives wrapped and goes to the Throwable branch below.
                targetPage = (CfJspPage) AccessController.doPrivileged(new TemplateClassLoaderPrivilege(application, canonicalPath, vs, locscope));
            } else {
                targetPage = TemplateClassLoader.newInstance(application, canonicalPath, vs, locscope);
            }

			tagPageContext = targetPage.initialize(neoContext, this);

			// When a function is active, its local scope is pushed onto the child context so the
			// included page sees the caller's function locals.
			LocalScope _localScope = neoContext.getActiveFunctionLocalScope();
			if ( _localScope != null )
				tagPageContext.pushNewFunctionLocalScope(_localScope);

			propagateDefaultQueryScope(tagPageContext, neoContext);
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(Error ex)
		{
			throw ex;
		}
		catch(Throwable ex)
		{
			// The method declares no checked exceptions, so these are wrapped in RuntimeWrapper;
			// runtime exceptions and errors pass through as they are.
			throw new RuntimeWrapper(ex);
		}
	}

	/**
	 * Wraps TemplateClassLoader.newInstance for AccessController.doPrivileged in the protected
	 * setTemplate.
	 */
	static class TemplateClassLoaderPrivilege implements PrivilegedExceptionAction {
		ServletContext app;
		String canonicalPath;
		VariableScope variableScope;
		LocalScope localScope;

		TemplateClassLoaderPrivilege(ServletContext app, String canonicalPath, VariableScope variableScope, LocalScope localScope) {
			this.app = app;
			this.canonicalPath = canonicalPath;
			this.variableScope = variableScope;
			this.localScope = localScope;
		}

		public Object run() throws Exception {
		    try {
				return TemplateClassLoader.newInstance(app, canonicalPath, variableScope, localScope);
		    } catch (RuntimeException e) {
			throw e;
		    }
		}
	}

	/**
	 * Wraps runtime.resolveTemplatePath so the public setTemplate can resolve paths privileged
	 * under a security manager.
	 */
	static class ResolveTemplatePathPrivilege implements PrivilegedAction {
		RuntimeService runtime;
		String path;

		ResolveTemplatePathPrivilege(RuntimeService runtime, String path) {
			this.runtime = runtime;
			this.path = path;
		}

		public Object run() {
			return runtime.resolveTemplatePath(path);
		}
	}

	static class ResolveTemplateNamePrivilege implements PrivilegedAction {
		RuntimeService runtime;
		PageContext pageContext;
		String name;
		String ext;

		ResolveTemplateNamePrivilege(RuntimeService runtime, PageContext pageContext, String name, String ext) {
			this.runtime = runtime;
			this.pageContext = pageContext;
			this.name = name;
			this.ext = ext;
		}

		public Object run() {

			return runtime.resolveTemplateName(name, ext);
		}
	}

        protected void propagateDefaultQueryScope(NeoPageContext tagPageContext, NeoPageContext pageContext)
        {
	        tagPageContext.propagateDefaultQueryScope(pageContext);
        }
/////////////////////////////
//	Tag Interface
/////////////////////////////

        @Override
	public void release()
	{
		super.release();
	}

        @Override
	public void releaseTag()
	{
		// Only a page that was actually loaded is released.
		if(targetPage != null)
			targetPage.release();
	}

	public void setTemplate(String template)
	{
		// Separators are converted before resolution, so the missing-template exception reports
		// the caller's string unchanged.
		String fsTemplate = fileSystemPath(template);
		File	includeCanonicalFile = null;

		if ( System.getSecurityManager() == null )
            includeCanonicalFile = runtime.resolveTemplatePath(fsTemplate);
		else
            includeCanonicalFile = (File) AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, fsTemplate));

		// A null file means the path did not resolve to a template.
		if(includeCanonicalFile == null)
		{
                        if(calledName != null)
			    throw new NoSuchIncludeTemplateException(template, calledName);
                        else
			    throw new NoSuchIncludeTemplateException(template, "CFINCLUDE");
		}

		NeoPageContext neoContext = (NeoPageContext) pageContext;

		VariableScope vs = neoContext.getVariableScope();

		setTemplate(includeCanonicalFile.getPath(), vs);

		// Runs after setTemplate because tagPageContext exists only then; the caller's thread
		// attribute and thread local scopes are copied when present.
		Scope threadAttributeScope = neoContext.getThreadAttributeScope();
		LocalScope threadLocalScope;
		if (threadAttributeScope != null)
			tagPageContext.setThreadAttributeScope(threadAttributeScope);
		threadLocalScope = neoContext.getThreadLocalScope();
		if (threadLocalScope != null)
			tagPageContext.setThreadLocalScope(threadLocalScope);
	}

	public CfJspPage getTemplate() {
		return targetPage;
	}


        @Override
	public int doStartTag() throws JspException
	{
		long startTime = 0;
		onTagStart();
		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// startTime is taken only when a debugger is present and check(1) passes; the same
		// condition in finally decides whether the timing is reported.
		if (debuggingService.getDebugger() != null && (debuggingService.check(1))) {
			startTime = System.currentTimeMillis();
		}
		try
		{
			intializeWhitespaceManagementSettings();
			targetPage.registerUDFs();
			NeoPageContext neoContext = (NeoPageContext) pageContext;
			LocalScope superScope = null;
			superScope = neoContext.getSuperScope();

			// The caller's super scope is pushed on the target page's context and popped in the
			// inner finally, even when invoke throws.
			if(superScope != null)
				targetPage.pageContext.pushSuperScope(superScope);

			try {
				targetPage.invoke(fContext);
			} finally	{
				if(superScope != null)
					targetPage.pageContext.popSuperScope();
			}
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(Error ex)
		{
			throw ex;
		}
		catch( JspException ex )
		{
			throw ex;
		}
		catch(Throwable ex)
		{
			throw new RuntimeWrapper(ex);
		}
		finally
		{
			// Pops the setting pushed at the start of the try, keeping the whitespace stack
			// balanced on every exit path.
			cleanupWhitespaceManagementSettings();
			if (debuggingService != null && debuggingService.getDebugger() != null && (debuggingService.check(1))) {
				String sPath = canonicalLocation;
				debuggingService.getDebugger().template(sPath, startTime, System.currentTimeMillis());
			}

			onTagEnd();
		}

		// The tag's own body is not evaluated; the output comes from the included page.
		return SKIP_BODY;
	}



	//reset the wsmanagementstack for tag cloned
	protected void intializeWhitespaceManagementSettings()
	{
		// A setting is pushed whenever tagPageContext exists: the runtime's value, or FALSE if
		// reading it fails, so the pop in cleanup always has an entry.
		try
		{
			if(tagPageContext != null)
				tagPageContext.pushWSManagementSetting(ServiceFactory.getRuntimeService().getWhitespace());

		} catch(Exception ex)
		{
			if(tagPageContext != null)
				tagPageContext.pushWSManagementSetting(Boolean.FALSE);
		}
	}

	protected void cleanupWhitespaceManagementSettings()
	{
		if(tagPageContext != null)
			tagPageContext.popWSManagementSetting();
	}


	//Convert path separators to those of the local file system
	protected  String  fileSystemPath(String path)
	{
		String result;
		// On '/' systems "a\b.cfm" becomes "a/b.cfm"; elsewhere "a/b.cfm" becomes "a\b.cfm".
		if (File.separatorChar  == '/')
			result = path.replace('\\',  '/');
		else
		{
			result = path.replace('/',  '\\');
		}
		return  result;
	}

}
