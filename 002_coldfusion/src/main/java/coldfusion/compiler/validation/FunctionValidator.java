/*
 * Checks built-in function calls against the public methods of CFPage. A static table, built once
 * by reflection, maps each uppercase method name to a single validator. That validator holds every
 * parameter count seen for the name and the parameter types for each count. Callers get a
 * validator from create, check arity with checkArgCount and check single evaluated arguments with
 * checkArgument.
 */
package coldfusion.compiler.validation;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class FunctionValidator {

  //contains information about parameters
  private CFFuncParamInfo paramInfo;

  //contains the parameter types, keyed by function name plus parameter count
  private FastHashtable metaInfo;

  private String funcName;


  //table of all functions indices are uppercase names of the functions
  private final static Map functionTable;

  static {
    Method[] methods;

    functionTable = new HashMap();

    try {
      methods = CFPage.class.getMethods();

      for (int i=0; i < methods.length ; i ++) {

        String methodName = methods[i].getName().toUpperCase();
        int paramCount = methods[i].getParameterTypes().length;
        FunctionValidator validator = (FunctionValidator) functionTable.get(methodName);
        if (validator == null) {
          validator = new FunctionValidator();
          validator.funcName = methodName;
          validator.metaInfo = new FastHashtable();
          functionTable.put(methodName, validator);
        }

        if (validator.paramInfo == null) {
          validator.paramInfo = new CFFuncParamInfo(paramCount);
        } else {
          validator.paramInfo.registerParamCount(paramCount);
          validator.paramInfo.setOverLoaded(true);
        }

        // Overloads share one validator. For example, methods named X taking 1 and 3 parameters
        // yield keys X1 and X3 and mark the entry overloaded.
        validator.metaInfo.put(methodName + paramCount, methods[i].getParameterTypes());
      }

    }catch (Throwable e) {
      // A failure is only printed, and entries added before it stay in the table.
      e.printStackTrace();
    }

  }

  public static FunctionValidator create(String funcName) {
    return (FunctionValidator) functionTable.get(funcName.toUpperCase());
  }

  private FunctionValidator(){
  }

  public void checkFuncExists() {
    if (paramInfo == null) throw new FunctionNotFoundException(funcName);
  }

  public void checkArgCount(int argCount, boolean isVaradic) {
    // For example, with overloads taking 1 and 3 parameters, a 2-argument call finds no key and
    // throws OptionalArgMismatchException with the minimum and maximum counts.
    if (metaInfo.get(funcName + argCount) == null) {

      if (isVaradic)
        throw new FunctionArgMismatchExceptionVaradic(funcName);

      if (!paramInfo.isOverLoaded())
        throw new FunctionArgMismatchException(funcName, paramInfo.getMaxParamCount());
      else
        throw new OptionalArgMismatchException(funcName, paramInfo.getMinParamCount(),
                                               paramInfo.getMaxParamCount());
    }
  }

  public void checkArgument(int argCount, int argIndex, Object argValue) {
    Class[] paramTypes = (Class[]) metaInfo.get(funcName + argCount);

    if (paramTypes == null)
      return;

    // argIndex is 1-based and must not exceed argCount, or the array access throws.
    Class reqType = paramTypes[argIndex - 1] ;

    // Object and String parameters accept any value. So does a required type that is assignable to
    // the value's own class.
    if ( reqType == Object.class ||
         reqType == String.class ||
         argValue.getClass().isAssignableFrom(reqType)) {

      return;
    }

    try {
      // Otherwise the value must convert through Cast._cast. Any failure becomes
      // IllegalFuncArgumentException naming the value, its position and the required type.
      Cast._cast(argValue, reqType);
    }catch (Exception ex) {
      throw new IllegalFuncArgumentException(funcName,
            argValue.toString(), argIndex, reqType);
    }
  }

}
