/*
 * Wraps a Java class, and optionally an instance of it, so CFML code can call its members by name.
 * invoke is the single entry point: "init" builds the instance, a no-argument "getClass" returns
 * the wrapped class, and any other name is resolved to a Method and run. Method lookup tries an
 * exact match first, then a scan of interface methods, then the looser CFML conversion rules.
 * Instance methods called before "init" first create the object with its no-argument constructor.
 * The instance, the last call's arguments and the optional memory tracker are state shared across
 * calls, and serialization substitutes a JavaProxyWrapper carrying only the class and instance.
 */
package coldfusion.runtime.java;

import coldfusion.monitor.beans.TagAttributeList;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.DotNetAssemblyNotRegisteredException;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.JavaProxyWrapper;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.dotnet.DotNetDynamicClassLoader;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.PageContext;

public class JavaProxy implements Invokable, Serializable
{ 
    // The class for this proxy
    protected Class mClazz;

    // The object instance for this proxy
    protected Object mObject;

    // The output parameters of the last method called
    private Object[] mOutArgs = new Object[0];

    /**
     * Reflection data for mClazz, taken from ReflectionCache; invoke casts it to ObjectHandler to
     * look methods up.
     */
    protected Introspectable mReflector;

    /**
     * Optional tracker; when set, it is told about the current instance after each successful
     * method call.
     */
    private MemoryTrackerProxy memoryTrackerProxy;
    
    /**
     * Label passed to the memory tracker in invoke.
     */
    private String name;
    
    /**
     * Only the class is set; mObject stays null until "init" or the first instance-method call
     * creates it.
     */
    public JavaProxy(Class clazz)
    {
        mClazz = clazz;
        mReflector = ReflectionCache.get(mClazz);
    }

    public JavaProxy(Object o)
    {
        mClazz = o.getClass();
        mObject = o;
        mReflector = ReflectionCache.get(mClazz);
    }

    /**
     * Rebuilds a proxy from the serialized form written by writeReplace, restoring both the class
     * and the instance.
     */
    public JavaProxy(JavaProxyWrapper jProxyWrapper)
    {
    	this(jProxyWrapper.getMClazz());
    	mObject = jProxyWrapper.getMObject();
    }
    
    /**
     * Leaves every field unset for subclasses to fill in.
     */
    protected JavaProxy()
    {
    }
    
    public Object getObject()
    {
       return mObject; 
    }
    
    public Class getClazz() 
    {
        return mClazz;
    }
    
    public void setInstance(Object o)
    {
        mObject = o;
    }
    
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable
    {
    	// Reports the call start to request monitoring before any lookup or conversion happens.
    	RequestMonitorEventProcessor.onFunctionStart(methodName, null, true);    	
        // <cfinvoke> uses same ObjectProxy, so clear the outputparams if 
        // null is passed to reuse the object for subsequent invocations...
        Object[] UnwrappedArgs = ClassUtility.UnWrap(mClazz, args);
        Object result = null;
        // Cleared before dispatch, so getOutArgs returns null if this call takes the "init" or
        // "getClass" path or throws.
        mOutArgs = null;
        // The name is matched case-insensitively, so "INIT" or "Init" also runs a constructor and
        // replaces any existing instance.
        if (methodName.equalsIgnoreCase("init") )
        {
            // Initialize the proxy (do a construction)
            mObject = CreateObject(UnwrappedArgs);
            return mObject;
        }

        // overriding the getClass to get the original class...
        if (methodName.equals("getClass") && args.length == 0)
        {
            return mClazz;
        }

        // Exact lookup first: a match here is invoked with the unwrapped arguments as they are,
        // without CFML type conversion.
        ObjectHandler o = (ObjectHandler)mReflector;
        Method m = o.findMethod(methodName, UnwrappedArgs);

        if (m != null)
        {
            // A static method can be invoked with a null receiver, but an instance method needs an
            // object, so one is built with the no-argument constructor first.
            if (mObject == null && !Modifier.isStatic(m.getModifiers()))
            {
                createObjectWithDefaultConstructor();
            }
            try
            {
                result = m.invoke(mObject,UnwrappedArgs);
                // Saved only after a successful call, so getOutArgs exposes the exact argument
                // array the method received.
                mOutArgs = UnwrappedArgs;
            }
            catch (InvocationTargetException ie)
            {
                // The method's own exception is recorded against the instance and rethrown
                // unwrapped, so callers see the original exception type.
                ExceptionCache.push(mObject, ie.getTargetException());
                throw ie.getTargetException();
            }
            catch (Exception e)
            {
                // Reflection failures, such as illegal access or a bad argument, are recorded and
                // wrapped with the method name.
                ExceptionCache.push(mObject, e);
                throw new MethodExecutionException(methodName, e);
            }
        }

        else
        {
            Class clazz = o.getmClazz();
            // For interfaces, take the first declared method of that name whose parameters accept
            // the arguments. Classes from the .NET dynamic loader skip this even when they are
            // interfaces. Without a method from here, the CFML rules below pick one.
            if(!(clazz.getClassLoader() instanceof DotNetDynamicClassLoader) && clazz.isInterface()){
            	Method[] methods = o.getmClazz().getDeclaredMethods();
            	for(Method method : methods){
		            if(method.getName().equalsIgnoreCase(methodName)){
		            	List<Parameter> paramList = Arrays.asList(method.getParameters());
		    			Type[] genericParameterTypes = method.getGenericParameterTypes();
		    			int count = 0;
		    			// A candidate must take exactly as many parameters as arguments were
		    			// supplied; the loop below then checks each parameter's type against the
		    			// method's generic parameter types.
		    			boolean foundMethod = paramList.size() == UnwrappedArgs.length;
		    			for(Parameter parameter : paramList){
		    				if(!parameter.getParameterizedType().equals(genericParameterTypes[count]) ){
		    					foundMethod = false;
		    					break;
		    				}
		    				count++;
		    			}
		    			if(foundMethod){
		    				try {
		    					// Conversion is only tried here to test that the arguments fit; if
		    					// it throws, this candidate is skipped and the scan moves on, and
		    					// the real conversion happens again below.
		    					ClassUtility.ReInterpret(UnwrappedArgs, method.getParameterTypes());
		    					m = method;
		    					break;
		    				} catch (ExpressionException ee) {
		    				}
		    			}
		            }
            	}
            }
            if(m == null){
            	m = o.findMethodUsingCFMLRules(methodName, UnwrappedArgs);
            }
            if (mObject == null && !Modifier.isStatic(m.getModifiers()))
            {
                createObjectWithDefaultConstructor();
            }
            try
            {
                // Arguments are converted to the chosen method's parameter types, and that
                // converted array is what the method receives and what mOutArgs keeps.
                Object[] cfargs = ClassUtility.ReInterpret(UnwrappedArgs,
                        m.getParameterTypes());
                try {
                	// setAccessible(true) is called on each invocation; failures are ignored
                	m.setAccessible(true);
                } catch(SecurityException e) {

                }
                // If setAccessible failed above, any access error shows up here and becomes a
                // MethodExecutionException.
                result = m.invoke(mObject, cfargs);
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
        // Runs only after a successful call, passing the proxy's name and the possibly newly
        // created instance.
        if (memoryTrackerProxy != null) {
        	memoryTrackerProxy.onReplace(getName(), mObject, null);
        }
        // The raw Java result goes through ClassUtility.wrapCustom before it reaches the caller.
        result = ClassUtility.wrapCustom(result);
        RequestMonitorEventProcessor.onFunctionEnd(methodName, null, TagAttributeList.getInstance("method", methodName)
        		.addTagAttribute("isExternal", true).getTagAttributes(), true);
        return result;
    }
    public Object[] getOutArgs()
    {
        return mOutArgs;
    }

    /**
     * Builds the instance for "init": an exact constructor match gets the arguments as they are;
     * otherwise a constructor chosen by CFML rules gets converted arguments, and if neither exists
     * NoSuchConstructorException is thrown.
     */
    private Object CreateObject(Object[] args) throws Exception
    {
        Constructor c = mReflector.findConstructor(args);
        if (c != null)
        {
            try
            {
                mObject = c.newInstance(args);
            }
            catch (InvocationTargetException e)
            {
                // the target exception is the exception thrown by the constructor
                Exception ie = (Exception) e.getTargetException();
                throw ie;
            }
            catch (Exception e)
            {
            	// This exception is recognised by its fully qualified class name and reported as
            	// an unregistered .NET assembly; every other failure becomes
            	// JavaObjectInstantiationException.
            	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
            		throw new DotNetAssemblyNotRegisteredException(e);
            	}
               throw new JavaObjectInstantiationException(e);
            }
        }
        else {
        	c = mReflector.findConstructorUsingCFMLRules(args);
        	if(c == null) {
        		throw new NoSuchConstructorException(mClazz, args);
        	}
        	try
            {
        		Object[] cfargs = ClassUtility.ReInterpret(args,
                        c.getParameterTypes());
        		mObject = c.newInstance(cfargs);
            }
            catch (InvocationTargetException e)
            {
                // the target exception is the exception thrown by the constructor
                Exception ie = (Exception) e.getTargetException();
                throw ie;
            }
        	catch (ExpressionException ee) {
        		throw new ParameterConversionException("init", ee);
        	}
            catch (Exception e)
            {
            	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
            		throw new DotNetAssemblyNotRegisteredException(e);
            	}
                throw new JavaObjectInstantiationException(e);
            }
        }
        return mObject;
    }

    private Object createObjectWithDefaultConstructor()
    {
        try
        {
            // Requires a declared no-argument constructor; without one, the call fails and ends in
            // the catch below.
            mObject = mClazz.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
        	if (e.getClass().getName().equals("com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
        		throw new DotNetAssemblyNotRegisteredException(e);
        	}
            // The true flag separates this implicit construction from an explicit "init".
            throw new JavaObjectInstantiationException(true, e);
        }
        return mObject;
    }

    public String toString()
    {
        // A class-only proxy that has not been constructed yet prints as "Undefined" and does not
        // fail.
        if (mObject == null)
        {
       	 	return "Undefined";
        }
        return mObject.toString();
    }

    /**
     * Lists the runtime types of the supplied arguments so the error can show which constructor
     * signature was missing.
     */
    public static class NoSuchConstructorException extends ObjectException
    {
        public String argTypes;
        private Class clazz;
        public String getClassName()
        {
            return clazz.getName();
        }

        NoSuchConstructorException(Class clazz, Object[] args)
        {
            this.clazz = clazz;
            // For example, the arguments ("a", 5) produce "java.lang.String, java.lang.Integer";
            // with no arguments the list is the empty string.
            if (args.length > 0)
            {
                StringBuffer bArgTypes = new StringBuffer();
                for (int i = 0; i < args.length; i++)
                {
                 if (i > 0)
                    {
                        bArgTypes.append(", ");
                    }
                    bArgTypes.append(args[i].getClass().getName());
                }
                argTypes = bArgTypes.toString();
            }
            else
            {
                argTypes = "";
            }
        }

    }

	public MemoryTrackerProxy getMemoryTrackerProxy() {
		return memoryTrackerProxy;
	}

	public void setMemoryTrackerProxy(MemoryTrackerProxy memoryTrackerProxy) {
		this.memoryTrackerProxy = memoryTrackerProxy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Java serialization writes the returned wrapper in place of this proxy; the name, tracker and
	 * last arguments are not carried over.
	 */
	public Object writeReplace() throws NotSerializableException {
		JavaProxyWrapper jProxyWrapper = new JavaProxyWrapper();
		jProxyWrapper.setMClazz(mClazz);
		jProxyWrapper.setMObject(mObject);
		return jProxyWrapper;
	}
	
	
}
