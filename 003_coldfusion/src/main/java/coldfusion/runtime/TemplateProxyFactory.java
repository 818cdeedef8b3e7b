/*
 * Loads a component template and builds the TemplateProxy that represents it, by first loading
 * every ancestor named through extends. Each public entry point finds a File and a dotted name,
 * then hands off to the six-argument resolveName. That method fills the NAME, PATH, TYPE and
 * EXTENDS metadata, follows the extends chain recursively while tracking visited files to catch
 * cycles, and links SUPER scopes into the UDFs through setupThisAndSuper. It then runs the page's
 * filter chain with the needed scopes pushed. When a SecurityManager is installed, file lookups
 * and class loading run inside AccessController.doPrivileged through the small action classes.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

public final class TemplateProxyFactory {

  /**
   * The dotted name comes from the request path itself. For example, "/a/b/Foo.cfc" becomes
   * "a.b.Foo" through componentizePath. A null resolution from the runtime becomes a
   * NoSuchTemplateException.
   */
  static public final TemplateProxy resolvePath(String name, NeoPageContext pageContext) throws Throwable {
    RuntimeService runtime = ServiceFactory.getRuntimeService();
    File compPath = null;
    if (System.getSecurityManager() == null)
      compPath = runtime.resolveTemplatePath(name);
    else
      compPath = (File) AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, name));

    if (compPath == null)
      throw new CfJspPage.NoSuchTemplateException(name);

    return resolveName(pageContext, compPath, componentizePath(name), true);
  }

  /**
   * A null fullName makes resolveName take the name from the page's NAME metadata, or from
   * getFullName when that name has no dot.
   */
  static public final TemplateProxy resolveFile(NeoPageContext pageContext, File compPath) throws Throwable {
    return resolveName(pageContext, compPath, null, true);
  }

  /**
   * The initialThis entries are copied only into the proxy created at the end of the extends
   * chain, where a fresh TemplateProxy is built.
   */
  static public final TemplateProxy resolveFile(NeoPageContext pageContext, File compPath, Map initialThis) throws Throwable {
    return resolveName(pageContext, compPath, null, true, initialThis, null);
  }

  static private final TemplateProxy resolveName(NeoPageContext pageContext, File compPath,
						String fullName, boolean origCFC) throws Throwable {
    return resolveName(pageContext, compPath, fullName, origCFC, (HashSet) null);
  }

  static private final TemplateProxy resolveName(NeoPageContext pageContext, File compPath,
						String fullName, boolean origCFC, HashSet derivedClasses) throws Throwable {
    return resolveName(pageContext, compPath, fullName, origCFC, null, derivedClasses);
  }

  /**
   * The recursion resolves ancestors first, and the deepest level creates the single TemplateProxy
   * that every level returns. So each level calls setPage on the same proxy, and the page set last
   * is this call's own page. The origCFC flag is true only at the outermost call, so only the
   * requested component's UDFs are bound into THIS.
   */
  static private final TemplateProxy resolveName(NeoPageContext pageContext, File compPath,
						String fullName, boolean origCFC, Map initalThisVars, HashSet derivedClasses) throws Throwable {

    ServletContext servletContext = pageContext.getServletContext();
    CfJspPage page = null;
    if (System.getSecurityManager() != null)
      page = (CfJspPage) AccessController.doPrivileged(new TemplateClassLoaderPrivilege(servletContext, compPath, null));
    else
      page = TemplateClassLoader.newInstance(servletContext, compPath.getPath(), null);

    Map metadata = (Map) page.getMetadata();

    // A metadata name without a dot, such as "Foo", is replaced by a name derived from the file's
    // location, so the package part is never lost.
    if (fullName == null) {
	    fullName = (String) metadata.get("NAME");

	    if (fullName == null || fullName.indexOf('.') == -1) {
		    fullName = getFullName(compPath, pageContext);
	    }
    }

    metadata.put("NAME", fullName);
    metadata.put("PATH", compPath.getPath());
    metadata.put("TYPE", "component");

    TemplateProxy thisScope = null;
    String superPage = page.getExtends();
    // This rejects a component that extends itself by short name, ignoring case. For example,
    // "a.b.Foo" with extends "foo" gives shortName "Foo", which matches and throws.
    if (fullName != null) {
	    String shortName = fullName;
	    int lastDot = fullName.lastIndexOf('.');
	    if (lastDot != -1)
		    shortName = fullName.substring(lastDot + 1);
	    if (shortName.equalsIgnoreCase(superPage))
		    throw new RecursiveDefinitionException(fullName);
    }

    Map thisMeta = null;
    boolean superReloaded = false;
    if (superPage != null) {

      // The set holds the file of every component on the current chain and is passed down the
      // recursion, so an ancestor that points back at any of them is detected.
      if (derivedClasses == null)
	derivedClasses = new HashSet();
      derivedClasses.add(compPath);

      File path = null;
      // When EXTENDS already holds a map with a PATH, that stored location and name are reused
      // instead of searching again. superReloaded then triggers the excludeReload bookkeeping
      // below.
      Object thisMetaObj = metadata.get("EXTENDS");
      if (thisMetaObj instanceof Map) {
	thisMeta = (Map) thisMetaObj;
	String metaPath = (String) thisMeta.get("PATH");
	String metaName = (String) thisMeta.get("NAME");

	if (metaPath != null) {
	  path = new File(metaPath);
	  superPage = metaName;
	  superReloaded = true;
	}
      }

      if (path == null) {
	// An undotted extends name is looked for next to this file first. If found, it is qualified
	// with this component's package, so "a.b.Foo" extending "Base" gives "a.b.Base". Otherwise,
	// and for dotted names, the runtime's lookup is used.
	if (superPage.indexOf('.') == -1) {
	  path = new File(compPath.getParentFile(), superPage + ".cfc");
	  if (path.exists()) {
	    int lastSeparPos = fullName.lastIndexOf('.');
	    if (lastSeparPos != -1)
	      superPage = fullName.substring(0, lastSeparPos) + "." + superPage;
	  }
	  else
	    path = getResolvedFile(superPage, pageContext);
	}
	else
	  path = getResolvedFile(superPage, pageContext);
      }

      if (derivedClasses.contains(path))
	throw new RecursiveDefinitionException(superPage);

      // Ancestors are loaded with origCFC false, so their UDFs get SUPER scopes but are not bound
      // into THIS at that level.
      thisScope = resolveName(pageContext, path, superPage, false, initalThisVars, derivedClasses);
      // If EXTENDS was not a stored map, the freshly loaded ancestor's metadata is recorded so
      // later loads can take the superReloaded path.
      if (thisMeta == null) {
	thisMeta = (Map) thisScope.page.getMetadata();
	metadata.put("EXTENDS", thisMeta);
      }
    }
    else if (page instanceof CFComponent && !"WEB-INF.cftags.component".equals(fullName)) {

      // Components without an extends attribute implicitly inherit from
      // 'WEB-INF.cftags.component'

      File baseFile = new File(pageContext.getServletContext().getRealPath(BASE_COMPONENT));
      // A new derivedClasses set (null) starts here because the base component is loaded through
      // its own chain, not as part of the current one.
      thisScope = resolveName(pageContext, baseFile, BASE_COMPONENT_NAME, false, initalThisVars, null);
      metadata.put("EXTENDS", thisScope.page.getMetadata());
    }
    else {
      // The end of the chain, reached by the base component or a non-CFComponent page without
      // extends, creates the proxy the whole chain shares.
      thisScope = new TemplateProxy();
      if (initalThisVars != null)
	thisScope.putAll(initalThisVars);
      metadata.put("NAME", "WEB-INF.cftags.component");
    }

    thisScope.setPage(page);

    VariableScope superScope = new VariableScope();
    SuperScope struct = new SuperScope();
    Variable structVar = superScope.bind("SUPER");
    structVar.setValue(struct);

    // Populate the SUPER scope with the UDFs inherited so far
    Enumeration names = thisScope.varScope.getNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      Object value = thisScope.varScope.get(name);

      if (value instanceof UDFMethod)
	struct.put(name, value);
    }

    // When the super component was reloaded, remember the inherited UDFs
    // so that their existing super scope gets re-associated

    HashMap excludeReload = null;
    // The inherited UDFs are recorded by hash code so that setupThisAndSuper leaves their existing
    // SUPER scope alone and assigns this level's scope only to the others.
    if (superReloaded) {
      excludeReload = new HashMap();
      Enumeration reloadNames = thisScope.varScope.getNames();

      while (reloadNames.hasMoreElements()) {
	String name = (String) reloadNames.nextElement();
	Object value = thisScope.varScope.get(name);

	if (value instanceof UDFMethod)
	  excludeReload.put(new Integer(value.hashCode()), value);
      }
    }

    // Initialize the page and register its UDFs; the scopes pushed below
    // are popped again once the pseudo-constructor has run.
    thisScope.page.initialize(pageContext, null);  
    thisScope.page.registerUDFs();
    VariableScope scope = thisScope.page.pageContext.getVariableScope();
    FusionContext ctx = FusionContext.getCurrent();
	
    // Also associate the newly created 'this' and the SUPER scope
    // with all UDFs defined inside the current component
    setupThisAndSuper(thisScope, excludeReload, superScope, origCFC);
	
	// Built-in scopes are set both before and after the variable scope is pushed. The pop in the
	// finally block is guarded by the same null check, so push and pop stay paired.
	if ( scope != null) {
	   thisScope.page.pageContext.SymTab_setBuiltinCFScopes(ctx.hiddenScope);
	   ctx.SymTab_pushActiveScope(scope);
	   thisScope.page.pageContext.SymTab_setBuiltinCFScopes(ctx.hiddenScope);	
	}

    // The SUPER and function-local scopes must be on the page context while the pseudo-constructor
    // runs. The finally block pops them in reverse order even when the chain throws.
    page.pageContext.pushSuperScope(superScope);
    page.pageContext.pushNewFunctionLocalScope();
    try {
      thisScope.filterChain.invoke(ctx);
    } finally {
      page.pageContext.popFunctionLocalScope();
      page.pageContext.popSuperScope();

      if (scope!= null) {
        ctx.SymTab_popActiveScope();
      }
    }

    setupThisAndSuper(thisScope, excludeReload, superScope, origCFC);  // do this again so that UDFs defined by the
    // pseudo-constructor also get the appropriate scopes.

    return thisScope;
  }

  // Associates the SUPER scope with the component's UDFs and, for the
  // original component, binds all non-private UDFs into the THIS scope.
  //
  static private void setupThisAndSuper(TemplateProxy thisScope, HashMap excludeReload,
					VariableScope superScope, boolean origCFC) {

    // A UDF gets this level's SUPER scope when it has none yet. During a reload it also gets it
    // when it is not among the recorded inherited functions. Non-private UDFs are bound into THIS
    // only for the requested component. The access check ignores case, so "PRIVATE" also stays out
    // of THIS.
    Enumeration names = thisScope.varScope.getNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      Object value = thisScope.varScope.get(name);

      if (value instanceof UDFMethod) {
	UDFMethod function = (UDFMethod) value;
	if (function.getSuperScope() == null ||
		(excludeReload != null && !excludeReload.containsKey(new Integer(function.hashCode()))))
		function.setSuperScope(superScope);

	if (origCFC && !"private".equalsIgnoreCase(function.getAccess())) {
	  Variable variable = thisScope.bind(name);
	  variable.setValue(value);
	}

      }
    }
  }

  /**
   * On Windows, backslashes are turned into slashes first. A trailing slash is dropped in
   * preference to a trailing ".cfc", and repeated slashes are collapsed. For example,
   * "/a//b/Foo.cfc" becomes "a/b/Foo" and then "a.b.Foo".
   */
  static private final String componentizePath(String path) {
    if (File.separatorChar == '\\')
        path = path.replace('\\', '/');
    if (path.startsWith("/"))
        path = path.substring(1);
    if (path.endsWith("/"))
        path = path.substring(0, path.length() - 1);
    else if (path.endsWith(".cfc"))
        path = path.substring(0, path.length() - 4);
    while (path.indexOf("//") != -1)
        path = Utils.substitute(path, "//", "/");
    return path.replace('/', '.');
  }

  static private final String getFullName(File cfcCanonicalFile, PageContext pageContext) throws IOException {
    String canonicalPath = cfcCanonicalFile.getPath();
    String canonicalPathULC = canonicalPath.toLowerCase().replace('\\', '/');
    RuntimeService runtime = ServiceFactory.getRuntimeService();
    Map mappings = runtime.getMappings();
    boolean found = false;
    String virtPath = "/";
    String relPath = "";
    ServletContext servletContext = pageContext.getServletContext();
    String root = servletContext.getRealPath(virtPath);
    if (canonicalPath.startsWith(root)) {
        found = true;
        relPath = canonicalPath.substring(root.length());
    }
    for (Iterator iterator = mappings.keySet().iterator(); iterator.hasNext();) {
        String curVirtPath = (String) iterator.next();
        String curPhysPath = (String) mappings.get(curVirtPath);
        if (canonicalPathULC.startsWith(curPhysPath.toLowerCase().replace('\\', '/')) && curVirtPath.length() > virtPath.length()) {
            found = true;
            virtPath = curVirtPath;
            relPath = canonicalPath.substring(curPhysPath.length());
        }
    }
    String fullName = null;
    if (found) {
        virtPath = componentizePath(virtPath);
        relPath = componentizePath(relPath);
        fullName = new StringBuffer().append(virtPath).append(virtPath.equals("") ? "" : ".").append(relPath).toString();
    } else {
        // When no root or mapping matches, the runtime's tag name lookup is tried, and finally the
        // bare file name without ".cfc".
        fullName = runtime.getFullTagName(servletContext, canonicalPath);
        if (fullName == null)
            fullName = componentizePath(cfcCanonicalFile.getName());
    }
    return fullName;
  }

  static private final File getResolvedFile(String fullName, NeoPageContext pageContext) throws Throwable {
    RuntimeService runtime = ServiceFactory.getRuntimeService();
    File path = null;

    // A name starting or ending with a dot, such as ".a" or "a.", is rejected before any lookup.
    if (fullName.indexOf('.') == 0 || fullName.lastIndexOf('.') == fullName.length() - 1)
	    throw new InvalidComponentNameException(fullName);

    if (System.getSecurityManager() == null) {
      // "a.b.C" is first tried as the root-relative path "/a/b/C.cfc". If that fails, a name-based
      // lookup with the ".cfc" extension is tried. Both are wrapped in doPrivileged under a
      // security manager.
      path = runtime.resolveTemplatePath(new StringBuffer().append('/').append(fullName.replace('.', '/')).append(".cfc").toString());
      if (path == null)
	path = runtime.resolveTemplateName(fullName, ".cfc");
    }
    else {
      path = (File) AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, new StringBuffer().append('/').append(fullName.replace('.', '/')).append(".cfc").toString()));
      if (path == null)
	path = (File) AccessController.doPrivileged(new ResolveTemplateNamePrivilege(runtime, pageContext, fullName, ".cfc"));
    }

    if (path == null)
      throw new CfJspPage.NoSuchTemplateException(fullName);

    return path;
  }

  /**
   * Runs resolveTemplatePath inside AccessController.doPrivileged. Exceptions thrown by run reach
   * the caller wrapped by the doPrivileged call.
   */
  static class ResolveTemplatePathPrivilege implements PrivilegedExceptionAction {
    RuntimeService runtime;
    String path;

    ResolveTemplatePathPrivilege(RuntimeService runtime, String path) {
      this.runtime = runtime;
      this.path = path;
    }

    public Object run() throws Exception {
      return runtime.resolveTemplatePath(path);
    }
  }

  static class ResolveTemplateNamePrivilege implements PrivilegedExceptionAction {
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

    public Object run() throws Exception {
	return runtime.resolveTemplateName(name, ext);
    }
  }

  /**
   * Loads and instantiates the template class inside doPrivileged. The callers in this class
   * always pass a null scope.
   */
  static class TemplateClassLoaderPrivilege implements PrivilegedExceptionAction {
    ServletContext servletContext;
    File resolvedFile;
    VariableScope scope;

    TemplateClassLoaderPrivilege(ServletContext servletContext, File resolvedFile, VariableScope scope) {
      this.servletContext = servletContext;
      this.resolvedFile = resolvedFile;
      this.scope = scope;
    }

    public Object run() throws java.lang.Exception {
      return TemplateClassLoader.newInstance(servletContext, resolvedFile.getPath(), scope);
    }
  }

  /**
   * Carries the offending dotted name for error reporting.
   */
  static public class InvalidComponentNameException extends ApplicationException {
    public String componentName;

    InvalidComponentNameException(String componentName) {
      this.componentName = componentName;
    }
  }

  /**
   * Carries the name of the component whose extends chain loops back on itself.
   */
  static public class RecursiveDefinitionException extends ApplicationException {
    public String componentName;

    RecursiveDefinitionException(String componentName) {
      this.componentName = componentName;
    }
  }

  /**
   * An undotted name is first looked for beside the referring component's file, trying the
   * lowercased file name and then, off Windows, the exact case. If found, it is qualified with the
   * referrer's package. For example, ref "a.b.Foo" and name "Bar" with bar.cfc present give
   * "a.b.bar". Otherwise the runtime's lookup is used.
   */
  static public final TemplateProxy resolveName(String name, TemplateProxy ref, NeoPageContext pageContext) throws Throwable {

    if (name.indexOf('.') == -1) {
      Map refMetadata = (Map) ref.getMetadata();

      // The referrer's location and name are read under the lowercase keys "path" and "name".
      File refFile = new File((String) refMetadata.get("path"));

      boolean usingRealName = false;
      File path = new File(refFile.getParentFile(), name.toLowerCase() + ".cfc");
      if (!path.exists() && !SystemInfo.isWindows()) {
	usingRealName = true;
	path = new File(refFile.getParentFile(), name + ".cfc");
      }

      if (path.exists()) {
	String refFullName = (String) refMetadata.get("name");
	int lastSeparPos = refFullName.lastIndexOf('.');
	if (lastSeparPos != -1)
	  name = refFullName.substring(0, lastSeparPos) + "." + (usingRealName ? name : name.toLowerCase());

	return resolveName(pageContext, path, name, true);
      }
    }

    File path = getResolvedFile(name, pageContext);
    return resolveName(pageContext, path, name, true);
  }

  static public final TemplateProxy resolveName(String name, NeoPageContext pageContext) throws Throwable {
    File path = null;
    String compName = name.replace('.', '/');

    // This check runs before compName is used, so malformed names never reach the runtime.
    if (name.indexOf('.') == 0 || name.lastIndexOf('.') == name.length() - 1)
	    throw new InvalidComponentNameException(name);

    RuntimeService runtime = ServiceFactory.getRuntimeService();
    // The name is tried as a path without a leading slash, for example "a/b/C.cfc".
    if (System.getSecurityManager() == null)
      path = runtime.resolveTemplatePath(new StringBuffer().append(compName).append(".cfc").toString());
    else
      path = (File) AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, new StringBuffer().append(compName).append(".cfc").toString()));

    // When the path lookup succeeds, resolveFile derives the name from metadata or the file's
    // location. Only the fallback lookup keeps the name as given.
    if (path == null) {
      path = getResolvedFile(name, pageContext);
      return resolveName(pageContext, path, name, true);
    }
    else
      return resolveFile(pageContext, path);
  }

  /**
   * Converted to a real file through ServletContext.getRealPath when a component has no extends.
   */
  static public final String BASE_COMPONENT = "/WEB-INF/cftags/component.cfc";
  static public final String BASE_COMPONENT_NAME = "WEB-INF.cftags.component";
}
