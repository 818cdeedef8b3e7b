/*
 * Checks and wires up the Java interfaces a component declares under the "java" key of its
 * implements and extends metadata. validateImplementation checks the declared names and
 * combinations before use. verifyImplementation then checks that a concrete component has a
 * matching UDF for each abstract method of each interface. getDynamicProxy builds a proxy over the
 * component from its "java" interface set. Return and parameter types are matched either exactly
 * or after boxing Java primitives through the wrapper table.
 */
package coldfusion.runtime;

import coldfusion.runtime.implementation.exceptions.java.ImplementationException;
import coldfusion.runtime.java.CFCDynamicProxy;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.util.TemplateProxyUtil;
import coldfusion.util.Key;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class JavaImplementationProcessor
  implements ImplementationProcessor
{
  /**
   * Filled once in the static block. It maps each primitive class, including void, to its wrapper
   * so that assignability checks can compare boxed types.
   */
  private static final Map<Class<?>, Class<?>> PRIMITIVES_TO_WRAPPERS = new HashMap();
  private static JavaImplementationProcessor instance; 
	
  private JavaImplementationProcessor() {}
  
  /**
   * Lazily creates the single shared instance, with the class-level lock guarding the creation
   * step.
   */
  public static JavaImplementationProcessor getInstance()
  {
    if (instance == null) {
      synchronized (JavaImplementationProcessor.class) {
        if (instance == null)
          instance = new JavaImplementationProcessor(); 
      }
    }
    return instance;
  }
  
  static {
    PRIMITIVES_TO_WRAPPERS.put(Boolean.TYPE, Boolean.class);
    PRIMITIVES_TO_WRAPPERS.put(Byte.TYPE, Byte.class);
    PRIMITIVES_TO_WRAPPERS.put(Character.TYPE, Character.class);
    PRIMITIVES_TO_WRAPPERS.put(Double.TYPE, Double.class);
    PRIMITIVES_TO_WRAPPERS.put(Float.TYPE, Float.class);
    PRIMITIVES_TO_WRAPPERS.put(Integer.TYPE, Integer.class);
    PRIMITIVES_TO_WRAPPERS.put(Long.TYPE, Long.class);
    PRIMITIVES_TO_WRAPPERS.put(Short.TYPE, Short.class);
    PRIMITIVES_TO_WRAPPERS.put(Void.TYPE, Void.class);
  }
  
  public boolean isValidInterface(String interfaceName)
  {
    boolean retVal = false;
    try {
      Class c = CFCDynamicProxy.getJavaClass(interfaceName);
      // A name counts as valid only if the class loads and is an interface; a class that cannot be
      // found gives false instead of an exception.
      retVal = c.isInterface();
    }
    catch (ClassNotFoundException e) {
      retVal = false;
    }
    return retVal;
  }
  
  public Set<String> getInterfaces(TemplateProxy cfc, boolean validate)
    throws Throwable
  {
    // The keys are interface names. Only the key set is returned, so the Boolean values the helper
    // stores are discarded here.
    Map<String, Boolean> interfaces = new HashMap();
    findImplementationsRecursively(cfc, cfc, interfaces, "java", validate);
    return interfaces.keySet();
  }
  
  private void checkForValidInterface(List<String> javaExtends) throws Throwable {
    if ((javaExtends != null) && (javaExtends.size() > 0))
    {
      // Gathers every offending name so that one exception reports them all. For example,
      // ["java.util.List","java.lang.String"] reports "java.lang.String".
      List<String> notInterface = javaExtends.stream().filter(ImplementationProcessor.not(this::isValidInterface)).collect(Collectors.toList());
      if (!notInterface.isEmpty())
        ImplementationException.throwInvalidJavaInterfaceException(String.join(",", notInterface));
    }
  }
  
  /**
   * A missing "implements" or "extends" entry is treated as an empty map. An interface component
   * may extend Java interfaces but not implement them. A non-interface component may implement
   * Java interfaces but not extend Java types.
   */
  public void validateImplementation(Map<String, Map<String, List<String>>> other, boolean implementingCFCIsInterface) throws Throwable
  {
    List<String> javaImpls = (List)((Map)Optional.ofNullable(other.get("implements")).orElse(Collections.emptyMap())).get("java");
    List<String> javaExtends = (List)((Map)Optional.ofNullable(other.get("extends")).orElse(Collections.emptyMap())).get("java");
    if (implementingCFCIsInterface)
    {
      if ((javaImpls != null) && (javaImpls.size() > 0)) {
        ImplementationException.throwInvalidInterfaceImplementationException(String.join(",", javaImpls));
      } else {
        checkForValidInterface(javaExtends);
      }
    }
    else if ((javaExtends != null) && (javaExtends.size() > 0)) {
      ImplementationException.throwExtendsJavaNotSupportedException();
    } else {
      checkForValidInterface(javaImpls);
    }
  }
  

  /**
   * The Boolean values in the map mark interfaces already verified. Each false entry is checked
   * and then set to true, so a later call skips it. Abstract components and pages that are not
   * CFComponent are not checked.
   */
  public void verifyImplementation(Map<String, Boolean> javaImpls, boolean implementingCFCIsInterface, TemplateProxy proxy)
    throws Throwable
  {
    if (javaImpls == null) {
      return;
    }
    
    boolean onMissingMethodPresent = proxy.resolveMethod("onMissingMethod", false) != null;
    
    if ((proxy.page instanceof CFComponent))
    {
      if (!TemplateProxyUtil.isAbstractComponent(proxy.page))
      {
        for (String impl : javaImpls.keySet())
        {

          if (!javaImpls.get(impl).booleanValue())
          {
            Class proxyClass = CFCDynamicProxy.getJavaClass(impl);
            if (!proxyClass.isInterface()) {
              ImplementationException.throwNotAnInterfaceException(proxyClass);
            }
            // getDeclaredMethods returns only the methods declared by this interface itself, so
            // abstract methods inherited from its super-interfaces are not checked here.
            Method[] javaMethods = CFCDynamicProxy.getJavaClass(impl).getDeclaredMethods();
            for (Method m : javaMethods)
            {
              if (Modifier.isAbstract(m.getModifiers()))
              {
                UDFMethod method = null;
                method = proxy.resolveMethod(m.getName(), false);
                
                // A component with onMissingMethod may leave interface methods undefined, because
                // calls to them can be routed to that handler.
                if (method == null) {
                  if (!onMissingMethodPresent) {
                    ImplementationException.throwMethodNotImplementedException(m.getName(), proxy.getName());
                  } else
                    continue;
                }
                validateMethod(m, method, true);
              }
            }
            

            javaImpls.put(impl, true);
          }
        }
      }
    }
  }
  
  private void validateMethod(Method javaMethod, UDFMethod udfMethod, boolean lenient) throws Throwable {
    checkParameterCount(javaMethod, udfMethod, lenient);
    checkReturnType(javaMethod, udfMethod, lenient);
    checkParameterType(javaMethod, udfMethod, lenient);
  }
  
  private void checkParameterCount(Method method, UDFMethod udfMethod, boolean lenient)
    throws Throwable
  {
    // The UDF may declare more parameters than the Java method but not fewer. With 2 Java
    // parameters, a UDF with 3 passes and one with 1 fails.
    if (method.getParameterCount() > udfMethod.getParamList().length) {
      ImplementationException.throwDifferentNumberOfArgsException(method.getName(), method.getParameterTypes());
    }
  }
  
  private void checkReturnType(Method method, UDFMethod udfMethod, boolean lenient) throws Throwable
  {
    // In lenient mode a UDF return type of "any" matches any Java return type.
    if (("any".equalsIgnoreCase(udfMethod.getReturnType())) && (lenient)) {
      return;
    }
    
    // A UDF with no declared return type matches only a Java method returning void.
    if (udfMethod.getReturnType() == null) {
      if (!method.getReturnType().toString().equalsIgnoreCase("void")) {
        ImplementationException.throwIncompatibleReturnTypeException(method.getName(), method.getReturnType().toString(), udfMethod.getReturnType());
      }
    }
    else if ((!method.getReturnType().isAssignableFrom(ClassUtility.castCFtoJavaType(udfMethod.getReturnType()))) && 
      (!equalUsingAdditionalLeniency(ClassUtility.castCFtoJavaType(udfMethod.getReturnType()), method.getReturnType())))
    {

      ImplementationException.throwIncompatibleReturnTypeException(method.getName(), method.getReturnType().toString(), udfMethod.getReturnType());
    }
  }
  
  private void checkParameterType(Method method, UDFMethod udfMethod, boolean lenient)
    throws Throwable
  {
    Class[] paramType = method.getParameterTypes();
    
    String[] udfTypes = getType(udfMethod.getMethodAttributes());
    Class[] udfParamType = ClassUtility.castCFtoJavaType(udfTypes);
    
    // Loops over the Java parameter count. The earlier count check ensures the UDF array has at
    // least that many entries, and extra UDF parameters are ignored.
    for (int i = 0; i < paramType.length; i++)
    {
      // In lenient mode a UDF parameter that maps to Object is accepted for any Java type.
      if ((!udfParamType[i].equals(Object.class)) || (!lenient))
      {

        if ((udfParamType[i] != paramType[i]) && 
          (!equalUsingAdditionalLeniency(udfParamType[i], paramType[i])))
          ImplementationException.throwArgumentTypeMismatchException(method.getName(), paramType[i], udfParamType[i]);
      }
    }
  }
  
  /**
   * Boxes a primitive Java type first, then tests whether the UDF's type can hold it. For example,
   * Java long becomes Long and matches a UDF type of Long, Number or Object.
   */
  private boolean equalUsingAdditionalLeniency(Class udfType, Class aClass)
  {
    if (aClass.isPrimitive()) {
      aClass = PRIMITIVES_TO_WRAPPERS.get(aClass);
    }
    
    return udfType.isAssignableFrom(aClass);
  }
  
  private String[] getType(AttributeCollection[] methodAttributes)
  {
    String[] types = new String[methodAttributes.length];
    for (int i = 0; i < methodAttributes.length; i++)
    {
      // Reads each parameter's declared "type" attribute, which may be null when the UDF leaves it
      // out.
      types[i] = ((String)methodAttributes[i].get(Key.TYPE));
    }
    return types;
  }
  
  public Object getDynamicProxy(TemplateProxy cfc)
  {
    try {
      Set<String> interfaces = (Set)((Map)Optional.ofNullable(cfc.getOtherImplementingInterfaces()).orElse(Collections.emptyMap())).get("java");
      // No proxy is created when there is no "java" entry or it is empty.
      if (interfaces == null || interfaces.isEmpty()) {
        return null;
      }
      return CFCDynamicProxy.createDynamicProxy(cfc, interfaces);
    } catch (Throwable e) {
      // Any failure is rethrown unchecked with only the original message, so the original stack
      // trace is not carried over.
      throw new RuntimeException(e.getMessage());
    }
  }
}
