package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.ExceptionCache;
import coldfusion.runtime.java.Introspectable;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.java.MethodExecutionException;
import coldfusion.runtime.java.ObjectHandler;
import coldfusion.runtime.java.ReflectionCache;
import coldfusion.server.DotNetService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTagPermission;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessControlException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A StructBean Scope is a wrapper around an arbitrary Java object that allows
 * this object to be manipulated like any other built-in scope.
 */
public class StructBean extends Scope {

  /**
   * Null only when built from a JavaProxy with no object yet; the first field, setter or
   * instance-method access then builds it with the no-arg constructor and pushes it back into
   * ProxyHandle.
   */
  private Object instance = null;

  private Class type = null;

  private Introspectable reflector = null;

  private JavaProxy ProxyHandle = null;

  // We cache this because a number of operations require zero-arg methods.
  private static final Object[] noParams = new Object[0];

  /**
   * A null target is rejected here, so a null instance can only come from a JavaProxy that holds a
   * class but no object.
   */
  public StructBean(Object target) {
    if (target == null) {
      throw new UninitializedValueException();
    } else if (target instanceof JavaProxy) {
      ProxyHandle = (JavaProxy) target;
      type = ProxyHandle.getClazz();
      instance = ProxyHandle.getObject();
    } else {
      instance = target;
      type = target.getClass();
    }
    reflector = ReflectionCache.get(type);
  }

  /**
   * Casts instance to Class, so this must only be called when instance is a Class, as invoke does
   * for static calls.
   */
  private void checkPermission(String methodname) throws SecurityException {
    // When the service factory is disabled, only getClass may be invoked
    // on classes from the coldfusion.* packages
    if (((Class) instance).getName().startsWith("coldfusion.")
        && ServiceFactory.getRuntimeService().isServiceFactoryDisabled()) {
      if (!methodname.equals("getClass")) {
        throw new SecurityException(methodname);
      }
    }

    SecurityService SecurityServiceimpl = ServiceFactory.getSecurityService();
    // Either JVM or sandbox security being off skips the permission checks; both must be on before
    // CreateObject and cfobject rights are required.
    if (!SecurityServiceimpl.isJvmSecurityEnabled()) {
      return;
    } else if (!SecurityServiceimpl.isSandboxSecurityEnabled()) {
      return;
    } else {
      boolean createobjectenabled;
      try {
        SecurityServiceimpl
            .checkPermission(coldfusion.security.SecurityManager.CREATE_OBJECT);
        SecurityServiceimpl
            .checkPermission(coldfusion.security.SecurityManager.CREATE_JAVA_OBJECT);
        createobjectenabled = true;
      } catch (AccessControlException ae) {
        createobjectenabled = false;
      }
      boolean cfobjectenabled;
      try {
        SecurityServiceimpl.checkPermission(new GenericTagPermission("cfobject"));
        cfobjectenabled = true;
      } catch (AccessControlException ae) {
        cfobjectenabled = false;
      }
      // Both the CreateObject/Java permissions and the cfobject tag permission are needed; lacking
      // either one blocks the call.
      if (!cfobjectenabled || !createobjectenabled) {
        throw new SecurityException(methodname);
      }
    }
  }

  /**
   * Builds the missing instance with the no-arg constructor and pushes it back into ProxyHandle;
   * a static member m needs no instance, so nothing is built for it.
   */
  private void ensureInstance(Member m) throws InstantiationException, IllegalAccessException,
      InvocationTargetException, NoSuchMethodException {
    if (instance == null && !Modifier.isStatic(m.getModifiers())) {
      instance = type.getDeclaredConstructor().newInstance();
      if (ProxyHandle != null) {
        ProxyHandle.setInstance(instance);
      }
    }
  }

  /**
   * Implement the resolveName method for this particular Struct
   * 
   * @param name
   * @return
   */
  public Object resolveName(String name) {

    // The context loader is captured before anything can change it, so the finally block always
    // restores it, even when a lookup throws.
    Thread currThread = Thread.currentThread();
    ClassLoader origLoader = currThread.getContextClassLoader();
    try {
      // When accessing a field from a .NET object that is interpreted by CF
      // as a singleton Java object in CF, we need to set the contextClassLoader
      // to the ClassLoader responsible for the DotNetProxy class responsible and
      // is aware of System and mscorlib. Any reflection calls need to use this 
      // contextClassLoader. We need to return the ContextClassLoader back to what
      // it was initially once all the reflection actions are complete.
      DotNetService dotNetServ = null;
      // A missing .NET service is not an error here; the loader switch is simply skipped.
      try {
        dotNetServ = ServiceFactory.getDotNetService();
      } catch (Exception e) {  }
      if (dotNetServ != null && dotNetServ.isDotNetClass(type)) {
        currThread.setContextClassLoader(type.getClassLoader());
      }

      // Check for a public variable of the same name
      Field f = reflector.getField(name);
      // A public field wins over a getter of the same name.
      if (f != null) {
        ensureInstance(f);
        return f.get(instance);
      }

      // Finally, check for the get method
      Method get = reflector.findMethod("get".concat(name), noParams);
      if (get == null) {
        // (if its boolean, apparently the naming convention causes the getter
        // to be called "isWhatever" instead)
        get = reflector.findMethod("is".concat(name), noParams);
        // No field, getter or is-getter yields null rather than an error, unlike bindName.
        if (get == null) {
          return null;
        }

      }
      ensureInstance(get);
      try {
        return get.invoke(instance, noParams);
      } catch (InvocationTargetException wrapper) {
        Throwable ex = wrapper.getTargetException();
        throw new FieldAccessException(name, ex);
      }
    } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | java.lang.SecurityException ex) {
      throw new FieldAccessException(name, ex);
    } finally {
      // Restored unconditionally, which is harmless when the loader was never switched.
      currThread.setContextClassLoader(origLoader);
    }
  }

  /**
   * This drives isDefined() which is a libertine operation so check only
   * accessors (getX or isX for booleans) and public fields
   * 
   * @param name
   * @return
   */
  public boolean containsName(String name) {
    // Must stay in step with resolveName, so isDefined only reports true for names that
    // resolveName can actually read.
    return reflector.findMethod("get".concat(name), noParams) != null
        || reflector.findMethod("is".concat(name), noParams) != null
        || reflector.getField(name) != null;
  }

  /**
   * Final-bind variant; simply delegates to bindName.
   * 
   * @param name
   * @param value
   */
  public void bindName_Final(String name, Object value) {
    bindName(name, value);
  }

  /**
   * This methods needs to explicitly walk through the setMethods list
   * otherwise, it could do the wrong thing especially if dealing with a
   * variable argument method like setData(Object... args) as the findMethod
   * call could find it and use for a null parameter combination.
   *
   * @param name
   * @param value
   */
  public void bindName(String name, Object value) {
    // convert from wrapped CF objects to the simple java objects
    // such as ListArray to array, etc.
    Object obj = ClassUtility.UnWrap(type, value);
    // Only one-parameter setters qualify; a varargs or multi-argument overload is skipped even
    // when its name matches.
    List methList = reflector.getMethodList("set".concat(name));
    Method set = null;
    findSetter: {
      if (methList != null) {
        for (Iterator iter = methList.iterator(); iter.hasNext();) {
          Method setter = (Method) iter.next();
          Class<?>[] paramTypes = setter.getParameterTypes();
          if (paramTypes.length == 1) {
            set = setter;
            break findSetter;
          }
        }
      }
    }

    // With no usable setter, the public field is written directly, and a missing field throws
    // NoSuchFieldException wrapped in FieldAccessException.
    if (set == null) {
      // No *param count* match was found in the setter list, try the field
      try {
        Field f = reflector.getField(name);
        if (f == null) {
          throw new FieldAccessException(name, new NoSuchFieldException(name));
        }
        ensureInstance(f);
        // If setAccessible is refused, f.set still runs and any access failure is reported by it
        // instead.
        try{
        f.setAccessible(true);
        }catch (java.lang.SecurityException e){
        }
        f.set(instance, ClassUtility.cast(obj, f.getType()));
      } catch (IllegalAccessException | InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | java.lang.SecurityException x) {
        throw new FieldAccessException(name, x);
      }
    } else {

      Thread currThread = Thread.currentThread();
      ClassLoader origLoader = currThread.getContextClassLoader();

      try {
        // When invoking a function from a .NET object that is interpreted by
        // CF as a singleton Java object in CF, we need to set the contextClassLoader
        // to the ClassLoader responsible for the DotNetProxy class responsible and
        // is aware of System and mscorlib. Any reflection calls need to use this 
        // contextClassLoader. We need to return the ContextClassLoader back to what
        // it was initially once all the reflection actions are complete.
        
        if (ServiceFactory.getDotNetService(false) != null
            && ServiceFactory.getDotNetService().isDotNetClass(type)) {
          currThread.setContextClassLoader(type.getClassLoader());
        }
        Class paramType = set.getParameterTypes()[0];
        // Unlike the field path, which uses ClassUtility.cast, the setter argument is converted
        // with Cast._cast to its single parameter type.
        ensureInstance(set);
        set.invoke(instance, Cast._cast(obj, paramType));
      } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ex) {
        throw new FieldAccessException(name, ex);
      } catch (InvocationTargetException wrapper) {
        Throwable ex = wrapper.getTargetException();
        throw new FieldAccessException(name, ex);
      } finally {
        currThread.setContextClassLoader(origLoader);
      }
    }
  }

  public void unbindName(String name) {
    // Java object properties are fixed by the class, so names can never be removed.
    throw new UnsupportedOperationException("cannot remove properties from "
        + "a java object");
  }

  public Iterator getNames() {
    Hashtable table = new Hashtable();

    // Convert methods into variables, but only if we are dealing with
    // Java objects and not Class objects.

    if (shouldConvertMethodsToFields()) {
      // Only convert to fields those Java methods that correspond
      // to property get/set methods. In every other case, try to
      // treat methods as methods.
      Method[] methods = type.getMethods();
      for (int i = 0; i < methods.length; i++) {
        Method next = methods[i];
        String name = next.getName();
        switch (next.getParameterTypes().length) {
          case 0:
            // getClass is left out so every bean does not expose a "Class" property.
            if (name.startsWith("get") && !name.equals("getClass")) {
              name = name.substring(3);
              table.put(name, next);
            }
            // Checked after the get branch has already stripped "get", so a getter such as
            // "getIsbn" is also entered under "sbn".
            if (name.startsWith("is")) {
              // Sometimes used instead of "getXYZ" for Boolean fields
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
    }
    // Public fields are listed even for Class objects, but getter and setter names are listed only
    // for instances.
    Field[] fields = type.getFields();
    for (int i = 0; i < fields.length; i++) {
      // Skip fields declared by a .NET proxy parent class
      Field next = fields[i];
      Class declaringClass = next.getDeclaringClass();
      if (ServiceFactory.getDotNetService(false) == null
          || !ServiceFactory.getDotNetService().isProxyParent(declaringClass)) {
        String name = next.getName();
        table.put(name, next);
      }
    }

    // The Hashtable collapses a getter, setter and field with the same name into one key.
    return table.keySet().iterator();
  }

  private boolean shouldConvertMethodsToFields() {
    if (instance == null) {
      return false;
    }
    DotNetService dotNetService = ServiceFactory.getDotNetService(false);
    return !(instance instanceof Class)
        && (dotNetService == null || !dotNetService.isDotNetObject(instance))
        && (dotNetService == null || !dotNetService.isDotNetProxy(instance));
  }

  public static String replaceVars(Object instance, String s) {
    StructBean scope = new StructBean(instance);
    // Placeholders are resolved against the bean's readable properties: "Hi {Name}" becomes "Hi
    // Bob" when getName() returns "Bob", while unknown names stay as written, e.g. "{x}".
    StringBuffer out = new StringBuffer(2 * s.length());
    int i = 0;
    int len = s.length();

    do {
      int j = s.indexOf('{', i);
      if (j == -1) {
        out.append(s.substring(i, j = len));
        break;
      } else {
        if (j > i)
          out.append(s.substring(i, j));

        i = s.indexOf('}', j);
        if (i == -1) {
          // An unmatched '{' copies the rest of the text literally.
          out.append(s.substring(j, i = len));
          break;
        } else {
          String name = s.substring(j + 1, i);
          String value = "";
          if (scope.containsName(name)) {
            // A getter that throws is treated as an empty value, so building the message never
            // fails because of it.
            try {
              Object val = scope.get(name);
              if (val != null)
                value = val.toString();
            } catch (RuntimeException rt) {
            }

            // Values longer than 1024 characters are cut to 1024 and end with "...".
            if (value.length() > MAX_MESSAGE_VALUE_LENGTH)
              value = value.substring(0, MAX_MESSAGE_VALUE_LENGTH) + "...";

            SecurityService secSvc;
            try {
              secSvc = ServiceFactory.getSecurityService();
            } catch (ServiceFactory.ServiceNotAvailableException exception) {
              secSvc = null;
            }

            String safeValue = value;
            if (secSvc != null) {
              // If the security service is unavailable, the value is inserted without cross-site
              // protection.
              safeValue = secSvc.crossSiteProtectString(value);
            }

            // An empty value is shown as '' so the placeholder remains visible in the message.
            if (safeValue.length() == 0)
              safeValue = "''";

            out.append(safeValue);
          } else {
            out.append('{').append(name).append('}');
          }
          // i points at the '}', so it is advanced past it; if that reaches the end of the string,
          // the loop stops.
          if (++i >= len)
            break;
        }
      }
    } while (true);

    return out.toString();
  }

  private static final int MAX_MESSAGE_VALUE_LENGTH = 1024;

  public Object invoke(String methodName, Object args[]) throws Throwable {

    if (instance != null) {
      if (instance instanceof Class) {
        //Method can be invoked on an instance of a Class i.e. a static method. Do a security check for static method calls
        checkPermission(methodName);
      }
    }

    Thread currThread = Thread.currentThread();
    ClassLoader origLoader = currThread.getContextClassLoader();

    // When invoking a function from a .NET object that is interpreted by
    // CF as a singleton Java object in CF, we need to set the contextClassLoader
    // to the ClassLoader responsible for the DotNetProxy class responsible and
    // is aware of System and mscorlib. Any reflection calls need to use this 
    // contextClassLoader. We need to return the ContextClassLoader back to what
    // it was initially once all the reflection actions are complete.
    try {
      if (ServiceFactory.getDotNetService(false) != null &&
          ServiceFactory.getDotNetService().isDotNetClass(type)) {
        // This uses type's class loader, as elsewhere, and the loader is only
        // restored when this same .NET condition holds in finally.
        currThread.setContextClassLoader(type.getClassLoader());
      }
      Object UnwrappedArgs[] = ClassUtility.UnWrap(type,args); 
      // Look for a method matching by Java rules first; if none exists,
      // fall back to the CFML overload resolution rules.

      ObjectHandler handler = (ObjectHandler) ReflectionCache.get(type);
      Object result;
      // Java overload rules are tried first; CFML rules are only a fallback and require the
      // arguments to be reinterpreted.
      Method m = handler.findMethod(methodName, UnwrappedArgs);
      if (m != null) {
        ensureInstance(m);
        try {
          result = m.invoke(instance, UnwrappedArgs);
        } catch (InvocationTargetException ie) {
          Throwable ex = ie.getTargetException();
          // The failure is recorded against the instance before rethrowing, so the cause is
          // available to later lookups.
          ExceptionCache.push(instance, ex);
          throw ex;
        } catch (Exception e) {
          ExceptionCache.push(instance, e);
          throw new MethodExecutionException(methodName, e);
        }
      } else {
        // Resolve using CFML rules and reinterpret the arguments
        // to the parameter types of the found method.
        Object cfargs[];
        m = handler.findMethodUsingCFMLRules(methodName, UnwrappedArgs);
        // Unlike the Java-rules branch, this calls ProxyHandle.setInstance even for a static
        // method, when the instance may still be null.
        if (instance == null) {
          // If this method is static, then don't bother with instantiation
          if (!Modifier.isStatic(m.getModifiers())) {
            instance = type.getDeclaredConstructor().newInstance();
          }
          if (ProxyHandle != null) {
            ProxyHandle.setInstance(instance);
          }
        }
        try {
          cfargs = ClassUtility.ReInterpret(
              UnwrappedArgs,
              m.getParameterTypes());
          result = m.invoke(instance, cfargs);
        } catch (InvocationTargetException ie) {
          Throwable ex = ie.getTargetException();
          ExceptionCache.push(instance, ex);
          throw ex;
        } catch (Exception e) {
          ExceptionCache.push(instance, e);
          throw new MethodExecutionException(methodName, e);
        }
      }
      return ClassUtility.wrapCustom(result);
      
    } finally {
      if (ServiceFactory.getDotNetService(false) != null
          && ServiceFactory.getDotNetService().isDotNetClass(type)) {
        currThread.setContextClassLoader(origLoader);
      }
    }
    
  }

  public Object clone() {

    Map copyStruct = new Struct();

    Iterator iter = this.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      Object val = entry.getValue();
      // Java arrays are shared; CF list-based arrays get their own copy.
      if (CFPage.IsArray(val) && !val.getClass().isArray()) {
        // CF arrays are copied rather than shared.
        copyStruct.put(entry.getKey(), ArrayUtil.copy((java.util.List) val));
      } else {
        copyStruct.put(entry.getKey(), val);
      }
    }
    return copyStruct;
  }

  public Object getInstance() {
    return this.instance;
  }

  // Helper Classes

  public static class SecurityException extends ExpressionException {

    public String MethodName;

    public SecurityException(String MethodName) {
      this.MethodName = MethodName;
    }
  }

  public static class FieldAccessException extends ExpressionException {

    public String FieldName;
    public String ErrorMessage;

    public FieldAccessException(String fieldName, Throwable x) {
      super(x);
      FieldName = fieldName;
      ErrorMessage = x.getLocalizedMessage();
    }
  }
  
  /**
   * Client memory tracking does not apply to server side java objects, such as structbeans
   */
  public void setupMemoryTracking() {
    return;
  }
  
  /**
   * Client memory tracking does not apply to server side java objects, such as structbeans
   */
  public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
    // Always clears the tracker, whatever proxy is passed.
    super.setMemoryTrackerProxy(null);
  }
}
