package coldfusion.runtime;

import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.ExceptionCache;
import coldfusion.runtime.java.Introspectable;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.java.ObjectHandler;
import coldfusion.runtime.java.ReflectionCache;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTagPermission;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a special adapter scope designed to interpret Java objects
 * as scopes.  It behaves like a writable java bean and does
 * property lookups on the specified instance object's fields and
 * property accessors.
 */

public class StructBean extends Scope {

    private Object instance = null;
    private Class type = null;
        
    private Introspectable reflector = null;
    private JavaProxy ProxyHandle = null;

    /**
     * A JavaProxy supplies its class and possibly a null instance; the instance is then created
     * lazily on first non-static access.
     */
    public StructBean(Object o) { 
	if (o instanceof JavaProxy) {
	    ProxyHandle = (JavaProxy)o;
	    type     = ProxyHandle.getClazz();
	    instance = ProxyHandle.getObject();
	} else {
	    instance = o;
	    type     = o.getClass();
	}
	reflector = (Introspectable)ReflectionCache.get(type);
    }

    public class FieldAccessException extends ExpressionException {
	public String FieldName;
        public String ErrorMessage;
	public FieldAccessException(String fieldname, Throwable x) {
	    super(x);
	    this.FieldName = fieldname;
	    this.ErrorMessage = x.getLocalizedMessage();
	}
    }

    public class SecurityException extends ExpressionException {
	public String MethodName;
	public SecurityException(String MethodName) {
	    this.MethodName = MethodName;
	}
    }

    /**
     * Checks run only when both JVM and sandbox security are enabled; either the createObject or
     * the cfobject permission is enough.
     */
    private void checkPermission(String methodname) throws SecurityException {
        boolean cfobjectenabled = true;
        boolean createobjectenabled = true;

	coldfusion.server.SecurityService SecurityServiceimpl = (coldfusion.server.SecurityService)coldfusion.server.ServiceFactory.getSecurityService();
	if(!SecurityServiceimpl.isJvmSecurityEnabled()) return;
	if(!SecurityServiceimpl.isSandboxSecurityEnabled()) return;
        /* check if user has permission for "createObject"
         */
        try {
		SecurityServiceimpl.checkPermission(coldfusion.security.SecurityManager.CREATE_OBJECT);
		createobjectenabled = true;
	} catch(java.security.AccessControlException ae) {
                createobjectenabled = false;
	}
        /* check if user has permission for cfobject tag
         */
        try {
		SecurityServiceimpl.checkPermission(new coldfusion.tagext.GenericTagPermission("cfobject"));
		cfobjectenabled = true;
	} catch(java.security.AccessControlException ae) {
                cfobjectenabled = false;
	}

        /* if security is enabled and user has either createObject or cfobject permission
         * then no further security check is required
         */
	if(!cfobjectenabled && !createobjectenabled) throw new SecurityException(methodname);
    }


    /**
     * Lazily creates the instance for access to a non-static member, and hands it to the proxy.
     */
    private void ensureInstance(Member m) throws InstantiationException, IllegalAccessException {
	if (instance == null && !Modifier.isStatic(m.getModifiers())) {
	    instance = type.newInstance();
	    if (ProxyHandle != null)
		ProxyHandle.setInstance(instance);
	}
    }

    /**
     * Locate a field or bean property and return its value as an object
     * @param name the name of the property or field to extract
     * @return the value (possibly null) of the variable as an object
     */
    public Object resolveName(String name) {
	try {
	    Field f = reflector.getField(name);
	    if (f != null) {
		ensureInstance(f);
		return f.get(instance);
	    }
	    
	    // Properties are tried as a field first, then getName, then isName; null is returned when
	    // none exists.
	    Method get = reflector.findMethod("get".concat(name), noParams);
	    if (get == null) {
		get = reflector.findMethod("is".concat(name), noParams);
		if (get == null)
		    return null;
	    }
	    ensureInstance(get);
	    try {
		try {
		    get.setAccessible(true);
		} catch (java.lang.SecurityException se) {
		    // thrown when jvm security manager is enabled.
		}
		return get.invoke(instance, noParams);
	    } catch (java.lang.reflect.InvocationTargetException wrapper) {
		Throwable ex = wrapper.getTargetException();
		throw new FieldAccessException(name, ex);
	    }
	} catch (InstantiationException e) {
	    throw new FieldAccessException(name, e);
	} catch (IllegalAccessException ex) {
	    throw new FieldAccessException(name, ex);
	}
    }

    /**
     * This method tells if a bean has a member that has a property matching
     * that of the name given as parameter
     */
    public boolean containsName(String name) {
	return reflector.findMethod("get".concat(name), noParams) != null ||
	    reflector.findMethod("is".concat(name), noParams) != null ||
	    reflector.getField(name) != null;
    }

    /**
     * Argument array reused for setter calls
     */
    private final Object[] oneParam = new Object[1];

    /**
     * Bind the specified value to the specified named property of this bean.
     * A setProperty accessor is used when present, otherwise the public
     * field of that name is assigned.
     *
     * @param name the name of the field or property to establish
     * @param value the object
     */
    public void bindName(String name, Object value) {
	Object obj = ClassUtility.UnWrap(value);
	/* Normally, when expressions are at the head of an assignment (var = 3), then
	   the LHSName() is used.  However, there is a culture in ColdFusion where
	   qualified items can be or are often assigned (javaObject.val = 3).  This is
	   part of the philosophy of treating objects as scopes
	*/
	oneParam[0] = obj;
        // The setter is chosen by the runtime type of the unwrapped value; with no match, the
        // public field is assigned after casting to its type.
        Method set = reflector.findMethod("set".concat(name), oneParam);
	if (set == null) {
	    Field f=null;
            
	    try {
		f = reflector.getField(name);
		if (f == null)
		    throw new FieldAccessException(name, new NoSuchFieldException(name));
		ensureInstance(f);
		try {
		    f.setAccessible(true);
		} catch (java.lang.SecurityException se) {
		    // thrown when jvm security manager is enabled.
		}
		f.set(instance, ClassUtility.cast(obj, f.getType()));
	    }
	    catch(IllegalAccessException ex) {
		throw new FieldAccessException(name, ex);
	    }
	    catch(InstantiationException x) {
		throw new FieldAccessException(name, x);
	    }
	}
	else
	    try {
		ensureInstance(set);
		try {
		    set.setAccessible(true);
		} catch (java.lang.SecurityException se) {
		    // thrown when jvm security manager is enabled.
		}
		set.invoke(instance, oneParam);
	    }
	 	catch(IllegalAccessException ex) {
		    throw new FieldAccessException(name, ex);
		}
		catch(InstantiationException x) {
		    throw new FieldAccessException(name, x);
		}
		catch(InvocationTargetException wrapper){
		    Throwable ex = wrapper.getTargetException();
		    throw new FieldAccessException(name, ex);
		}
    }

    /**
     * Remove the named property from this container.
     * Properties of a java object cannot be removed.
     * @param name the name of the property to remove
     */
    public void unbindName(String name) {
	throw new UnsupportedOperationException("cannot remove properties from a java object");
    }

    /**
     * Enumerate the named properties of this bean.
     * @return an enumeration of those properties
     */
    public Enumeration getNames() {
	Hashtable table = new Hashtable();
	Method[] methods = type.getMethods();
	for (int i = 0; i < methods.length; i++) {
	    Method next = methods[i];
	    String name = next.getName();
	    switch(next.getParameterTypes().length) {
	    case 0:
		// getClass is left out so "Class" is not listed as a property.
		if (name.startsWith("get") && !name.equals("getClass")) {
		    name = name.substring(3);
		    table.put(name, next);
		}
		// A name like "getIsX" has already been stripped to "IsX", so it is entered under both
		// "IsX" and "X".
		if (name.startsWith("is")) {
		    name = name.substring(2);
		    table.put(name, next);
		}
		break;
	    case 1:
		if (name.startsWith("set")) {
		    name = name.substring(3);
		    table.put(name, next);
		}
		break;
	    }
	}
	Field[] fields = type.getFields();
	for (int i = 0; i < fields.length; i++) {
	    Field next = fields[i];
	    String name = next.getName();
	    table.put(name, next);
	}
	return table.keys();
    }

    // shared empty argument array for getter calls
    private static final Object[] noParams = new Object[0];
    private static final int MAX_MESSAGE_VALUE_LENGTH = 1024;

    /**
     * Replace variable references in a string
     *
     * Each {name} in the string is replaced by the value of the matching
     * field or bean property of the given instance.  Values longer than
     * MAX_MESSAGE_VALUE_LENGTH are truncated, and values are protected
     * against cross-site scripting when a security service is available.
     * Unknown names are left as they are.
     * @param instance the object whose properties are substituted
     * @param s the string to process for run-time variable references.
     * @return the processed string 
     */
    static public String replaceVars(Object instance, String s) {
	StructBean scope = new StructBean(instance);
	// Sized at twice the input length to allow for substituted values.
	StringBuffer out = new StringBuffer(2 * s.length());
	int i = 0, len = s.length();

	for (;;) {
	    int j = s.indexOf('{', i);
	    if (j == -1) {
		j = len;
		out.append(s.substring(i, j));
		break;
	    }
	    else {
		if (j > i)
		    out.append(s.substring(i, j));
		// From here i points at the closing brace; a "{" with no closing brace is copied through
		// as literal text.
		i = s.indexOf('}', j);
		if (i == -1) {
		    i = len;
		    out.append(s.substring(j, i));
		    break;
		}
		else {
		    String name = s.substring(j+1, i);
		    String value = "";
		    
		    if (scope.containsName(name)) {
			try {
			    // Errors while reading the value are swallowed, leaving an empty string.
			    Object val = scope.get(name);
			    if (val != null) value = val.toString();
			} catch (RuntimeException ex) {
			    ; // do nothing in this case
			}
			// truncate long values
			if(value.length()>MAX_MESSAGE_VALUE_LENGTH){
			    value = value.substring(0,MAX_MESSAGE_VALUE_LENGTH)+"...";
			}
			
			SecurityService secSvc = null;
			try{
			    secSvc = (SecurityService)coldfusion.server.ServiceFactory.getSecurityService();
			}catch(ServiceFactory.ServiceNotAvailableException sne){
			    // no security service available
			    secSvc =null;			    
			}
			String safeValue = value;
			if(secSvc!=null)
			    safeValue = secSvc.crossSiteProtectString(value);
			
			out.append(safeValue);
		    }
		    else {
			// Unknown names are written back unchanged, braces included.
			out.append('{').append(name).append('}');
		    }

		    // Steps past the closing brace; stops when it was the last character.
		    if (++i >= len)
			break;
		}
	    }
	}

	return out.toString();
    }

    /**
     * Call a java method on this bean. It will pick the appropriate
     * method using reflection rules and invoke it.
     * Users of this interface of the beans should use it when
     * they want execute a java method named "invoke" to prevent
     * confusion between bean flavor and special function
     *
     * @param methodName the name the method to invoke.
     * @param args the Array arguments to the method.  They are Coldfusion style
     * objects
     * @return instance of java return value, if there is one, possibly null
     * @exception Throwable the original exception thrown by the called method
     */

    public Object invoke(String methodName, Object[] args) throws Throwable {
	// Permission is checked only when the wrapped instance is itself a Class object.
	if(instance!=null && instance instanceof Class)
	    checkPermission(methodName);

	Object[] UnwrappedArgs = ClassUtility.UnWrap(args);
        Object result = null;

	ObjectHandler o 
	    = (ObjectHandler)coldfusion.runtime.java.ReflectionCache.get(type);
	Method m = o.findMethod(methodName, UnwrappedArgs);
	if (m != null) {
	    ensureInstance(m);
	    try {			
		try {
			m.setAccessible(true);
		} catch (java.lang.SecurityException se) {
			// thrown when jvm security manager is enabled.
		}			
		result = m.invoke(instance, UnwrappedArgs);
	    } catch (java.lang.reflect.InvocationTargetException ie) {
		Throwable ex = ie.getTargetException();
		// The failure is recorded against the instance before the original exception is rethrown.
		ExceptionCache.push(instance, ex);
		throw ex;
	    } catch (Exception e) {
		ExceptionCache.push(instance, e);
		throw e;
	    }

	} else {
	    // Falls back to the CFML matching rules; the arguments are then converted to that method's
	    // parameter types.
	    m = o.findMethodUsingCFMLRules(methodName, UnwrappedArgs);
	    if (instance == null) {
		// For a static method the instance stays null, and it is still pushed to the proxy.
		if (!Modifier.isStatic(m.getModifiers())) {
		    instance = type.newInstance();
		}
		if (ProxyHandle != null)
		    ProxyHandle.setInstance(instance);
	    }
	    try {
		// reinterpret the args to the best types for the method's parameters
		Object[] cfargs = ClassUtility.ReInterpret(UnwrappedArgs,  m.getParameterTypes());
		
		try {
			m.setAccessible(true);
	        } catch (java.lang.SecurityException se) {
			// thrown when jvm security manager is enabled.
		}
		result = m.invoke(instance, cfargs);
	    } catch (java.lang.reflect.InvocationTargetException ie) {
		Throwable ex = ie.getTargetException();
		ExceptionCache.push(instance, ex);
		throw ex;
	    } catch (Exception e) {
		ExceptionCache.push(instance, e);
		throw e;
	    }
	}
	return result;
    }

    /**
     * Bean instances are not clonable.
     */
    public Object clone() throws CloneNotSupportedException{
	throw new CloneNotSupportedException();
    }
}
