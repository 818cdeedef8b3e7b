package coldfusion.compiler.validation;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;

/**
 * One instance per public method name of CFPage, built once at class load. Only the static
 * initializer writes functionTable.
 */
public final class FunctionValidator {

  private CFFuncParamInfo paramInfo;
  private FastHashtable metaInfo;
  private String funcName;


  private static final FastHashtable functionTable;

  static
  {
    //initialize the function table

    functionTable = new FastHashtable();

    try
    {
      // getMethods also returns public inherited methods, so each of their names becomes a known
      // function too.
      Method[] methods = CFPage.class.getMethods();

      for (int i = 0; i < methods.length; ++i)
      {
        String methodName = methods[i].getName();
        int paramCount = methods[i].getParameterTypes().length;

        FunctionValidator validator = (FunctionValidator) functionTable.get(methodName);

        if (validator == null)
        {
          validator = new FunctionValidator();
          validator.funcName = methodName;
          validator.metaInfo = new FastHashtable();
          functionTable.put(methodName, validator);
        }
        
        // The first signature sets the count range. Each later one widens it and marks the
        // function as overloaded.
        if (validator.paramInfo == null)
        {
          validator.paramInfo = new CFFuncParamInfo(paramCount);
        }
        else
        {
          validator.paramInfo.registerParamCount(paramCount);
          validator.paramInfo.setOverLoaded(true);
        }
        // The key is the name followed by the parameter count, for example "foo" with 2 parameters
        // gives "foo2". Signatures with the same count overwrite each other.
        validator.metaInfo.put(methodName + paramCount, methods[i].getParameterTypes());
      }
    }
    catch (Throwable e)
    {
      // A failure leaves the table partly filled. It is only printed, and class loading still
      // succeeds.
      e.printStackTrace();
    }
  }


  /**
   * Creates a function validator instance for the given function.
   */ 
  public static FunctionValidator create(String funcName)
  {
    // Returns null for names not in the table. The name is looked up exactly as given.
    return (FunctionValidator) functionTable.get(funcName);
  }
    
  /*
   * Private constructor
   */
  private FunctionValidator() { }


  /**
   * Checks whether the function name is valid.
   * Throws exception if no matching function is found.
   */
  public void checkFuncExists() {
    if (this.paramInfo == null) {
      throw new FunctionNotFoundException(this.funcName);
    }
  }

  /**
   * Checks whether the function had correct number of arguments
   * Throws exception if the correct number of parameters not found.
   */
  public void checkArgCount(int argCount) {
    // No signature takes exactly argCount. An overloaded function reports its min..max range, so
    // counts 1 and 3 report 1 to 3 even though 2 also fails.
    if (this.metaInfo.get(this.funcName + argCount) == null) {
      if (!this.paramInfo.isOverLoaded()) {
        throw new FunctionArgMismatchException(
          this.funcName, this.paramInfo.getMaxParamCount());
      } else {
        throw new OptionalArgMismatchException(this.funcName,
          this.paramInfo.getMinParamCount(), this.paramInfo.getMaxParamCount());
      }
    }
  }

  /**
   * Check the argument type
   * @param argCount [in] - number of arguments passed
   * @param argIndex [in] - argument index,  starts with 1
   * @param argValue [in] - argument value
   */
  public void checkArgument(int argCount, int argIndex, Object argValue) {
    // Parameter types of the signature taking argCount arguments. If there is none, nothing is
    // checked.
    Class[] paramTypes = (Class[]) this.metaInfo.get(this.funcName + argCount);
    if (paramTypes == null) {
      return;
    }
    Class reqType = paramTypes[argIndex-1];
    // Object and String parameters accept any value, so no conversion is tried.
    if (reqType == Object.class || reqType == String.class) {
      return;
    }
    // Passes when reqType is the value's own class or a subclass of it.
    if (argValue.getClass().isAssignableFrom(reqType)) {
      return;
    }
    try {
      // The converted value is discarded; only whether the cast throws matters.
      Cast._cast(argValue, reqType);
    } catch (Exception ex) {
      throw new IllegalFuncArgumentException(
        this.funcName, argValue.toString(), argIndex, reqType);
    }
  }
}
