/*
 * Presents a component page as an object whose methods can be called by name. The proxy is itself
 * a scope holding the component's methods, and setPage binds the page to a variable scope whose
 * "this" is the proxy. A call builds a wrapper page on the caller's context, pushes the
 * component's variable scope, resolves the method, checks its access level, runs it and pops the
 * scope in a finally block. Remote top-level calls get their return value cast to the declared
 * type, and with debugging on the call's timing and arguments go to the debugger.
 */
package coldfusion.runtime;

import coldfusion.debug.Debugger;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.runtime.report.ReportPage;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

public final class TemplateProxy
  extends LocalScope
  implements Invokable, NamedInvokable, Metadata
{
  public CfJspPage page;
  VariableScope varScope = new VariableScope();
  FusionFilter filterChain;
  
  /**
   * Maps a dotted name to a path, so "a.b.Comp" becomes "/a/b/Comp.cfc", and falls back to
   * name-based resolution; returns null when neither finds a file. The page is created without
   * binding variables, only to read its metadata.
   */
  public static Object getMetaData(String fullName, NeoPageContext pageContext)
    throws Throwable
  {
    RuntimeService runtime = ServiceFactory.getRuntimeService();
    
    ServletContext servletContext = pageContext.getServletContext();
    
    File resolvedFile = runtime.resolveTemplatePath(new StringBuffer().append('/').append(fullName.replace('.', '/')).append(".cfc").toString());
    if (resolvedFile == null) {
      resolvedFile = runtime.resolveTemplateName(fullName, ".cfc");
    }
    if (resolvedFile == null) {
      return null;
    }
    return TemplateClassLoader.newInstance(servletContext, resolvedFile.getPath(), null).getMetadata();
  }
  
  /**
   * Does nothing when no page is set, so a second call is harmless.
   */
  public void release()
  {
    if (this.page != null)
    {
      this.page.release();
      
      this.page = null;
      this.filterChain = null;
    }
  }
  
  public TemplateProxy()
  {
    // Component code sees the proxy itself through the this variable.
    this.varScope.put("this", this);
  }
  
  /**
   * Must run before any invoke or getMetadata, since both read page and its context.
   */
  void setPage(CfJspPage page)
  {
    page.allowOverrides = true;
    page.bindPageVariables(this.varScope, null);
    this.page = page;
    this.filterChain = SilentFilter.add(page, page.getOutput());
  }
  
  /**
   * Methods marked remote are always callable. Any other method is refused when a remoting request
   * comes from something other than a CFPage, and package methods also require the caller's page
   * and the component to sit in the same directory. Other access values pass once the remoting
   * test is met.
   */
  private void checkAccess(UDFMethod method, FusionContext fContext)
  {
    PageContext pageContext = fContext.pageContext;
    
    String access = method.getAccess();
    if (access.equalsIgnoreCase("remote")) {
      return;
    }
    Object pageObj = pageContext.getPage();
    if ((!(pageObj instanceof CFPage)) && (fContext.isRemoting())) {
      throw new InvalidRemoteAccessException(method.getName(), this.page.getPagePath());
    }
    if (access.equalsIgnoreCase("package"))
    {
      String callerPagePath = ((CFPage)pageContext.getPage()).getPagePath();
      String pagePath = this.page.getPagePath();
      if (!CFPage.GetDirectoryFromPath(callerPagePath).equals(CFPage.GetDirectoryFromPath(pagePath))) {
        throw new InvalidPackageAccessException(method.getName(), pagePath, callerPagePath);
      }
    }
  }
  
  /**
   * Both two-step overloads set up the invoke page first; the five-argument invoke then pops the
   * scope that setup pushed.
   */
  public Object invoke(String methodName, Object[] args, PageContext pageContext)
    throws Throwable
  {
    FusionContext ctx = FusionContext.getCurrent();
    CfJspPage invokePage = setupScopesForInvoke(pageContext, ctx);
    return invoke(methodName, args, null, invokePage, ctx);
  }
  
  public Object invoke(String methodName, Map args, PageContext pageContext)
    throws Throwable
  {
    FusionContext ctx = FusionContext.getCurrent();
    CfJspPage invokePage = setupScopesForInvoke(pageContext, ctx);
    return invoke(methodName, null, args, invokePage, ctx);
  }
  
  public Object invoke(String methodName, Object[] args, Map mapArgs, CfJspPage invokePage, FusionContext ctx)
    throws Throwable
  {
    // Positional and named arguments are exclusive; when both are null the named branch runs with
    // a null map.
    if ((args != null) && (mapArgs != null)) {
      throw new IllegalArgumentException("either args or mapArgs needs to be null");
    }
    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
    Debugger debugger = null;
    boolean debug = false;
    
    long startTime = 0L;
    if (debuggingService != null)
    {
      debugger = debuggingService.getDebugger();
      // Timing starts only when a debugger exists and the service check passes; otherwise
      // startTime stays 0 and no debug output is produced.
      if ((debugger != null) && (debuggingService.check(1)))
      {
        debug = true;
        startTime = System.currentTimeMillis();
      }
    }
    Object invokedObject = null;
    try
    {
      UDFMethod method = resolveMethod(methodName);
      checkAccess(method, ctx);
      
      if (args != null) {
        invokedObject = castReturnType(method.invoke(this, methodName, invokePage, args), method, invokePage.pageContext, ctx);
      } else {
        invokedObject = castReturnType(method.invoke(this, methodName, invokePage, mapArgs), method, invokePage.pageContext, ctx);
      }
    }
    finally
    {
      // Balances the push done in setupScopesForInvoke, which pushes only when this scope is
      // non-null, even if the lookup, the access check or the method throws.
      VariableScope scope = this.page.pageContext.getVariableScope();
      if (scope != null) {
        FusionContext.getCurrent().SymTab_popActiveScope();
      }
    }
    // Runs only after a successful call, since an exception leaves through the finally block.
    // Positional arguments {1, "a"} render as "1, a", and named ones as "x = 1, y = a".
    if (debug)
    {
      AttributeCollection metadata = (AttributeCollection)getMetadata();
      String componentPath = (String)metadata.get("path");
      String argsStr = "";
      if (args != null) {
        for (int i = 0; i < args.length; i++)
        {
          String value = getArgumentString(args[i]);
          if (!"".equals(argsStr)) {
            argsStr = new StringBuffer().append(argsStr).append(", ").toString();
          }
          argsStr = new StringBuffer().append(argsStr).append(value).toString();
        }
      } else if (mapArgs != null) {
        for (Iterator e = mapArgs.keySet().iterator(); e.hasNext();)
        {
          String key = (String)e.next();
          String value = getArgumentString(mapArgs.get(key));
          if (!"".equals(argsStr)) {
            argsStr = new StringBuffer().append(argsStr).append(", ").toString();
          }
          argsStr = new StringBuffer().append(argsStr).append(key).append(" = ").append(value).toString();
        }
      }
      // Failures while writing debug output are swallowed so they cannot fail the call.
      try
      {
        debugger.template(new StringBuffer().append("CFC[ ").append(componentPath).append(" | ").append(methodName).append("(").append(argsStr).append(") ] from ").append(((CFPage)invokePage.pageContext.getPage()).getPagePath()).toString(), startTime, System.currentTimeMillis());
      }
      catch (Exception ex) {}
    }
    return invokedObject;
  }
  
  /**
   * Wraps the component page in a dummy page on the caller's context. A caller that is not a
   * CFPage marks it as a top remote request, which castReturnType checks. When the component has a
   * variable scope, that scope is pushed on the fusion context and installed as the wrapper's
   * variables, and the caller must pop it.
   */
  public CfJspPage setupScopesForInvoke(PageContext pageContext, FusionContext ctx)
  {
    VariableScope scope = this.page.pageContext.getVariableScope();
    
    CFDummyComponent invokePage = new CFDummyComponent(this.page);
    invokePage.initialize(pageContext, null);
    
    invokePage.pageContext.setFusionContext(ctx);
    if (!(pageContext.getPage() instanceof CFPage)) {
      invokePage.setIsTopRemoteRequest(true);
    }
    if (scope != null)
    {
      NeoPageContext npc = invokePage.pageContext;
      npc.SymTab_setBuiltinCFScopes(ctx.hiddenScope);
      ctx.SymTab_pushActiveScope(scope);
      npc.SymTab_setBuiltinCFScopes(ctx.hiddenScope);
      npc.setVariableScope(scope);
    }
    return invokePage;
  }
  
  /**
   * Like setupScopesForInvoke, but wraps the page for reporting and takes the scope from the given
   * context rather than the component; any push here is left for the caller to pop.
   */
  public CfJspPage setupScopesForReport(NeoPageContext pageContext, FusionContext ctx, boolean isSubReport)
  {
    VariableScope scope = pageContext.getVariableScope();
    
    CfJspPage invokePage = new ReportPage(this.page, isSubReport);
    invokePage.initialize(pageContext, null);
    
    if (scope != null)
    {
      NeoPageContext npc = invokePage.pageContext;
      npc.SymTab_setBuiltinCFScopes(ctx.hiddenScope);
      ctx.SymTab_pushActiveScope(scope);
      npc.SymTab_setBuiltinCFScopes(ctx.hiddenScope);
      npc.setVariableScope(scope);
    }
    return invokePage;
  }
  
  /**
   * Renders one argument for debug output: null as "[null]", a component as "CFC: " plus its name,
   * a simple value as text, and anything else or any failure as "[complex value]".
   */
  private static String getArgumentString(Object value)
  {
    String result;
    try
    {
      if (value == null)
      {
        result = "[null]";
      }
      else
      {
        if ((value instanceof TemplateProxy))
        {
          TemplateProxy tp = (TemplateProxy)value;
          AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
          result = new StringBuffer().append("CFC: ").append(metadata.get("name")).toString();
        }
        else
        {
          if (CFPage.IsSimpleValue(value)) {
            result = Cast._String(value);
          } else {
            result = "[complex value]";
          }
        }
      }
    }
    catch (Exception ex)
    {
      result = "[complex value]";
    }
    return result;
  }
  
  /**
   * Only a remoting request whose current page is a top remote dummy wrapper has its result cast
   * by the validator for the declared return type. With no validator, or in any other case, the
   * value is returned unchanged.
   */
  private Object castReturnType(Object value, UDFMethod method, PageContext pageContext, FusionContext fContext)
    throws Throwable
  {
    Object page = pageContext.getPage();
    if ((fContext.isRemoting()) && ((page instanceof CFDummyComponent)) && (((CFDummyComponent)page).isTopRemoteRequest()))
    {
      CFTypeValidator validator = CFTypeValidatorFactory.getValidator(method.getReturnType());
      if (validator != null) {
        return validator.cast(value);
      }
      return value;
    }
    return value;
  }
  
  /**
   * Methods live in this proxy's own scope. A non-method value under the name and a missing name
   * raise different exceptions.
   */
  public UDFMethod resolveMethod(String methodName)
  {
    Object methodVal = get(methodName);
    if (methodVal != null) {
      if ((methodVal instanceof UDFMethod)) {
        return (UDFMethod)methodVal;
      }
      throw new CfJspPage.UninvocableEntityException(methodName);
    }
    throw new InvalidMethodNameException(methodName, this.page.getPagePath());
  }
  
  /**
   * Metadata comes from the wrapped page, so setPage must have run.
   */
  public Object getMetadata()
  {
    return CfJspPage.GetMetaData(this.page);
  }
  
  /**
   * Thrown when the component has no member with the requested name; carries the name and the
   * component's path.
   */
  public static class InvalidMethodNameException
    extends ApplicationException
  {
    public String func;
    public String templatePath;
    
    InvalidMethodNameException(String func, String templatePath)
    {
      this.func = func;
      this.templatePath = templatePath;
    }
  }
  
  /**
   * Thrown when a package method is called from a page in another directory; keeps both paths.
   */
  public static class InvalidPackageAccessException
    extends ApplicationException
  {
    public String func;
    public String templatePath;
    public String callerPath;
    
    InvalidPackageAccessException(String func, String templatePath, String callerPath)
    {
      this.func = func;
      this.templatePath = templatePath;
      this.callerPath = callerPath;
    }
  }
  
  /**
   * Thrown when a method not marked remote is reached by a remoting request from outside a CFPage.
   */
  public static class InvalidRemoteAccessException
    extends ApplicationException
  {
    public String func;
    public String templatePath;
    
    InvalidRemoteAccessException(String func, String templatePath)
    {
      this.func = func;
      this.templatePath = templatePath;
    }
  }
}
