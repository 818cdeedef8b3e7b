/*
 * Base for functions whose body is Java code: every invoke form wraps its arguments in an
 * ArgumentCollection keyed by paramNames and hands it to the subclass's runFunction. Subclasses
 * must call init once their own fields are set, and before any invoke.
 */
package coldfusion.runtime;

import java.util.Map;

public abstract class ImplicitUDFMethod extends UDFMethod
{
  protected String returnType;

  protected ImplicitUDFMethod()
  {
    super("dummy");
  }

  protected void init()
  {
    // getParamList is overridable, so this must not run from a constructor before the subclass
    // state exists.
    this.paramNames = getParamList();
  }

  public Object invoke(Object instance, String calledName, Object parent, Object[] args) throws Throwable
  {
    return invoke(instance, calledName, parent, new ArgumentCollection(this.paramNames, args));
  }

  public Object invoke(Object instance, String calledName, Object parent, Map namedArgs) throws Throwable
  {
    return invoke(instance, calledName, parent, new ArgumentCollection(this.paramNames, namedArgs));
  }

  public Object invoke(Object instance, String calledName, Object parent, ArgumentCollection args) throws Throwable
  {
    return runFunction(instance, (CFPage)parent, args);
  }

  protected abstract Object runFunction(Object instance, CFPage parent, ArgumentCollection args);

  /**
   * The local scope is not used; this form just forwards to the three-argument runFunction.
   */
  protected Object runFunction(LocalScope localScope, Object instance, CFPage parent, ArgumentCollection args) throws Throwable
  {
    return runFunction(instance, parent, args);
  }

  protected String getReturnType()
  {
    return this.returnType;
  }
}
