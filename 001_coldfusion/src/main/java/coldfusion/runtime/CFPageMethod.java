/*
 * Exposes the public methods of CFPage as callable functions looked up by name without regard to
 * case. A static table maps each lower-cased name to its overloads keyed by parameter count, and
 * getInstance hands out a handle that holds only the name. invoke picks the overload whose count
 * equals the number of arguments, converts the arguments with resolveArgs and calls the method
 * reflectively on the caller object.
 */
package coldfusion.runtime;

import coldfusion.compiler.validation.IllegalFuncArgumentException;
import coldfusion.util.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CFPageMethod implements CFMethod
{

    /**
     * Filled once in the static initializer and only read afterwards; getMethodMap hands out the
     * inner maps themselves.
     */
    protected static HashMap<String,Map<Integer,Method>> CFMethods = new HashMap<String,Map<Integer,Method>>(700);
    
    static
    {
        // CFPage methods keyed by lower-case name, then by parameter count
        Method[] cfMethods = CFPage.class.getMethods();
        for (Method cfMethod : cfMethods)
        {
            Map overLoadedMethodMap = CFMethods.get(cfMethod.getName().toLowerCase());
            if (overLoadedMethodMap == null)
            {
                overLoadedMethodMap = new HashMap(3);
                CFMethods.put(cfMethod.getName().toLowerCase(), overLoadedMethodMap);
            }
            // Overloads with equal parameter counts share a key, so only the one reached last in
            // getMethods' order remains, and Java leaves that order unspecified.
            overLoadedMethodMap.put(cfMethod.getParameterTypes().length, cfMethod);

        }
    }

    /**
     * Returns null for an unknown name; each call builds a new handle.
     */
    public static CFPageMethod getInstance(String mName)
    {
        mName = mName.toLowerCase();
        Map methodMap = CFMethods.get(mName);
        if (methodMap != null)
        {

            return new CFPageMethod(mName);
        }
        return null;
    }

    public static Map getMethodMap(String mName)
    {
        mName = mName.toLowerCase();
        Map methodMap = CFMethods.get(mName);
        if (methodMap != null)
        {
            return methodMap;
        }
        return null;
    }

    private String methodName;

    private CFPageMethod(String methodName)
    {
        this.methodName = methodName;
    }

    public String getName()
    {
        return methodName;
    }

    public Object invoke(Object instance,  String calledName, Object caller, Object[] args) throws Throwable
    {
        // instance and calledName are not used; the method runs on caller, and resolveArgs
        // converts args in place.
        Map<Integer,Method> methodMap = CFMethods.get(methodName);
        Method method = methodMap.get(args.length);
        if (method == null)
        {
            // The reported expected count is whichever key HashMap iteration yields first, so for
            // overloads taking 1 and 3 arguments a call with 2 may report either.
            int firstCorrectArgCount = (Integer)methodMap.keySet().toArray()[0];
            throw new MethodArgumentMismatchException(methodName, firstCorrectArgCount, args.length);
        }
        args = resolveArgs(method,args);
        try
        {
            return method.invoke(caller, args);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so callers see the exception the CFPage method itself
            // threw.
            throw e.getTargetException();
        }
    }
        
     /**
     * Converts the arguments to the parameter types of the method
     * 
     * @param method
     * @param args
     * @return the converted arguments
     */
    public static Object[] resolveArgs(Method method, Object[] args) {
        // Only as many arguments as the method has parameters are converted; types not listed
        // below, and Date parameters given a non-String, pass through unchanged.
        Class[] argClazz = method.getParameterTypes(); 
        for (int i = 0; i < argClazz.length; i++) 
        {
            Class aClass = argClazz[i];
            String argType = aClass.getName();
            if (argType.equals("boolean")) 
            {
                args[i] = Cast._boolean(args[i]);
            } 
            else if (argType.equals("int")) 
            {
                args[i] = Cast._int(args[i]);
            }
            else if (argType.equals("double")) 
            {
                args[i] = Cast._double(args[i]);
            }
            else if (argType.equals("long")) 
            {
                args[i] = Cast._long(args[i]);
            }
            else if(argType.equals("java.util.Date") && (args[i] instanceof String))
            {
            	try
				{
					args[i] = DateUtils.parseDateTime((String) args[i]);
				}
				catch (IllegalDateFormatException e)
				{
					// The reported argument position is one-based, so a bad date in args[0] is
					// reported as argument 1.
					throw new IllegalFuncArgumentException(method.getName(), args[i].toString(), (i+1), aClass);
				}
            }
            else if (argType.equals("java.lang.String")) {
                Object obj = args[i];
                // A whole-number Double is passed through Cast._int first, so 3.0 becomes "3" and not "3.0".
                if (obj instanceof Double && ((Double) obj).doubleValue() == (int) ((Double) obj).doubleValue()) {
                    int val = Cast._int(obj);
                    args[i] = val + "";
                } else {
                    args[i] = obj.toString();
                }
            }
        }
        return args;
    }
    
    public static class MethodArgumentMismatchException extends ApplicationException
    {
        public int formalArgCount;
        public int actualArgCount;
        public String methodName; 
        MethodArgumentMismatchException(String methodName, int formalArgCount,int actualArgCount)
        {
            this.formalArgCount = formalArgCount;
            this.actualArgCount = actualArgCount;
            this.methodName = methodName;
        }
        
    }


}
