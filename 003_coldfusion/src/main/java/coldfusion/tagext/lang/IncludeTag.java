/*
 * Implements an include tag that runs another template inside the current request. The given path
 * is first switched to the platform's separators, then resolved to a canonical file, then loaded
 * as a CfJspPage bound to the caller's variable scope and the active function's local scope, and
 * finally run by doStartTag. setTemplate or setTemplatePath must run before doStartTag, because
 * doStartTag uses targetPage and tagPageContext without null checks. When sandbox and JVM security
 * are both on, loading happens in a privileged block, after an execute FilePermission check that
 * custom tag folders and some WEB-INF subfolders skip.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.MissingIncludeException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.File;
import java.io.FilePermission;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class IncludeTag extends GenericTag {

	/**
	 * Loaded page; null until a setTemplate call succeeds, which is why release checks it.
	 */
	CfJspPage targetPage;
	/**
	 * Page context that targetPage.initialize returns; the whitespace push and pop and the query
	 * scope propagation act on it.
	 */
	NeoPageContext tagPageContext;
	RuntimeService runtime = ServiceFactory.getRuntimeService();

	/**
	 * Canonical path of the loaded template, kept for the debugger's timing record in doStartTag.
	 */
	String canonicalLocation;

	/**
	 * Thrown by setTemplate(String) when the path resolves to nothing; it carries the name as the
	 * caller wrote it, not the separator-mapped form.
	 */
	public static class NoSuchIncludeTemplateException
			extends MissingIncludeException {

		public NoSuchIncludeTemplateException(String missingFileName) {
			this.missingFileName = missingFileName;
		}

		NoSuchIncludeTemplateException(String missingFileName, Throwable ex) {
			super(ex);
			this.missingFileName = missingFileName;
		}
	}

	/**
	 * Takes a path that is already canonical, so it skips resolution and goes straight to loading
	 * with the current variable scope.
	 */
	public void setTemplatePath(String canonicalPath) throws Throwable {
		setTemplate(canonicalPath,
				((NeoPageContext) pageContext).getVariableScope());
	}

	protected void setTemplate(String canonicalPath, VariableScope vs) {

		canonicalLocation = canonicalPath;
		NeoPageContext neoContext = (NeoPageContext) pageContext;
		// Captured here so the loaded page is built with the locals of the function that is
		// running the include, if any.
		LocalScope locscope = neoContext.getActiveFunctionLocalScope();

		try {
			// Both flags must be on for the checked, privileged path; if either is off, the page
			// loads directly.
			if (ServiceFactory.getSecurityService().isSandboxSecurityEnabled()
					&& ServiceFactory.getSecurityService()
							.isJvmSecurityEnabled()) {

				boolean access_override = false;
				// Any path inside a registered custom tag directory skips the permission check.
				// Each value's toString() must match whole folder names of the path.
				Iterator ctiterator = runtime.getCustomtags().values()
						.iterator();
				// With '/' as the separator, the value "/opt/tags" matches "/opt/tags/a.cfm" and
				// "/opt/tags" itself, but not "/opt/tagsold/a.cfm". The loop scans every value and
				// does not stop early.
				while (ctiterator.hasNext()) {
					String value = ctiterator.next().toString();
					if (canonicalPath.startsWith(value)
							&& (value.endsWith(File.separator)
									|| canonicalPath.length() == value.length()
									|| canonicalPath.charAt(value.length()) == File.separatorChar))
						access_override = true;
				}

				String webinf = pageContext.getServletContext()
						.getRealPath("/WEB-INF");
				// The trailing separator makes webinf + "exception" name a folder under WEB-INF
				// rather than a sibling prefix.
				if (!webinf.endsWith(File.separator))
					webinf = webinf + File.separator;

				if (!access_override) {

					// allow templates under WEB-INF/exception, WEB-INF/cftags
					// and WEB-INF/debug
					if (canonicalPath.startsWith(webinf)
							&& (canonicalPath.startsWith(webinf + "exception")
									|| canonicalPath.startsWith(webinf
											+ "cftags") || canonicalPath
										.startsWith(webinf + "debug")))
						access_override = true;
				}

				// checkPermission throws when access is denied, so the template is never loaded.
				if (!access_override)
					AccessController
							.checkPermission(new FilePermission(canonicalPath,
									"execute"));

				// doPrivileged runs the load with this code's permissions, not those of callers
				// higher on the stack. Checked exceptions from run arrive wrapped in
				// PrivilegedActionException and fall into the Throwable branch below.
				targetPage = (CfJspPage) AccessController
						.doPrivileged(new TemplateClassLoaderPrivilege(
								application, canonicalPath, vs, locscope));

			} else {
				targetPage = TemplateClassLoader.newInstance(application,
						canonicalPath, vs, locscope); // a
														// "CfJspPage"
                                               // (coldfusion.runtime)
			}
			// Initializing binds the page to the parent's context and to this tag. The returned
			// context is what doStartTag later pushes whitespace and super scope onto.
			this.tagPageContext = targetPage.initialize(neoContext, this);
			/*
			 * Push the parent's default query scope into the include's
			 * context.
			 */
			propagateDefaultQueryScope(tagPageContext, neoContext);
		}
        catch (RuntimeException ex) {
			// Unchecked exceptions and errors pass through unchanged; only checked ones get
			// wrapped in RuntimeWrapper, since this method declares none.
			throw ex;
		}
        catch (Error ex) {
			throw ex;
		}
        catch (Throwable ex) {
			throw new RuntimeWrapper(ex);
		}
	}

	/*
	 * Loads the template class inside a privileged block (see setTemplate
	 * above).
	 */

	static class TemplateClassLoaderPrivilege
			implements PrivilegedExceptionAction {

		ServletContext app;
		String canonicalPath;
		VariableScope scope;
		LocalScope localScope;

		TemplateClassLoaderPrivilege(ServletContext app,
				String canonicalPath, VariableScope scope,
				LocalScope localScope) {
			this.app = app;
			this.canonicalPath = canonicalPath;
			this.scope = scope;
			this.localScope = localScope;
		}

		/**
		 * Unchecked exceptions are rethrown as is; checked ones leave run and get wrapped by
		 * doPrivileged.
		 */
		public Object run() throws Exception {
			try {
				return TemplateClassLoader.newInstance(app, canonicalPath,
						scope, localScope);
			}
			catch (RuntimeException ex) {
				throw ex;
			}
		}
	};

	/*
	 * Resolves a template path inside a privileged block (see setTemplate
	 * below).
	 */

	static class ResolveTemplatePathPrivilege implements PrivilegedAction {
		RuntimeService runtime;
		String path;

		ResolveTemplatePathPrivilege(RuntimeService runtime, String path) {
			this.runtime = runtime;
			this.path = path;
		}

		public Object run() {
			// Returns the resolved File, or null when nothing matches.
			return runtime.resolveTemplatePath(path);
		}
	}

	/*
	 * Resolves a template name inside a privileged block.
	 */

	static class ResolveTemplateNamePrivilege implements PrivilegedAction {

		RuntimeService runtime;
		PageContext pageContext;
		String name;
		String ext;

		ResolveTemplateNamePrivilege(RuntimeService runtime,
				PageContext pageContext, String name, String ext) {

			this.runtime = runtime;
			this.pageContext = pageContext;
			this.name = name;
			this.ext = ext;
		}

		public Object run() {
			// Resolves the name with the given extension.
			return runtime.resolveTemplateName(name, ext);
		}
	}

	protected void propagateDefaultQueryScope(NeoPageContext tagPageContext,
			NeoPageContext pageContext) {
		// Kept as a protected hook so subclasses can change how the parent's default query scope
		// reaches the included page.
		tagPageContext.propagateDefaultQueryScope(pageContext);
	}

	public void release() {
		// Releases only the loaded page; the other fields keep their values.
		if (targetPage != null)
			targetPage.release();
	}

	public void setTemplate(String template) {

		// On Windows "sub/a.cfm" becomes "sub\a.cfm"; on '/' systems "sub\a.cfm" becomes
		// "sub/a.cfm".
		String fsTemplate = fileSystemPath(template);

		File includeCanonicalFile = null;

		// With no security manager installed the path resolves directly; otherwise it resolves
		// inside a privileged block.
		if (System.getSecurityManager() == null) {
			includeCanonicalFile = runtime.resolveTemplatePath(fsTemplate);
		} else {
			includeCanonicalFile = (File) AccessController
					.doPrivileged(new ResolveTemplatePathPrivilege(runtime,
							fsTemplate));
		}

		// A null result means no template was found under that path.
		if (includeCanonicalFile == null) {
			throw new NoSuchIncludeTemplateException(template);
		}

		NeoPageContext neoContext = (NeoPageContext) pageContext;
		VariableScope vs = neoContext.getVariableScope();

		setTemplate(includeCanonicalFile.getPath(), vs);
	}

	public CfJspPage getTemplate() {
		return targetPage;
	}

	/**
	 * Pushes a whitespace setting, registers UDFs, pushes the caller's super scope and invokes the
	 * page, then undoes each step. It returns SKIP_BODY, so the tag's own body is never evaluated.
	 */
	public int doStartTag() throws JspException {
		long startTime = 0;
		DebuggingService debuggingService = ServiceFactory
				.getDebuggingService();
		// Timing starts only when a debugger exists and check(1) passes; otherwise startTime stays
		// 0.
		if (debuggingService.getDebugger() != null
				&& debuggingService.check(1) == true) {
			startTime = System.currentTimeMillis();
		}

		try {
			// push a whitespace setting so the included template's setting
			// does not carry over to the rest of the parent's template.
			intializeWhitespaceManagementSettings();

			targetPage.registerUDFs();
			NeoPageContext neoContext = (NeoPageContext) pageContext;
			LocalScope superScope = null;
			superScope = neoContext.getSuperScope();
			// The super scope is pushed only when the caller has one, and the inner finally pops
			// under the same test. This keeps pushes and pops paired even if invoke throws.
			if (superScope != null) {
				targetPage.pageContext.pushSuperScope(superScope);
			}

			try {
				targetPage.invoke(fContext);
			}
			finally {
				if (superScope != null) {
					targetPage.pageContext.popSuperScope();
				}
			}

		}
        catch (RuntimeException ex) {
			throw ex;
		}
        catch (Error ex) {
			throw ex;
		}
        catch (JspException ex) {
			throw ex;
		}
        catch (Throwable ex) {
			throw new RuntimeWrapper(ex);
		}
		finally {
			// pop, allow parent template to retake control.
			cleanupWhitespaceManagementSettings();
			// Because this runs in finally, the template's time is reported to the debugger even
			// when the include fails.
			if (debuggingService != null
					&& debuggingService.getDebugger() != null
					&& debuggingService
							.check(1) == true) {
				String sPath = canonicalLocation;
				debuggingService.getDebugger().template(sPath, startTime,
						System.currentTimeMillis());
			}

		}
		return SKIP_BODY;
	}

	/**
	 * Falls back to FALSE if reading the runtime setting throws. Either way one value is always
	 * pushed, so the pop in doStartTag's finally has an entry to remove.
	 */
	protected void intializeWhitespaceManagementSettings() {
		try {
			tagPageContext.pushWSManagementSetting(ServiceFactory
					.getRuntimeService().getWhitespace());
		}
        catch (Exception ex) {
			tagPageContext.pushWSManagementSetting(Boolean.FALSE);
		}
	}

	protected void cleanupWhitespaceManagementSettings() {
		tagPageContext.popWSManagementSetting();
	}

	protected String fileSystemPath(String path) {
		String result;
		if (File.separatorChar == '/') {
			result = path.replace('\\', '/');
		} else {
			result = path.replace('/', '\\');
		}

		return result;
	}
}
