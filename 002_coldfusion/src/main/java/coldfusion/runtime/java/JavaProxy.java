/*
 * Wraps a Java class, and optionally an instance, so that CFML code can call its constructors and
 * methods by name through Invokable.invoke. Each call unwraps arguments with ClassUtility and
 * resolves a method through the cached reflector, first by Java rules and then by CFML conversion
 * rules. It creates the instance on demand for non-static calls and converts the result back with
 * wrapCustom. The proxy keeps mObject and mOutArgs as state that each invoke updates, and "init"
 * replaces the instance. Serialization substitutes a JavaProxyWrapper that holds the class and the
 * object.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.JavaProxyWrapper;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.dotnet.DotNetProxy;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.jsp.PageContext;

public class JavaProxy implements Invokable, Serializable
{
    protected Class  mClazz;
    protected Object mObject;
    /**
     * Fetched from ReflectionCache for mClazz; invoke casts it to ObjectHandler to look up
     * methods.
     */
    protected Introspectable mReflector;

    /**
     * Leaves mObject null, so the instance comes later from "init" or from lazy creation in
     * invoke.
     */
    public JavaProxy(Class clazz)
    {
        mClazz = clazz;
        mReflector = (Introspectable)ReflectionCache.get(mClazz);
    }

    public JavaProxy(Object o)
    {
        mClazz = o.getClass();
        mObject = o;
        mReflector = (Introspectable)ReflectionCache.get(mClazz);
    }

    /**
     * Rebuilds a proxy from a JavaProxyWrapper, the form that writeReplace produces, and looks the
     * reflector up again from the cache.
     */
    public JavaProxy(JavaProxyWrapper jProxyWrapper)
    {
        this(jProxyWrapper.getMClazz());
        mObject = jProxyWrapper.getMObject();
    }
    
    protected JavaProxy()
    {}
    
    public Object getObject()
    {
        return mObject;
    }

    
    public Class getClazz()
    {
        return mClazz;
    }
    
    /**
     * Replaces only the instance; mClazz and mReflector keep the values set at construction.
     */
    public void setInstance(Object o)
    {
        mObject = o;
    }
    
    /**
     * "init" in any letter case constructs the instance and returns it. A no-argument "getClass"
     * returns the wrapped Class directly. Both returns skip wrapCustom.
     */
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws java.lang.Throwable
    {
        Object result = null;

        Object[] UnwrappedArgs = ClassUtility.UnWrap(mClazz, args);
        // The out arguments are cleared before the call, so a call that throws leaves getOutArgs
        // returning null rather than an earlier call's arguments.
        mOutArgs = null; //reset the out arguments
        
        if (methodName.equalsIgnoreCase("init"))
        {
            mObject = CreateObject(UnwrappedArgs);
            return mObject;
        }
        else if (methodName.equals("getClass") && args.length == 0)
        {
              return mClazz;
        }
        
        ObjectHandler o2 = (ObjectHandler) mReflector;

        // Tries Java matching on the unwrapped arguments first. If nothing matches, the else
        // branch uses the CFML rules and converts the arguments to the method's parameter types
        // before invoking.
        Method m = (Method)o2.findMethod(methodName, UnwrappedArgs);

        if (m != null)
        {
            // Instance methods need a target, so a class-only proxy gets a no-arg instance here.
            // Static methods run with a null target.
            if ((mObject == null) && (!Modifier.isStatic(m.getModifiers())))
            {
                createObjectWithDefaultConstructor();
            }
            try
            {
                result = (Object)m.invoke(mObject, UnwrappedArgs);

                // Keeps the exact array passed to the method, so callers can read back values the
                // method wrote into array arguments.
                mOutArgs = UnwrappedArgs;
            }
            catch (InvocationTargetException ie)
            {
                // The method's own exception is recorded against the object and rethrown
                // unwrapped. Other reflection failures become MethodExecutionException.
                ExceptionCache.push(mObject, ie.getTargetException());
                throw ie.getTargetException();
            }
            catch (Exception e)
            {
                ExceptionCache.push(mObject, e);
                throw new MethodExecutionException(methodName, e);
            }
        }
        else
        {
            m = (Method)o2.findMethodUsingCFMLRules(methodName, UnwrappedArgs);
            if ((mObject == null) && (!Modifier.isStatic(m.getModifiers())))
            {
                createObjectWithDefaultConstructor();
            }

            try
            {
                // now convert CF to Java
                Object[] cfargs = ClassUtility.ReInterpret(UnwrappedArgs, m.getParameterTypes());
                // Accessibility is forced only on the CFML-rule path; a SecurityException is
                // ignored, and the call is attempted anyway.
                try {
                    m.setAccessible(true);
                } catch (SecurityException se) {

                }

                result = (Object)m.invoke(mObject, cfargs);

                mOutArgs = cfargs;
            }
            catch (InvocationTargetException ie)
            {
                ExceptionCache.push(mObject, ie.getTargetException());
                throw ie.getTargetException();
            }
            catch (Exception e)
            {
                ExceptionCache.push(mObject, e);
                throw new MethodExecutionException(methodName, e);

            }
        }
      result = ClassUtility.wrapCustom(result);
      return result;
    }

    private Object[] mOutArgs = new Object[0];

    public Object[] getOutArgs()
    {
        return mOutArgs;
    }

    /**
     * The argTypes field lists argument class names separated by ", ", for example
     * "java.lang.String, java.lang.Integer", and is empty when there are no arguments.
     */
    public static class NoSuchConstructorException extends ObjectException
    {
    	public String argTypes;
    	private Class clazz;
    	
    	public String getClassName() {
    		return clazz.getName();
    	}
    	NoSuchConstructorException(Class clazz, Object[] args) {
    		this.clazz = clazz;
    		
    		if (args.length > 0) {
        		StringBuffer bArgTypes = new StringBuffer();
        		
    			for (int i = 0; i < args.length; i++) {
    				if (i > 0) {
    					bArgTypes.append(", ");
    				}
    				bArgTypes.append(args[i].getClass().getName());
    			}
    			argTypes = bArgTypes.toString();
    		} else {
    			argTypes = "";
    		}
    	}
    	
    }

    /**
     * Uses the same two stages as invoke. Arguments that match a constructor by Java rules are
     * passed unchanged, while arguments matched by CFML rules are converted first, and a
     * conversion error is reported as ParameterConversionException for "init". A .NET
     * class-not-found error, recognized by its class name, becomes
     * DotNetAssemblyNotRegisteredException, and any other failure becomes
     * JavaObjectInstantiationException.
     */
    private Object CreateObject(Object[] args) throws Exception
    {
        Constructor c = mReflector.findConstructor(args);
        if (c != null)
        {
            try
            {
                mObject = (Object)c.newInstance(args);

            }
            catch (Exception e)
            {
            	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
            		throw new DotNetProxy.DotNetAssemblyNotRegisteredException( e );
            	} else {
            		throw new JavaObjectInstantiationException(e);
            	}

            }
        }
        else
        {
            c = mReflector.findConstructorUsingCFMLRules(args);

            if (c == null)
            {
                throw new NoSuchConstructorException(mClazz, args);
            }

            try
            {
                Object[] cfargs = ClassUtility.ReInterpret(args, c.getParameterTypes());
                mObject = (Object)c.newInstance(cfargs);
            }
            catch (ExpressionException ee)
            {
                throw new ParameterConversionException("init", ee);
            }
            catch (Exception e)
            {
            	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
            		throw new DotNetProxy.DotNetAssemblyNotRegisteredException( e );
            	} else {
            		throw new JavaObjectInstantiationException(e);
            	}
            }
        }
        return mObject;
    }

    /**
     * Uses Class.newInstance, which requires an accessible no-arg constructor. Failures are mapped
     * as in CreateObject, with the flag set to true.
     */
    private Object createObjectWithDefaultConstructor()
    {
        try
        {

            mObject = (Object)mClazz.newInstance();
        }
        catch (Exception e)
        {
        	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
        		throw new DotNetProxy.DotNetAssemblyNotRegisteredException( e );
        	} else {
        		throw new JavaObjectInstantiationException(true, e);
        	}
        }
        return mObject;
    }

    public String toString()
    {
        if (mObject == null)
            return "Undefined";
        return mObject.toString();
    }

    	/**
    	 * Serialization writes a JavaProxyWrapper in place of this proxy. mReflector is not
    	 * carried, and the JavaProxy(JavaProxyWrapper) constructor fetches it again from
    	 * ReflectionCache.
    	 */
    	public Object writeReplace() throws NotSerializableException {
    		
    		JavaProxyWrapper jProxyWrapper = new JavaProxyWrapper();
    		jProxyWrapper.setMClazz(mClazz);
    		jProxyWrapper.setMObject(mObject);
    		return (Object)jProxyWrapper;
    	}

}
