/*
 * Checks calls to built-in functions against CFPage's public methods, read by reflection once at
 * class load. Each upper-cased method name gets one validator. Its paramInfo records every
 * parameter count and marks the name overloaded once a second method with that name appears. Its
 * metaInfo maps name plus count, such as "LEFT2", to that overload's parameter types. Callers get
 * a validator from create and then call checkFuncExists, checkArgCount and checkArgument, each of
 * which throws a validation exception on failure.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.MethodArgumentMismatchException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Closure;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FunctionValidator {

    private CFFuncParamInfo paramInfo;
    private FastHashtable metaInfo;
    private String funcName;
    private static final Class closure_clazz = Closure.class;
    /**
     * Keyed by upper-cased method name and filled only by the static block below.
     */
    private static final Map functionTable = new HashMap();

    static {
        try {
            Method methods[] = CFPage.class.getMethods();
            int i = 0;
            while( i < methods.length) {
                String methodName = methods[i].getName().toUpperCase();
                int paramCount = methods[i].getParameterTypes().length;
                FunctionValidator validator = (FunctionValidator)functionTable.get(methodName);
                if(validator == null) {
                    validator = new FunctionValidator();
                    validator.funcName = methodName;
                    validator.metaInfo = new FastHashtable();
                    functionTable.put(methodName, validator);
                }
                if(validator.paramInfo == null) {
                    validator.paramInfo = new CFFuncParamInfo(paramCount);
                } else {
                    validator.paramInfo.registerParamCount(paramCount);
                    validator.paramInfo.setOverLoaded(true);
                }
                // Two methods with the same name and parameter count share one key, so the later
                // one's types replace the earlier.
                validator.metaInfo.put(methodName + paramCount, methods[i].getParameterTypes());
                i++;
            }
        }
        catch(Throwable e) {
            // A failure during the scan is printed, and names registered before it stay in the
            // table.
            e.printStackTrace();
        }
    }

    /**
     * Lookup ignores case. An unknown name returns null, which callers treat as having no checks.
     */
    public static FunctionValidator create(String funcName) {
        return (FunctionValidator)functionTable.get(funcName.toUpperCase());
    }

    private FunctionValidator() {}

    public void checkFuncExists() {
        if(paramInfo == null) {
            throw new FunctionNotFoundException(funcName);
        }
    }

    public void checkArgCount(int argCount, boolean isVaradic) {
        // RunAsync with n > 0 arguments passes when an (n + 1)-parameter overload exists. For
        // example, a one-argument call passes if a two-parameter RunAsync method is registered.
        if(funcName != null && funcName.equalsIgnoreCase("RunAsync") && argCount > 0) {
            int newArgCount = argCount + 1;
            if(metaInfo.get(funcName+newArgCount) != null)
                return;
        }
        Class paramTypes[] = (Class[])metaInfo.get(funcName+argCount);
        // The error depends on the case. A runtime-evaluated call gets the varadic error, a name
        // with one method reports its maximum count, and an overloaded name reports the min and
        // max counts.
        if(paramTypes == null) {
            if(isVaradic) {
                throw new FunctionArgMismatchExceptionVaradic(funcName);
            }

            if(!paramInfo.isOverLoaded()) {
                throw new FunctionArgMismatchException(funcName, paramInfo.getMaxParamCount());
            } else {
                throw new OptionalArgMismatchException(funcName, paramInfo.getMinParamCount(), paramInfo.getMaxParamCount());
            }
        }
        else
            return;
    }

    public void checkArgument(int argCount, int argIndex, Object argValue) {
        if(funcName != null && funcName.equalsIgnoreCase("RunAsync") && argCount >= 3) {
            // Three or more RunAsync arguments are rejected with a limit of 2.
            throw new MethodArgumentMismatchException(funcName, 2, argCount);
        }
        // RunAsync arguments are checked against the overload with the errorhandler flag the
        // compiler appends, as in checkArgCount.
        if(funcName != null && funcName.equalsIgnoreCase("RunAsync") && metaInfo.get(funcName+(argCount+1)) != null)
            argCount++;
        Class paramTypes[] = (Class[])metaInfo.get(funcName+argCount);
        // No overload has this count, so the type check is skipped.
        if(paramTypes == null)
            return;
        Class reqType = paramTypes[argIndex-1];
        // Object and String parameters accept any value. Otherwise a value whose class is a
        // supertype of the required type passes.
        if(reqType == Object.class  || reqType == String.class || argValue.getClass().isAssignableFrom(reqType))
            return;
        if(reqType == UDFMethod.class)
            return;
        String coldFusionType = "";
        // List and Map parameters are reported by their CFML type names; other types are reported
        // by Java class.
        if(reqType == List.class)
            coldFusionType = "[Array]";
        else if(reqType == Map.class)
            coldFusionType = "[Struct]";
        try {
            // Only if the cast throws is the argument rejected, with its string form and 1-based
            // position.
            Cast._cast(argValue, reqType);
        }
        catch(Exception ex) {
            if(coldFusionType.isEmpty())
                throw new IllegalFuncArgumentException(funcName, argValue.toString(), argIndex, reqType);
            else
                throw new IllegalFuncArgumentTypeException(funcName, argValue.toString(), argIndex, coldFusionType);
        }
    }

}
