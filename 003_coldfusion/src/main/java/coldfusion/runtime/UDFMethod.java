/*
 * Base class for compiled user-defined functions. Each instance builds a filter chain around
 * itself in its constructor, covering access checks, argumentCollection expansion, return type
 * checks and output handling. The public invoke overloads save and replace the call fields of the
 * thread's FusionContext, run the chain and restore those fields. The innermost
 * invoke(FusionContext) switches to the owning page's context and pushes local and SUPER scopes
 * around runFunction. Subclasses supply the name, parameter list and metadata, and may override
 * access, roles, return type and output.
 */
package coldfusion.runtime;

import coldfusion.filter.FunctionAccessFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.tagext.validation.CFCTypeValidationException;
import coldfusion.tagext.validation.CFCTypeValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import java.util.Map;

public abstract class UDFMethod extends FusionFilter implements Metadata {
  private Scope superScope;

  /**
   * This initializer runs during superclass construction, before subclass field initializers run.
   * So getParamList, like the getters the constructor calls, must not depend on subclass instance
   * fields.
   */
  private String[] paramNames = getParamList();

  /**
   * The chain starts at this object, so the innermost filter is this invoke(FusionContext).
   */
  private FusionFilter filterChain = this;

  protected abstract Object runFunction(LocalScope localScope, Object instance, CFPage parent, ArgumentCollection args) throws Throwable;

  protected abstract String   getName();

  protected abstract String[] getParamList();

  public Scope getSuperScope() {
      return superScope;
  }

  public void setSuperScope(Scope s) {
      superScope = s;
  }

  protected String getReturnType() {
      return null;
  }

  protected String getRoles() {
      return "";
  }

  protected String getAccess() {
      return "public";
  }

  protected String getOutput() {
      return null;
  }

  /**
   * Types written as "query[...]" are checked as plain "query". A type without a built-in
   * validator is treated as a component type, resolved against refPath.
   */
  private static void validateValueType(String type, Object value, String refPath) throws CFTypeValidationException,  CFCTypeValidationException {
      if (type.startsWith("query[")) {
          type = "query";
      }
      CFTypeValidator validator = CFTypeValidatorFactory.getValidator(type);
      if (validator != null)
          validator.validate(value);
      else
          CFCTypeValidator.validate(type, value, refPath);
  }

  /**
   * Each add wraps the chain built so far. Calls therefore pass through FunctionAccessFilter, then
   * ArgumentCollectionFilter, then ReturnTypeFilter, then SilentFilter, and finally reach this
   * object. ReturnTypeFilter is skipped when getReturnType returns null.
   */
  public UDFMethod() {
    super(null);
    filterChain = SilentFilter.add(filterChain, getOutput());
    filterChain = ReturnTypeFilter.add(filterChain, getReturnType(), getName(), getPagePath());
    filterChain = ArgumentCollectionFilter.add(filterChain);
    filterChain = FunctionAccessFilter.add(filterChain, getAccess(), getRoles());
  }

  static class ArgumentCollectionFilter extends FusionFilter {
    static FusionFilter add(FusionFilter next) {
      return new ArgumentCollectionFilter(next);
    }

    ArgumentCollectionFilter(FusionFilter next) {
      super(next);
    }

    public void invoke(FusionContext tc) throws Throwable {
      // An "argumentCollection" argument holding a Map is removed, and its entries are merged into
      // the arguments as if they had been passed individually.
      Map argumentCollection = (Map) tc.args.get("argumentCollection");
      if (argumentCollection != null) {
	tc.args.remove("argumentCollection");
	tc.args.putAll(argumentCollection);
      }
      next.invoke(tc);
    }
  }

  static class ReturnTypeFilter extends FusionFilter {
    String returnType;
    String funcName;
    String pagePath;

    static FusionFilter add(FusionFilter next, String returnType, String funcName, String pagePath) {
      if (returnType != null)
	return new ReturnTypeFilter(next, returnType, funcName, pagePath);
      return next;
    }

    ReturnTypeFilter(FusionFilter next, String returnType, String funcName, String pagePath) {
      super(next);
      this.returnType = returnType;
      this.funcName = funcName;
      this.pagePath = pagePath;
    }

    public void invoke(FusionContext tc) throws Throwable {
      // The check runs after the rest of the chain has produced tc.returnValue. "VOID", in any
      // case, requires a null result. Either kind of validation failure becomes an
      // InvalidReturnTypeException naming the function and its declared type.
      next.invoke(tc);

      if (returnType != null) {
        if (returnType.equalsIgnoreCase("VOID")) {
	  if (tc.returnValue != null)
	    throw new IllegalReturnException(funcName);
        }
        else {
          try {
              validateValueType(returnType, tc.returnValue, pagePath);
          }
          catch (CFTypeValidationException ex) {
              throw new InvalidReturnTypeException(funcName, returnType);
          }
          catch (CFCTypeValidationException ex) {
              throw new InvalidReturnTypeException(funcName, returnType);
          }
        }
      }
    }
  }

  public static class InvalidArgumentTypeException extends ApplicationException {
    public String arg, functionName, type;
    InvalidArgumentTypeException(String arg, String functionName, String type) {
      this.arg = arg;
      this.functionName = functionName;
      this.type = type;
    }
  }

  public static class InvalidReturnTypeException extends ApplicationException {
    public String functionName, type;
    InvalidReturnTypeException(String functionName, String type) {
      this.functionName = functionName;
      this.type = type;
    }
  }

  public static class IllegalReturnException extends ApplicationException {
    public String functionName;
    IllegalReturnException(String functionName) {
      this.functionName = functionName;
    }
  }

  /**
   * The function runs on its defining page's context, initialized from the caller's. The page path
   * and tc.pageContext are swapped for the call, and the finally block restores them and pops the
   * scopes even if runFunction throws. SUPER is pushed and popped only when setSuperScope has
   * supplied one.
   */
  public void invoke(FusionContext tc) throws Throwable {
    CFPage createdPage = tc.parent;
    NeoPageContext pageContext = createdPage.pageContext;
    pageContext.initializeWith(tc.pageContext);
    LocalScope localScope = pageContext.pushNewFunctionLocalScope();
    if (superScope != null)
      pageContext.pushSuperScope(superScope);
    String oldPagePath = tc.getPagePath();
    tc.setPagePath(this.getPagePath());
    
    NeoPageContext oldPageContext = tc.pageContext;
    tc.pageContext = pageContext;
    try {
      tc.returnValue = runFunction(localScope, tc.instance, tc.parent, tc.args);
    } finally {
    	tc.setPagePath(oldPagePath);  
      pageContext.popFunctionLocalScope();
      if (superScope != null)
        pageContext.popSuperScope();
      tc.pageContext = oldPageContext;
    }
  }

  /**
   * The concrete class must have been loaded by a TemplateClassLoader. Otherwise this cast throws
   * ClassCastException.
   */
  public final String getPagePath() {
      return ((TemplateClassLoader)getClass().getClassLoader()).getPagePath();
  }

  public abstract Object getMetadata();

  /**
   * An internal MissingArgumentException, thrown by _validateArg with the declared name, is
   * rethrown with the name used at the call site and marked non-internal. Errors already marked
   * non-internal pass through unchanged.
   */
  public Object invoke(Object instance, String calledName, Object parent, Map namedArgs) throws Throwable {
      try {
	  return runFilterChain(instance, parent, new ArgumentCollection(paramNames, namedArgs));
      }
      catch (MissingArgumentException ex) {
	  if (ex.internal)
	      throw new MissingArgumentException(ex.paramName, calledName, false);
	  else
	      throw ex;
      }
  }

  public Object invoke(Object instance, String calledName, Object parent, Object[] args) throws Throwable {
      try {
	  return runFilterChain(instance, parent, new ArgumentCollection(paramNames, args));
      }
      catch (MissingArgumentException ex) {
	  if (ex.internal)
	      throw new MissingArgumentException(ex.paramName, calledName, false);
	  else
	      throw ex;
      }
  }

  /**
   * The four FusionContext call fields are saved, replaced and restored in the finally block, so
   * nested UDF calls on the same thread do not leak state into one another. The built-in scopes of
   * the parent page are pushed only when it has a page context.
   */
  private Object runFilterChain(Object instance, Object parent, ArgumentCollection args) throws Throwable {
    FusionContext context = FusionContext.getCurrent();
    Object oldInstance = context.instance;
    CFPage oldParent = context.parent;
    ArgumentCollection oldArgs = context.args;
    Object oldReturnValue = context.returnValue;

    context.instance = instance;
    context.parent = (CFPage) parent;
    context.args = args;
    try {
        NeoPageContext pc = context.parent.pageContext;
        if (pc != null) {
            context.SymTab_pushActiveScope(pc.getBuiltInScopes());
        }
	filterChain.invoke(context);
	return (Object) context.returnValue;
    } finally {
	context.instance = oldInstance;
	context.parent = oldParent;
	context.args = oldArgs;
	context.returnValue = oldReturnValue;
        context.SymTab_popActiveScope();
    }
  }

  /**
   * Unwraps a Variable to its value for validation, then returns the original Variable.
   */
  protected Variable _validateArg(String paramName, boolean required, String type, Variable value) {
    _validateArg(paramName, required, type, (value == null ? null : value.value));
    return value;
  }

  /**
   * A required argument that is missing fails as an internal MissingArgumentException. The type is
   * checked only for non-null values, so an optional missing argument is never type-checked.
   */
  protected Object _validateArg(String paramName, boolean required, String type, Object value) {
    if (required && value == null) {
      throw new MissingArgumentException(paramName, getName(), true);
    }

    if (type != null && value != null) {
      try {
        validateValueType(type, value, getPagePath());
      }
      catch (CFTypeValidationException ex) {
          throw new InvalidArgumentTypeException(paramName, getName(), type);
      }
      catch (CFCTypeValidationException ex) {
          throw new InvalidArgumentTypeException(paramName, getName(), type);
      }
    }
    return value;
  }
}
